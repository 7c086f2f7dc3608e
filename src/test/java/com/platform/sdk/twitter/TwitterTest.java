/*
 * Robolectric tests of three Twitter entry points: BTTwitterSDK, a kit login that reuses the
 * active session; BTTwitterSDK2, an OAuth2 login run in a WebView page; and BTTwitterShareSDK,
 * native share and the composer. Callbacks append strings to outcomes, so each test checks the
 * exact order of results. OAuth2Page catches the page's token request, so a test feeds the token
 * answer itself through page.callback, and Redirect hands URLs to the page's WebViewClient as if
 * the WebView were being redirected. The page's result code and intent are then passed to the
 * SDK's onActivityResult, as the host activity would forward them.
 */
package com.platform.sdk.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.example.twittersdk.R;
import com.platform.sdk.twitter.listener.BTTwitterLoginListener;
import com.platform.sdk.twitter.listener.BTTwitterShareListener;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetUploadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

    private Activity host;
    private final List<String> outcomes = new ArrayList<>();

    /** The OAuth2 page with its token request caught, as the host would have no Twitter server. */
    public static class OAuth2Page extends TwitterOAuth2Activity {
        /**
         * Set only when the page asks to exchange a code; it stays null when a redirect is
         * refused.
         */
        String requestedCode;

        @Override
        public void getOAuth2AccessToken(String code, String challenge, String clientId, String callbackUrl) {
            requestedCode = code;
        }
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The session lives in the TwitterCore singleton across tests; left in place, it would
        // make login answer at once and start no screen.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    private BTTwitterLoginListener loginListener() {
        return new BTTwitterLoginListener() {
            @Override
            public void onSuccess(String token, String secret) {
                // The secret is shown in brackets so that an empty one, as OAuth2 gives, still
                // shows as [].
                outcomes.add("login " + token + " [" + secret + "]");
            }

            @Override
            public void onFailed() {
                outcomes.add("login failed");
            }
        };
    }

    private BTTwitterShareListener shareListener() {
        return new BTTwitterShareListener() {
            @Override
            public void onSuccess() {
                outcomes.add("shared");
            }

            @Override
            public void onFailed() {
                outcomes.add("share failed");
            }
        };
    }

    /**
     * Result extras of the kit sign-in screen, reported back as the token and secret.
     */
    private static Intent tokenAndSecret() {
        return new Intent().putExtra("token", "tw-token").putExtra("secret", "tw-secret");
    }

    @Test
    public void kitLoginReusesTheActiveSessionUntilLogout() {
        BTTwitterSDK.getInstance().init(host, "key", "secret");
        BTTwitterSDK.getInstance().login(loginListener());
        // With no session yet, login starts a screen for result; answering it with RESULT_OK
        // stores the session and reports the login.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        BTTwitterSDK.getInstance().onActivityResult(started.requestCode, Activity.RESULT_OK, tokenAndSecret());
        BTTwitterSDK.getInstance().login(loginListener());

        // No new screen was started, so the second login was answered from the stored session,
        // giving the same line twice.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        assertEquals(Arrays.asList("login tw-token [tw-secret]", "login tw-token [tw-secret]"), outcomes);

        BTTwitterSDK.getInstance().logout();
        BTTwitterSDK.getInstance().login(loginListener());
        // After logout there is no session, so a screen is started again, and no callback fires
        // until it answers: outcomes stays at two.
        assertNotNull(shadowOf(host).getNextStartedActivityForResult());
        assertEquals(2, outcomes.size());
    }

    private OAuth2Page startOAuth2Login() {
        // The third argument is the callback URL that the page's redirects must match.
        BTTwitterSDK2.getInstance().init(host, "client-1", "gamesdk://twitter-callback");
        BTTwitterSDK2.getInstance().login(loginListener());
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(TwitterOAuth2Activity.class.getName(), started.getComponent().getClassName());
        // The page is built from the started intent's extras, but as OAuth2Page, so its token
        // request is captured instead of sent.
        return Robolectric.buildActivity(OAuth2Page.class, new Intent(host, OAuth2Page.class).putExtras(started)).setup().get();
    }

    private static boolean redirect(OAuth2Page page, String url) {
        WebView webView = page.findViewById(R.id.webview);
        // True means the page's client handled the URL itself instead of letting the WebView load
        // it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new Redirect(url));
    }

    @Test
    public void oauth2LoginExchangesTheCodeOfItsOwnState() {
        OAuth2Page page = startOAuth2Login();
        WebView webView = page.findViewById(R.id.webview);
        // The last URL loaded is the authorize request; its state parameter is the only one the
        // page will accept back.
        Uri authorize = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("client-1", authorize.getQueryParameter("client_id"));
        String state = authorize.getQueryParameter("state");

        // A callback with the page's own state is intercepted, and its code is passed on for
        // exchange.
        assertTrue(redirect(page, "gamesdk://twitter-callback?code=c0de&state=" + state));
        assertEquals("c0de", page.requestedCode);

        // A response with code 0 and an access token finishes the page with RESULT_OK and the
        // token in its result intent.
        page.callback.onResponse(0, "{\"access_token\":\"oauth2-token\",\"expires_in\":7200,\"token_type\":\"bearer\",\"scope\":\"tweet.read\"}");
        ShadowActivity shadowPage = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadowPage.getResultCode());
        // The page's result is handed to the SDK under request code 8002, as the host activity
        // would forward it.
        BTTwitterSDK2.getInstance().onActivityResult(8002, shadowPage.getResultCode(), shadowPage.getResultIntent());

        // OAuth2 login reports the access token and an empty secret.
        assertEquals(Collections.singletonList("login oauth2-token []"), outcomes);
    }

    @Test
    public void oauth2LoginRefusesAnotherStateAndReportsTheCancel() {
        OAuth2Page page = startOAuth2Login();
        // A foreign state is still intercepted, returning true, but no code is exchanged and the
        // page finishes as cancelled.
        assertTrue(redirect(page, "gamesdk://twitter-callback?code=c0de&state=someone-else"));
        assertNull(page.requestedCode);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());

        BTTwitterSDK2.getInstance().onActivityResult(8002, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("login failed"), outcomes);
        // The cancel reaches the listener as onFailed and also shows this toast.
        assertEquals("Twitter sign-in failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oauth2TokenErrorEndsTheFlowWithTheError() {
        OAuth2Page page = startOAuth2Login();
        // A -1 response with an error body finishes the page with RESULT_FIRST_USER, which the SDK
        // also reports as failed.
        page.callback.onResponse(-1, "{\"error\":\"invalid_request\"}");
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(page).getResultCode());
        BTTwitterSDK2.getInstance().onActivityResult(8002, Activity.RESULT_FIRST_USER, shadowOf(page).getResultIntent());
        assertEquals(Collections.singletonList("login failed"), outcomes);
    }

    @Test
    public void composeNativeSharesTheFileAndHearsTheUploadResult() throws Exception {
        File image = new File(host.getFilesDir(), "shot.png");
        // An empty file is enough, since only the started intent and the callbacks are checked.
        new FileOutputStream(image).close();
        // Runs any AsyncTask work that composeNative starts inline on the calling thread, so a
        // single looper idle completes the flow.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BTTwitterShareSDK.getInstance().init(host, "key", "secret");
        BTTwitterShareSDK.getInstance().composeNative(image.getPath(), "Level up!", "#game", shareListener());
        ShadowLooper.idleMainLooper();

        // Per the expected order, "shared" is reported once the ACTION_SEND intent carrying the
        // text has been started.
        Intent send = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Level up!", send.getStringExtra(Intent.EXTRA_TEXT));
        // The upload-failure broadcast is limited to the app's own package; the SDK turns it into
        // "share failed".
        host.sendBroadcast(new Intent(TweetUploadService.UPLOAD_FAILURE).setPackage(host.getPackageName()));
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("shared", "share failed"), outcomes);
    }

    @Test
    public void composeSignsInFirstThenOpensTheComposer() {
        BTTwitterShareSDK.getInstance().init(host, "key", "secret");
        BTTwitterShareSDK.getInstance().compose("config.json", "Level up!", "#game", shareListener());
        // With no session, compose first starts the sign-in screen for result.
        ShadowActivity.IntentForResult authorize = shadowOf(host).getNextStartedActivityForResult();
        BTTwitterShareSDK.getInstance().onActivityResult(authorize.requestCode, Activity.RESULT_OK, tokenAndSecret());

        // Signing in opens ComposerActivity, and no share callback fires yet.
        Intent composer = shadowOf(host).getNextStartedActivity();
        assertEquals(ComposerActivity.class.getName(), composer.getComponent().getClassName());
        // The test never creates config.json, so its presence in the cache dir shows that the
        // compose path wrote it.
        assertTrue(new File(host.getCacheDir(), "config.json").exists());
        assertTrue(outcomes.isEmpty());
    }

    /**
     * Minimal WebResourceRequest for a main-frame GET redirect that carries only the given URL.
     */
    private static class Redirect implements WebResourceRequest {
        private final Uri url;

        Redirect(String url) {
            this.url = Uri.parse(url);
        }

        @Override
        public Uri getUrl() {
            return url;
        }

        @Override
        public boolean isForMainFrame() {
            return true;
        }

        @Override
        public boolean isRedirect() {
            return true;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return Collections.emptyMap();
        }
    }
}
