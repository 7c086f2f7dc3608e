/*
 * Robolectric tests of GamePlatform's entry points against the test server. They cover start-up
 * with and without the version check, the server clock, logout, the bind query, the inherit code
 * dialog, the user centre page and the agreement page. Answers that come later are awaited by
 * polling, and native-side messages are read back by their id.
 */
package com.branefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.widget.EditText;

import com.branefen.activity.PlatformActivity;
import com.branefen.callback.LogoutCallBack;
import com.branefen.callback.WebCallBack;
import com.branefen.db.DBOpenHelper;
import com.branefen.lib.GamePlatform;
import com.branefen.lib.VersionManger;
import com.branefen.utils.Urls;
import com.bt.http.HttpClient;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GamePlatformTest extends GameTest {

    @Test
    public void initDownloadsThePayConfigAndStartsBilling() {
        init();
        assertNotNull(VersionManger.getInstance().getPayConfig(game));
        // Billing is reachable after init, and a SKU with no stored developer payload reads back
        // as an empty string.
        assertEquals("", GamePlatform.getInstance().getGoogleSDK().readDeveloperPayload("gem_60"));
    }

    @Test
    public void initFallsBackToTheBundledConfigWhenTheVersionCheckFails() throws Exception {
        // Stopping the server makes init's requests fail; it is restarted in finally so that later
        // tests still have it.
        server.stop();
        try {
            init();
        } finally {
            server.start();
        }
        assertNull(VersionManger.getInstance().getPayConfig(game));
        // Without a downloaded pay config, the price query for a subscription still answers
        // message 37 with status 0.
        GamePlatform.getInstance().getMonetaryUnit("monthly_card", "subs");
        assertEquals("0", nativeMessages("37").get(0).getString("status"));
    }

    @Test
    public void serverTimeIsLocalUntilTheServersArrives() throws Exception {
        // A server whose clock is an hour behind this device's.
        final long skew = 3600;
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer clock = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        clock.createContext("/sdk/gettime", exchange -> {
            // The body is in seconds: with the local clock at 1,000,000 s it reads
            // {"time":996400}.
            byte[] body = ("{\"time\":" + (System.currentTimeMillis() / 1000 - skew) + "}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        clock.start();
        try {
            // Pointing the base URL here makes the gettime path land on this handler; this test
            // doesn't call init.
            Urls.BASE_LOGIN_URL = "http://127.0.0.1:" + clock.getAddress().getPort() + "/sdk/";
            GamePlatform platform = GamePlatform.getInstance();
            long local = Long.parseLong(platform.getServerTime());
            // The first call answers from the local clock, within one second, because the server's
            // time hasn't arrived yet.
            assertTrue(Math.abs(local - System.currentTimeMillis() / 1000) <= 1);
            // Polls until the value follows the server, within a second of local time minus the
            // skew.
            await(() -> Math.abs(Long.parseLong(platform.getServerTime()) - (System.currentTimeMillis() / 1000 - skew)) <= 1);
        } finally {
            clock.stop(0);
        }
    }

    @Test
    public void logoutForgetsTheDefaultUserAndSignsOutOfGoogle() {
        init();
        guest();
        destroyFinishedPlatforms();
        GamePlatform.getInstance().logout(game, new LogoutCallBack() {
            @Override
            public void callback() {
                results.add("logout");
            }
        });
        // The logout callback has already run by the time logout returns.
        assertEquals(Collections.singletonList("logout"), results);
        assertNull(GamePlatform.getInstance().getUser());
        assertNull(DBOpenHelper.getInstace(game).selectDefaultUser());
        assertTrue(ShadowLog.getLogsForTag("GoogleLoginSDK").stream().anyMatch(log -> log.msg.startsWith("Google Logout status")));
    }

    @Test
    public void userBindIsSentToTheNativeSide() throws Exception {
        init();
        guest();
        // The binding is added only on the server, so the native message must come from a fresh
        // query.
        server.account(GamePlatform.getInstance().getUserName()).bindings.put("GOOGLE", "g-1");
        GamePlatform.getInstance().getUserBind(game);
        await(() -> !nativeMessages("45").isEmpty());
        JSONObject bind = nativeMessages("45").get(0);
        // With one binding, isBindSsos is "1" and bindSsos lists its key.
        assertEquals("1", bind.getString("isBindSsos"));
        assertEquals("GOOGLE", bind.getJSONArray("bindSsos").getString(0));
    }

    @Test
    public void inheritCodeDialogCopiesTheCode() {
        init();
        guest();
        GamePlatform.getInstance().generateInherCode(game);
        await(() -> dialog() != null && dialog().isShowing());
        String code = ((EditText) dialog().findViewById(id(game, "gamesdk_id_inhercode_create"))).getText().toString();
        assertEquals(8, code.length());
        // The negative button is the one that copies the code to the clipboard.
        tapInDialog("gamesdk_alert_negative");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getText().toString());
    }

    @Test
    public void userCentreOpensTheSignedPageAndTellsWhenClosed() throws Exception {
        init();
        guest();
        WebCallBack closed = new WebCallBack() {
            @Override
            public void callback(int status) {
                results.add("web " + status);
            }
        };
        GamePlatform.getInstance().enterUserCenter(closed);
        // The page address is read from the url extra of the platform screen that was started.
        String plain = nextPlatform().getIntent().getStringExtra("url");
        GamePlatform.getInstance().enterUserCenter(closed, new JSONObject().put("action", "accdel"));
        PlatformActivity userCentre = nextPlatform();
        String url = userCentre.getIntent().getStringExtra("url");

        // Only the call given a JSON object adds its action as a query parameter.
        assertNull(Uri.parse(plain).getQueryParameter("action"));
        assertEquals("accdel", Uri.parse(url).getQueryParameter("action"));
        // Fetching both addresses shows that the server accepts them and returns a different page
        // for the action.
        assertTrue(HttpClient.defaultClient().httpGet(plain, null).contains("User center"));
        assertTrue(HttpClient.defaultClient().httpGet(url, null).contains("account deletion pending"));
        // Tapping the close image runs WebPage.onClose: the WebCallBack gets 0 and the screen
        // finishes.
        tap(userCentre, "webview_close_imageview");
        assertEquals(Collections.singletonList("web 0"), results);
        assertTrue(userCentre.isFinishing());
    }

    @Test
    public void agreementOpensAloneAndCloses() {
        // No init call is needed before opening the agreement.
        GamePlatform.getInstance().openAgreement(game);
        PlatformActivity agreement = nextPlatform();
        tap(agreement, "gamesdk_agreement_accept");
        assertTrue(agreement.isFinishing());
    }
}
