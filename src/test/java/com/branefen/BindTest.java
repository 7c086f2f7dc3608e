/*
 * Robolectric tests of account binding against the test server. In the first test, each provider
 * is bound and then unbound through the platform screen. In the second, a forced bind opens only
 * for a signed-in guest who has no binding. BindCallBack results are gathered as text in results,
 * and the native messages with id 49 record each bind change.
 */
package com.branefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.branefen.activity.PlatformActivity;
import com.branefen.callback.BindCallBack;
import com.branefen.lib.GamePlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindTest extends GameTest {

    private BindCallBack bindRecorder() {
        return new BindCallBack() {
            @Override
            public void callback(int status, String msg) {
                results.add("bind " + status + " " + msg);
            }
        };
    }

    /**
     * Waits until exactly count messages with this id have been sent, so each step waits for its
     * own message rather than an earlier one.
     */
    private void awaitNative(String id, int count) throws Exception {
        await(() -> nativeMessages(id).size() == count);
    }

    @Test
    public void eachProviderIsBoundAndUnbound() throws Exception {
        init();
        String name = guest();
        // Each row holds the view-id suffix, the key the server stores the binding under, and the
        // extra that carries the identity in the sign-in result.
        String[][] providers = {
                {"google", "GOOGLE", "id_token"}, {"twitter", "TWITTER", "access_token"}, {"facebook", "FB", "access_token"}};
        int sent = 0;
        for (String[] provider : providers) {
            GamePlatform.getInstance().openBind(game, 0, bindRecorder());
            PlatformActivity platform = nextPlatform();
            destroyFinishedPlatforms();
            assertEquals(View.GONE, platform.findViewById(id(platform, "lin_bind_toggle")).getVisibility());
            tap(platform, "gamesdk_id_bind_" + provider[0]);
            ShadowActivity.IntentForResult signIn = shadowOf(platform).getNextStartedActivityForResult();
            // Answers the provider's sign-in activity as if it succeeded; google's identity goes
            // in id_token and the others in access_token.
            shadowOf(platform).receiveResult(signIn.intent, Activity.RESULT_OK,
                    new Intent().putExtra("email", "p@example.com").putExtra(provider[2], provider[0] + "-identity"));
            awaitNative("49", ++sent);
            assertEquals(provider[0] + "-identity", server.account(name).bindings.get(provider[1]));
            assertEquals("bind 0 bind success", results.remove(0));
            assertTrue(platform.isFinishing());

            GamePlatform.getInstance().openBind(game, 0, bindRecorder());
            platform = nextPlatform();
            tap(platform, "tv_cancel_bind_" + provider[0]);
            // The unbind runs after the dialog's negative button is tapped.
            tapInDialog("gamesdk_alert_negative");
            awaitNative("49", ++sent);
            assertNull(server.account(name).bindings.get(provider[1]));
            // Once unbound, the cancel button stays in the layout but is hidden.
            assertEquals(View.INVISIBLE, platform.findViewById(id(platform, "tv_cancel_bind_" + provider[0])).getVisibility());
        }
        // There are six messages, a bind then an unbind for each provider. Even indexes (0, 2, 4)
        // are binds with type 0 and odd ones are unbinds with type 1; for example, index 3 is
        // twitter's unbind.
        List<JSONObject> messages = nativeMessages("49");
        for (int i = 0; i < messages.size(); i++) {
            assertEquals("0", messages.get(i).getString("status"));
            assertEquals(i % 2 == 0 ? "0" : "1", messages.get(i).getString("type"));
        }
    }

    @Test
    public void forcedBindOpensOnlyForAnUnboundGuest() {
        init();
        // Type 1 with nobody signed in fails at once with -1.
        GamePlatform.getInstance().openBind(game, 1, bindRecorder());
        assertEquals(Arrays.asList("bind -1 user is null"), results);

        results.clear();
        guest();
        // An application context, not an activity, still opens the platform screen.
        GamePlatform.getInstance().openBind(game.getApplicationContext(), 1, bindRecorder());
        PlatformActivity platform = nextPlatform();
        assertTrue(results.isEmpty());
        tap(platform, "gamesdk_toolbar_close");
        // Closing the screen without binding reports -2.
        assertEquals(Arrays.asList("bind -2 cancel bind"), results);

        results.clear();
        // A guest already bound to GOOGLE needs no forced bind: no screen starts and status 0
        // comes back.
        GamePlatform.getInstance().getUser().setBindSSonType("[\"GOOGLE\"]");
        GamePlatform.getInstance().openBind(game, 1, bindRecorder());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(Arrays.asList("bind 0 No need to open bind"), results);
    }
}
