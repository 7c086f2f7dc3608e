/*
 * Login flows of GamePlatform, run against the shared PlatformServer: guest sign-in, remembered
 * users signing in again, Google, Twitter and Facebook sign-in, account switching, moving an
 * account by inherit code, pending deletion, and a server that is down. Each test calls init()
 * first, drives the SDK's screens by tapping view ids, and checks the strings loginRecorder left
 * in results together with the default user the SDK saved in its database. Between steps, tests
 * change the server's record through server.account(name) to make its next answer differ.
 */
package com.branefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.branefen.activity.PlatformActivity;
import com.branefen.bean.UserInfo;
import com.branefen.db.DBOpenHelper;
import com.branefen.lib.GamePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends GameTest {

    private UserInfo defaultUser() {
        // The user the SDK's database marks as default, or null when none was saved, as
        // serverDownFailsTheLogin expects.
        return DBOpenHelper.getInstace(game).selectDefaultUser();
    }

    /** Signs in with the provider's button: the sign-in screen answers with that result. */
    private void providerLogin(PlatformActivity platform, String button, Intent answer) {
        tap(platform, button);
        // Fails here if the button did not start a sign-in activity for a result.
        ShadowActivity.IntentForResult signIn = shadowOf(platform).getNextStartedActivityForResult();
        assertNotNull(signIn);
        // Hands the answer to the platform activity as a RESULT_OK result for the intent the
        // button started.
        shadowOf(platform).receiveResult(signIn.intent, Activity.RESULT_OK, answer);
        await(() -> !results.isEmpty());
    }

    private static Intent googleAnswer(String idToken) {
        // A Google answer carries an email and an id token; tests use a different token for each
        // account they need.
        return new Intent().putExtra("email", "player@example.com").putExtra("id_token", idToken);
    }

    @Test
    public void guestLoginAfterTheAgreementCallsBackWithTheSavedUser() {
        init();
        PlatformActivity platform = login(GamePlatform.LOGIN_GUEST);
        await(() -> !results.isEmpty());

        String name = defaultUser().getUserName();
        // Exactly one callback, with the name of the user saved as default.
        assertEquals(Collections.singletonList("login 0 loginWayGuest " + name), results);
        assertEquals(name, GamePlatform.getInstance().getUserName());
        // The saved guest has type 1.
        assertEquals(1, defaultUser().getType());
        // The platform activity finishes itself after a successful login.
        assertTrue(platform.isFinishing());
    }

    @Test
    public void rememberedGuestIsAskedToBindUntilItSaysDontRemind() {
        init();
        String name = guest();

        // Type 1 with a remembered guest shows the bind screen instead of calling back.
        PlatformActivity platform = login(1);
        await(() -> platform.findViewById(id(platform, "gamesdk_id_bind_google")) != null);
        assertTrue(results.isEmpty());
        // Turns the bind reminder off before closing the screen, so the next login below calls
        // back without stopping on that screen.
        tap(platform, "lin_bind_toggle");
        tap(platform, "gamesdk_toolbar_close");
        await(() -> !results.isEmpty());
        assertEquals(Collections.singletonList("login 0 loginWayGuest " + name), results);

        results.clear();
        login(1);
        await(() -> !results.isEmpty());
        assertEquals(Collections.singletonList("login 0 loginWayGuest " + name), results);
    }

    @Test
    public void boundGuestIsToldToUseItsProvider() {
        init();
        String name = guest();
        // Binding the account to Twitter on the server makes a later guest login end in a dialog
        // instead of a callback.
        server.account(name).bindings.put("TWITTER", "tw-1");
        GamePlatform.getInstance().logout(game, null);

        PlatformActivity platform = login(GamePlatform.LOGIN_GUEST);
        await(() -> dialog() != null && dialog().isShowing());
        TextView first = dialog().findViewById(id(game, "gamesdk_alert_first_text"));
        assertTrue(first.getText().toString().contains("Twitter"));
        tapInDialog("gamesdk_alert_positive");

        // After the dialog, the sign-in choices are shown again and the game gets no callback.
        assertNotNull(platform.findViewById(id(platform, "gamesdk_id_login_google")));
        assertTrue(results.isEmpty());
    }

    @Test
    public void providerSignInsAndSwitchingAccountSkipAutoLogin() {
        init();
        guest();
        // switchAccount goes straight to the sign-in choices even with a user remembered.
        GamePlatform.getInstance().switchAccount(game, loginRecorder());
        providerLogin(nextPlatform(), "gamesdk_id_login_google", googleAnswer("google-id-1"));
        String googleUser = defaultUser().getUserName();
        assertEquals("login 0 loginWayGoogle " + googleUser, results.get(0));

        results.clear();
        GamePlatform.getInstance().switchAccount(game, loginRecorder());
        PlatformActivity platform = nextPlatform();
        // No callback until a provider answers, so the remembered user was not signed in again.
        assertTrue(results.isEmpty());
        providerLogin(platform, "gamesdk_id_login_twitter", new Intent().putExtra("access_token", "tw-token-1"));
        assertEquals("login 0 loginWayTwitter " + defaultUser().getUserName(), results.get(0));

        results.clear();
        GamePlatform.getInstance().switchAccount(game, loginRecorder());
        providerLogin(nextPlatform(), "gamesdk_id_login_facebook", new Intent().putExtra("access_token", "fb-token-1"));
        assertEquals("login 0 loginWayFacebook " + defaultUser().getUserName(), results.get(0));
        // The server keeps a Facebook binding under the key "FB"; the first key is taken, as the
        // account has one binding here.
        assertEquals("FB", server.account(defaultUser().getUserName()).bindings.keySet().iterator().next());
    }

    @Test
    public void rememberedUserSignsInWithItsCookieUntilTheServerRefusesIt() {
        init();
        providerLogin(login(1), "gamesdk_id_login_google", googleAnswer("google-id-2"));
        String name = defaultUser().getUserName();

        results.clear();
        // The second login reuses the remembered Google user's cookie and calls back without any
        // screen.
        login(1);
        await(() -> !results.isEmpty());
        assertEquals(Collections.singletonList("login 0 loginWayGoogle " + name), results);

        results.clear();
        // The server's cookie no longer matches the device's, so the next sign-in is refused.
        server.account(name).cookie = "stale";
        PlatformActivity platform = login(1);
        await(() -> platform.findViewById(id(platform, "gamesdk_id_login_google")) != null);
        // The refusal is shown as a toast, the sign-in choices come back and no callback is made.
        assertEquals("cookie expired", toast());
        assertTrue(results.isEmpty());
    }

    private void enterInheritCode(PlatformActivity platform, String code) {
        tap(platform, "gamesdk_id_login_inhercode");
        // The input is in the dialog, and its id is resolved through the game's resources.
        EditText input = dialog().findViewById(id(game, "gamesdk_id_login_inhercode"));
        input.setText(code);
        // In this dialog the negative button submits the code.
        tapInDialog("gamesdk_alert_negative");
    }

    @Test
    public void inheritCodeMovesTheAccountToThisDevice() {
        init();
        String name = guest();
        // The code is shown in a dialog; it is read from that dialog's text field below.
        GamePlatform.getInstance().generateInherCode(game);
        await(() -> dialog() != null && dialog().isShowing());
        String code = ((EditText) dialog().findViewById(id(game, "gamesdk_id_inhercode_create"))).getText().toString();

        // Another device: its own id and preferences, no remembered user.
        game.getSharedPreferences("device_id", 0).edit().clear().commit();
        PreferenceManager.getDefaultSharedPreferences(game).edit().clear().commit();
        // Without a logout the SDK would still hold the first device's user.
        GamePlatform.getInstance().logout(game, null);
        PlatformActivity platform = login(1);
        enterInheritCode(platform, code);
        // A second dialog follows the code entry and is confirmed with its negative button too.
        tapInDialog("gamesdk_alert_negative");
        await(() -> !results.isEmpty());

        // The account behind the code signs in as the same guest name.
        assertEquals(Collections.singletonList("login 0 loginWayGuest " + name), results);
    }

    @Test
    public void emptyInheritCodeOnlyAsksAndAWrongOneFailsTheLogin() {
        init();
        PlatformActivity platform = login(1);
        enterInheritCode(platform, "");
        // An empty code only shows a toast; the dialog stays open and no callback is made.
        assertEquals("Please enter the inherit code", toast());
        assertTrue(dialog().isShowing());

        EditText input = dialog().findViewById(id(game, "gamesdk_id_login_inhercode"));
        input.setText("WRONG123");
        tapInDialog("gamesdk_alert_negative");
        tapInDialog("gamesdk_alert_negative");
        await(() -> !results.isEmpty());
        // A wrong code fails the login with code -1, an empty type and no user.
        assertEquals(Collections.singletonList("login -1  null"), results);
    }

    /** Waits for the SDK to open its user centre page (a web page) and opens it. */
    private PlatformActivity awaitUserCentre() {
        // peekNextStartedActivity does not consume the intent, so nextPlatform can still open the
        // one carrying a "url" extra.
        await(() -> shadowOf(game).peekNextStartedActivity() != null && shadowOf(game).peekNextStartedActivity().hasExtra("url"));
        return nextPlatform();
    }

    @Test
    public void pendingDeletionOpensTheUserCentreFirstAndThenFailsTheLogin() {
        init();
        providerLogin(login(1), "gamesdk_id_login_google", googleAnswer("google-id-3"));
        results.clear();
        // Marks the account as pending deletion on the server.
        server.account(defaultUser().getUserName()).applyDel = true;

        login(1);
        PlatformActivity userCentre = awaitUserCentre();
        // The user centre opens with action=accdel in its address.
        assertTrue(userCentre.getIntent().getStringExtra("url").contains("action=accdel"));
        // Closing the web page ends the login with a failure.
        tap(userCentre, "webview_close_imageview");
        await(() -> !results.isEmpty());
        assertEquals(Collections.singletonList("login -1  null"), results);

        // Signed in afresh, with no remembered user, the account's own cookie is checked again.
        results.clear();
        GamePlatform.getInstance().logout(game, null);
        PlatformActivity platform = login(1);
        tap(platform, "gamesdk_id_login_google");
        // receiveResult needs only the started intent here, so it is read with
        // getNextStartedActivity instead of the result-request list.
        shadowOf(platform).receiveResult(shadowOf(platform).getNextStartedActivity(), Activity.RESULT_OK, googleAnswer("google-id-3"));
        tap(awaitUserCentre(), "webview_close_imageview");
        await(() -> !results.isEmpty());
        assertEquals(Collections.singletonList("login -1  null"), results);
    }

    @Test
    public void rememberedUserWithTheServerDownGetsTheSignInChoicesBack() {
        init();
        providerLogin(login(1), "gamesdk_id_login_google", googleAnswer("google-id-4"));
        results.clear();
        // The finally block restarts the shared server so later tests in this class still have it.
        server.stop();
        try {
            PlatformActivity platform = login(1);
            // With the server down, the remembered user is not signed in; the sign-in choices are
            // shown instead.
            await(() -> platform.findViewById(id(platform, "gamesdk_id_login_google")) != null);
        } finally {
            server.start();
        }
        // Neither success nor failure reaches the game in that case.
        assertTrue(results.isEmpty());
    }

    @Test
    public void serverDownFailsTheLogin() {
        init();
        server.stop();
        try {
            login(GamePlatform.LOGIN_GUEST);
            await(() -> !results.isEmpty());
        } finally {
            server.start();
        }
        assertEquals(Collections.singletonList("login -1  null"), results);
        // A failed guest login saves no user.
        assertNull(defaultUser());
    }
}
