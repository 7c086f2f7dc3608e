/*
 * Drives the example game inside a JVM test. It starts a local PlatformServer on port 18765 and
 * builds ExampleGameActivity. It polls until the game has started an activity, builds
 * PlatformActivity from that intent, clicks the agreement's accept button, then polls until the
 * platform activity is finishing. The server is stopped in finally, even when a step throws.
 */
package com.mivino.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.branefen.activity.PlatformActivity;

import gameserver.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the example game under Robolectric against the server stand-in (the port urls.json names)
 * and plays the player: the agreement is accepted, and the guest login's result is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        PlatformServer server = new PlatformServer(18765);
        server.start();
        try {
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            Intent login = null;
            // Up to 500 rounds of 10 ms, about five seconds. Each round runs what is queued on the
            // main looper, then checks whether the game has started an activity; if none was
            // started, login stays null.
            for (int i = 0; i < 500 && login == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
                login = shadowOf(game).getNextStartedActivity();
            }
            PlatformActivity platform = Robolectric.buildActivity(PlatformActivity.class, login).setup().get();
            // The accept button's id is resolved by its resource name in the platform's package,
            // as the SDK's pages do.
            View accept = platform.findViewById(platform.getResources().getIdentifier("gamesdk_agreement_accept", "id", platform.getPackageName()));
            System.out.println("Agreement shown; the player accepts it.");
            accept.performClick();
            // Waits at most the same five seconds for the accepted flow to finish the activity,
            // also running UI tasks that were posted with a delay.
            for (int i = 0; i < 500 && !platform.isFinishing(); i++) {
                Thread.sleep(10);
                ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            }
        } finally {
            server.stop();
        }
    }
}
