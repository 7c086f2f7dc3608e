// Stand-in for Twitter Kit's TwitterAuthClient: starts the Twitter sign-in and turns its activity result into a TwitterSession.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.core.identity.AUTHORIZE";
    static final int REQUEST_CODE = 140;

    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_SECRET = "secret";

    private static final String TAG = "Twitter";

    private Callback<TwitterSession> pendingCallback;

    public TwitterAuthClient() {
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pendingCallback = callback;
        activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), getRequestCode());
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void cancelAuthorize() {
        pendingCallback = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Twitter.getLogger().d(TAG, "onActivityResult called with " + requestCode + " " + resultCode);
        if (requestCode != getRequestCode()) {
            return;
        }
        Callback<TwitterSession> callback = pendingCallback;
        if (callback == null) {
            return;
        }
        // The callback is answered once; a repeated result for the same request is ignored.
        pendingCallback = null;

        String token = data != null ? data.getStringExtra(EXTRA_TOKEN) : null;
        if (resultCode != Activity.RESULT_OK || token == null) {
            Twitter.getLogger().e(TAG, "Authorization failed, resultCode=" + resultCode);
            callback.failure(new TwitterAuthException("Authorization failed, request was canceled."));
            return;
        }

        String secret = data.getStringExtra(EXTRA_SECRET);
        TwitterSession session = new TwitterSession(new TwitterAuthToken(token, secret != null ? secret : ""), 0L, "");
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session, null));
    }
}
