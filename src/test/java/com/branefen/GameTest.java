/*
 * Base class for the SDK's Robolectric tests, driving GamePlatform from a plain Activity. One
 * PlatformServer per test class is started before its tests and stopped after them. Before each
 * test, the SDK's singletons and the native message list are reset by reflection, so no sign-in,
 * database or message from an earlier test carries over. Tests call init() first and then the
 * login helpers. Callbacks land as strings in results, and await polls a condition while running
 * main-thread tasks so server replies can reach those callbacks.
 */
package com.branefen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.branefen.activity.PlatformActivity;
import com.branefen.bean.DevInfo;
import com.branefen.bean.UserInfo;
import com.branefen.callback.InitCallBack;
import com.branefen.callback.LoginCallBack;
import com.branefen.db.DBOpenHelper;
import com.branefen.lib.GamePlatform;
import com.branefen.utils.Utils;

import gameserver.PlatformServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import newsdk.easyndk.AndroidNDKHelper;

/**
 * The game's side of the GamePlatform tests: a game activity, the server stand-in on the port
 * urls.json names, and the player's taps.
 */
public abstract class GameTest {

    /**
     * Static and shared by every test in the class; a test that stops it must start it again, or
     * later tests lose their server.
     */
    protected static PlatformServer server;
    protected Activity game;
    protected final List<String> results = new ArrayList<>();
    /**
     * Controllers of every PlatformActivity opened through nextPlatform, kept so
     * destroyFinishedPlatforms can drive their lifecycle to the end.
     */
    private final List<ActivityController<PlatformActivity>> platforms = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        // The SDK has to reach this exact port, so changing it breaks every server call.
        server = new PlatformServer(18765);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpGame() throws Exception {
        // Clears the GamePlatform singleton so getInstance() builds a fresh one and no signed-in
        // user survives from the last test.
        Field instance = GamePlatform.class.getDeclaredField("m_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Clears the database helper singleton so the next getInstace opens against this test's
        // context.
        Field database = DBOpenHelper.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        Field toastStart = Utils.class.getDeclaredField("toastStart");
        toastStart.setAccessible(true);
        // Sets toastStart back to 0 so a value left by an earlier test doesn't carry into this
        // one.
        toastStart.set(null, 0L);
        // Without this, nativeMessages would also count messages sent during earlier tests.
        AndroidNDKHelper.received.clear();
        // setup() takes the activity through create, start and resume before the SDK is given it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected void init() {
        DevInfo devInfo = new DevInfo();
        devInfo.setAppId(PlatformServer.APP_ID);
        devInfo.setAppKey(PlatformServer.APP_KEY);
        devInfo.setMediaId("google");
        devInfo.setChannel("google");
        devInfo.setDebug(true);
        GamePlatform.getInstance().initSDK(game, devInfo, new InitCallBack() {
            @Override
            public void callback(int code, String msg) {
                results.add("init " + code);
            }
        });
        // Only code 0 ends the wait; a failed init leaves "init <code>" in results and the wait
        // times out.
        await(() -> results.contains("init 0"));
        // Emptied so later assertions compare only the callbacks of the step under test.
        results.clear();
    }

    /** Waits for the SDK's server calls, running the main thread's tasks meanwhile. */
    protected static void await(Callable<Boolean> done) {
        try {
            // At most 500 rounds of 10 ms, about 5 s; the condition is checked before each sleep,
            // so a condition already true costs nothing.
            for (int i = 0; i < 500 && !done.call(); i++) {
                Thread.sleep(10);
                // Runs queued main-thread tasks, delayed ones too, which is where the SDK's posted
                // callbacks run.
                ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            }
            // Checks one last time after the loop, so a condition met in the final round still
            // passes.
            assertTrue("timed out", done.call());
        } catch (Exception e) {
            // Exceptions thrown by the condition become test failures; a failing assertTrue throws
            // an Error, which this catch lets through unwrapped.
            throw new AssertionError(e);
        }
    }

    protected LoginCallBack loginRecorder() {
        return new LoginCallBack() {
            @Override
            public void callback(int code, String msg, String type, UserInfo user) {
                // Gives "login <code> <type> <name>"; an empty type and a null user give "login -1
                // null", with two spaces.
                results.add("login " + code + " " + type + " " + (user != null ? user.getUserName() : null));
            }
        };
    }

    /** Opens the SDK activity the game (or the SDK through it) started last. */
    protected PlatformActivity nextPlatform() {
        // getNextStartedActivity consumes the intent, so each started activity is opened at most
        // once.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // Built from the started intent so the activity gets the extras the SDK put in it.
        ActivityController<PlatformActivity> platform = Robolectric.buildActivity(PlatformActivity.class, intent).setup();
        platforms.add(platform);
        return platform.get();
    }

    /** Destroys the SDK activities that finished, as Android does after a while. */
    protected void destroyFinishedPlatforms() {
        for (Iterator<ActivityController<PlatformActivity>> it = platforms.iterator(); it.hasNext(); ) {
            ActivityController<PlatformActivity> platform = it.next();
            // Only finishing activities are destroyed; ones still on screen stay in the list.
            if (platform.get().isFinishing()) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping.
                platform.pause().stop().destroy();
                it.remove();
            }
        }
    }

    /** Starts a login of that type and accepts the agreement. */
    protected PlatformActivity login(int type) {
        GamePlatform.getInstance().login(game, type, loginRecorder());
        PlatformActivity platform = nextPlatform();
        // The agreement screen is not always shown; when its button is absent, login goes on
        // without a tap.
        if (platform.findViewById(id(platform, "gamesdk_agreement_accept")) != null) {
            tap(platform, "gamesdk_agreement_accept");
        }
        return platform;
    }

    /** Signs in as a guest and returns the user name. */
    protected String guest() {
        login(GamePlatform.LOGIN_GUEST);
        // Waits for any login callback, so a failed guest login also returns, with whatever
        // getUserName() then gives.
        await(() -> !results.isEmpty());
        results.clear();
        return GamePlatform.getInstance().getUserName();
    }

    protected static int id(Activity activity, String name) {
        // getIdentifier gives 0 for an unknown name, so findViewById returns null and tap fails
        // with "<id> not shown".
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    protected static void tap(Activity activity, String idName) {
        View view = activity.findViewById(id(activity, idName));
        assertNotNull(idName + " not shown", view);
        view.performClick();
    }

    /** The text of the SDK's last toast. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast", toast);
        View view = toast.getView();
        // A toast with a custom view is read from that view as a TextView; a plain text toast is
        // read through the shadow.
        return view != null ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        // Null until a dialog has been shown, which is why the waits test dialog() != null first.
        return ShadowDialog.getLatestDialog();
    }

    protected void tapInDialog(String idName) {
        // Dialog views are looked up with the game's resources; a missing view throws a
        // NullPointerException, not an assertion error.
        dialog().findViewById(id(game, idName)).performClick();
    }

    /** The params of each message sent to the game's native side under that id. */
    protected static List<JSONObject> nativeMessages(String id) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // Holds the list's lock while iterating, so additions made under the same lock cannot
        // interleave with the loop.
        synchronized (AndroidNDKHelper.received) {
            for (JSONObject message : AndroidNDKHelper.received) {
                // Each message must carry a "params" object with an "id"; otherwise getJSONObject
                // or getString throws JSONException.
                JSONObject params = message.getJSONObject("params");
                if (id.equals(params.getString("id"))) {
                    found.add(params);
                }
            }
        }
        return found;
    }
}
