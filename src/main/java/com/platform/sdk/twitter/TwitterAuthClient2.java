/*
 * Runs an OAuth2 sign-in by starting TwitterOAuth2Activity for a result and then turning that
 * activity's result into a TwitterSession or a TwitterAuthException for the caller's callback.
 * authorize must run first, because it stores the callback in callbackWrapper. Until that wrapper
 * exists, onActivityResult ignores every result, and it also ignores results whose request code
 * differs from the config's. A successful result's access token is kept in token, which
 * cancelAuthorize later sends to Authentication2.revoke along with the client ID.
 */
package com.platform.sdk.twitter;

import android.app.Activity;
import android.content.Intent;

import com.bt.http.HttpCallback;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import newsdk.base.BTLog;

/**
 * Client for authenticating a {@link TwitterSession} through the OAuth2 web flow
 * shown by {@link TwitterOAuth2Activity}.
 */
public class TwitterAuthClient2 {

    /**
     * TwitterOAuth2Activity puts the access token under this same constant, so the extra key
     * written and the key read always match.
     */
    static final String EXTRA_TOKEN = "access_token";
    static final String EXTRA_AUTH_ERROR = "auth_error";

    TwitterAuthConfig2 authConfig;
    private CallbackWrapper callbackWrapper = null;
    /**
     * Holds the token from the last successful authorization. It starts empty, so calling
     * cancelAuthorize before any success passes an empty token.
     */
    private String token = "";

    public static final String BASE_URL = "https://api.twitter.com/2/";
    public static final String AUTH_BASE_URL = "https://api.twitter.com/oauth/";
    public static final String OAUTH2_ENDPOINT = "oauth2";
    public static final String OAUTH2_TOKEN_ENDPOINT = "token";
    public static final String OAUTH2_REVOKE_ENDPOINT = "revoke";
    public static final String REQUEST_TOKEN_ENDPOINT = "request_token";
    public static final String ACCESS_TOKEN_ENDPOINT = "access_token";
    public static final String TWEETS_ENDPOINT = "tweets";
    public static final String USERS_ENDPOINT = "users";
    private static String TAG = "Twitter";

    public TwitterAuthClient2(TwitterAuthConfig2 authConfig) {
        this.authConfig = authConfig;
    }

    /**
     * Returns the request code that must be used for the TwitterAuthClient activity.
     */
    public int getRequestCode() {
        return authConfig.getRequestCode();
    }

    /**
     * Starts the web based OAuth2 authorization flow.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity must not be null.");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Callback must not be null.");
        }

        // A finishing activity cannot start another one for a result, so this only logs and
        // returns, and the callback is never called.
        if (activity.isFinishing()) {
            BTLog.e(TAG, "Cannot authorize, activity is finishing.");
            return;
        }
        handleAuthorize(activity, callback);
    }

    private void handleAuthorize(Activity activity, Callback<TwitterSession> callback) {
        // Each call replaces the wrapper, so only the latest callback hears the next result and
        // any earlier pending one is dropped.
        callbackWrapper = new CallbackWrapper(callback);
        Intent intent = new Intent(activity, TwitterOAuth2Activity.class);
        // The extra names "clientId" and "callbackUrl" must match the names
        // TwitterOAuth2Activity.onCreate reads.
        intent.putExtra("clientId", authConfig.getClientID());
        intent.putExtra("callbackUrl", authConfig.getCallBackURL());
        activity.startActivityForResult(intent, authConfig.getRequestCode());
    }

    public void cancelAuthorize(){

        // The revoke response is only logged: token is not cleared and no callback is told.
        Authentication2.revoke(token, authConfig.getClientID(), new HttpCallback() {
            @Override
            public void onResponse(int code, String response) {
                BTLog.i(TAG, "revoke response: " + response);
            }
        });

    }

    /**
     * Call this method in Activity#onActivityResult() to complete the authorization flow.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Twitter.getLogger().d(TAG, "onActivityResult called with " + requestCode + " " + resultCode);

        // Results for other request codes belong to other flows and are left untouched.
        if (authConfig.getRequestCode() != requestCode) return;

        if(callbackWrapper == null){
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            // The session is built from the token alone, with an empty secret, user ID 0 and an
            // empty user name, because the web flow returns only the access token.
            token = data.getStringExtra(EXTRA_TOKEN);
            callbackWrapper.success(new Result<TwitterSession>(new TwitterSession(new TwitterAuthToken(token,""),0,""), null));
        } else if(resultCode == Activity.RESULT_CANCELED){
            // A canceled web flow reports the fixed message "cancel". In TwitterOAuth2Activity
            // this covers a state mismatch and a redirect without a code.
            callbackWrapper.failure(new TwitterAuthException("cancel"));
        } else{
            // Any other result code, such as RESULT_FIRST_USER from the token callback, carries
            // the error text under "error".
            String error = data.getStringExtra("error");
            callbackWrapper.failure(new TwitterAuthException(error));
        }
    }

    /**
     * Logs each outcome, then forwards it unchanged to the caller's callback.
     */
    static class CallbackWrapper extends Callback<TwitterSession> {

        private final Callback<TwitterSession> callback;

        CallbackWrapper(Callback<TwitterSession> callback) {
            this.callback = callback;
        }

        @Override
        public void success(Result<TwitterSession> result) {
            BTLog.d(TAG, "Authorization completed successfully");
            callback.success(result);
        }

        @Override
        public void failure(TwitterException exception) {
            BTLog.e(TAG, "Authorization completed with an error" + exception);
            callback.failure(exception);
        }
    }
}
