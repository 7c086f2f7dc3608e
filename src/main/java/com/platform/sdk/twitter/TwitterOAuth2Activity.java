/*
 * Shows the OAuth2 authorization page in a WebView and exchanges the returned code for an access
 * token using a PKCE challenge. When an instance is created it generates a 10-character state from
 * letters and digits and a 44-character challenge from a 66-character pool. onCreate reads the
 * client ID and callback URL from the launching intent and loads the authorization URL built from
 * them. When the WebView navigates to a URL that starts with the callback URL, the state is
 * checked, and the code, the challenge and the client data go to Authentication2.getAccessToken.
 * The HTTP callback then finishes the activity, either with RESULT_OK and the token extras or with
 * RESULT_FIRST_USER and an error.
 */
package com.platform.sdk.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bt.http.HttpCallback;
import com.example.twittersdk.R;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import newsdk.base.BTLog;

public class TwitterOAuth2Activity extends Activity {

    /**
     * The double-brace initializer fills the list with A–Z, a–z and 0–9, which is 62 characters,
     * and the list is used only for the request state.
     */
    private final List<Character> allowedChars = new ArrayList<Character>() {{
        addAll(range('A', 'Z'));
        addAll(range('a', 'z'));
        addAll(range('0', '9'));
    }};

    /**
     * Field initializers run in declaration order, so allowedChars is already filled here, and
     * each activity instance gets its own state.
     */
    private final String requestState = generateRandomString(allowedChars, 10);

    private final String charPool = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-._~";
    /**
     * The challenge is drawn from the 66 characters of charPool (letters, digits and "-._~"). The
     * same value is used in the authorization URL and in the token request, so it must not change
     * between the two.
     */
    private final String challenge = generateRandomString(charPool, 44);
    private String clientId = "";
    private String callbackUrl = "";
    private String TAG = "Twitter";

    private static List<Character> range(char start, char end) {
        List<Character> result = new ArrayList<>();
        // Both ends are included, so range('0', '9') yields 10 characters.
        for (char i = start; i <= end; i++) result.add(i);
        return result;
    }

    private static String generateRandomString(List<Character> allowedChars, int length) {
        StringBuilder sb = new StringBuilder(length);
        // Each index comes from nextInt(size), which is uniform over 0 to size-1. With 62
        // characters and a length of 10, that gives 62^10 possible states.
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            sb.append(allowedChars.get(random.nextInt(allowedChars.size())));
        }
        return sb.toString();
    }

    private static String generateRandomString(String charPool, int length) {
        StringBuilder sb = new StringBuilder(length);
        SecureRandom random = new SecureRandom();
        // Uses the same scheme as the list overload, but indexes the pool string directly.
        for (int i = 0; i < length; i++) {
            sb.append(charPool.charAt(random.nextInt(charPool.length())));
        }
        return sb.toString();
    }

    HttpCallback callback = new HttpCallback() {
        @Override
        public void onResponse(int code, String response) {

            // A nonzero code counts as failure, and the raw response becomes the "error" extra
            // that TwitterAuthClient2 wraps in a TwitterAuthException.
            if(code != 0){
                Intent intent = new Intent();
                intent.putExtra("error", response);
                TwitterOAuth2Activity.this.setResult(RESULT_FIRST_USER, intent);
                TwitterOAuth2Activity.this.finish();
                return;
            }

            BTLog.i(TAG, "access_token result received");

            OAuth2PKCEResponse tokenResponse;
            Gson gson = new Gson();

            try {
                // A JSON parse failure ends the same way as an HTTP failure, returning the raw
                // response as the error.
                tokenResponse = gson.fromJson(response, OAuth2PKCEResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
                Intent intent = new Intent();
                intent.putExtra("error", response);
                TwitterOAuth2Activity.this.setResult(RESULT_FIRST_USER, intent);
                TwitterOAuth2Activity.this.finish();
                return;
            }

            String access_token = tokenResponse.access_token;
            String expires_in = tokenResponse.expires_in + "";
            String token_type = tokenResponse.token_type;
            String scope = tokenResponse.scope;

            Intent intent = new Intent();
            // TwitterAuthClient2 reads only this extra. The expiry, type and scope are returned
            // alongside it, with expires_in converted to a string.
            intent.putExtra(TwitterAuthClient2.EXTRA_TOKEN, access_token);
            intent.putExtra("expires_in", expires_in);
            intent.putExtra("token_type", token_type);
            intent.putExtra("scope", scope);

            TwitterOAuth2Activity.this.setResult(RESULT_OK, intent);
            TwitterOAuth2Activity.this.finish();
        }
    };

    public void getOAuth2AccessToken(String code, String challenge, String clientId, String callbackUrl) {
        Authentication2.getAccessToken(callbackUrl, challenge, code, clientId, callback);
    }

    private final WebViewClient webViewClient = new WebViewClient(){

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Only navigations under the callback URL are intercepted; returning false lets the
            // WebView load every other page itself.
            if (request.getUrl().toString().startsWith(callbackUrl)) {

                String decodedUrl = "";
                try {
                    // Decoding the whole URL first means an encoded code or state is read in plain
                    // form. If decoding throws, decodedUrl stays empty and the flow is canceled
                    // below.
                    decodedUrl = URLDecoder.decode(request.getUrl().toString(), "UTF-8");
                } catch (Exception e){
                    e.printStackTrace();
                }

                if (decodedUrl.contains("code=")) {
                    String code;
                    String state;
                    Uri uri = Uri.parse(decodedUrl);
                    code = uri.getQueryParameter("code");
                    state = uri.getQueryParameter("state");

                    // The returned state must equal the one generated by this instance; a mismatch
                    // cancels the flow instead of requesting a token.
                    if (state.equals(requestState)) {
                        getOAuth2AccessToken(code, challenge, clientId, callbackUrl);
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }

                // Returning true stops the WebView from loading the callback URL itself.
                return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.twitter_auth_activity_layout);

        clientId = getIntent().getStringExtra("clientId");
        callbackUrl = getIntent().getStringExtra("callbackUrl");

        List<String> scopes = new ArrayList<String>() {{
            add("tweet.read");
            add("users.read");
        }};

        // The same requestState and challenge are later used to check the redirect and to request the
        // token.
        String url = Authentication2.generateAuthenticationUrl(clientId, scopes, callbackUrl, requestState, challenge);

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
    }

}
