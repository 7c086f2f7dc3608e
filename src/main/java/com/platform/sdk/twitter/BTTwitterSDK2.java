/*
 * Signs users in to Twitter through TwitterAuthClient2, configured with a client id and callback
 * URL, and reports only the access token to a BTTwitterLoginListener. Unlike BTTwitterSDK, login
 * always starts authorization and never reads a stored session. init must run before login,
 * because login uses authClient without a null check.
 */
package com.platform.sdk.twitter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.platform.sdk.twitter.listener.BTTwitterLoginListener;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import newsdk.base.BTLog;

public class BTTwitterSDK2 {

    private static BTTwitterSDK2 instance = new BTTwitterSDK2();
    private TwitterAuthClient2 authClient;
    private Activity mActivity;

    public static BTTwitterSDK2 getInstance() {

        return instance;
    }

    public void init(Activity activity, String clientID, String callbackURL) {

        this.mActivity = activity;
        authClient = new TwitterAuthClient2(new TwitterAuthConfig2(clientID, callbackURL));
    }

    public void login(final BTTwitterLoginListener listener) {
        authClient.authorize(mActivity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                Log.w("BTTwitterSDK", "success: " + result);

                if (result == null) {
                    listener.onFailed();
                } else {
                    String token = result.data.getAuthToken().token;
                    // This flow yields no secret, so an empty string fills the listener's second
                    // argument.
                    listener.onSuccess(token, "");
                }
            }

            @Override
            public void failure(TwitterException exception) {
                BTLog.e("BTTwitterSDK", "login failure: " + exception);
                Toast.makeText(mActivity, getString("gamesdk_string_Twitter_fail"), Toast.LENGTH_SHORT).show();

                listener.onFailed();
            }
        });
    }

    public void logout() {
        if (authClient != null) {
            // Only a pending authorization is cancelled; no stored session is cleared here.
            authClient.cancelAuthorize();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to TwitterAuthClient2; skipped if init never ran.
        if (authClient != null) {
            authClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取string资源
     *
     * @param str
     */
    public String getString(String str) {
        // Same lookup as BTTwitterSDK.getString: an unknown name gives id 0, and getString(0)
        // throws Resources.NotFoundException.
        return mActivity.getString(findResID(str));
    }

    /**
     * 获取指定string的资源ID
     *
     * @param name
     * @return
     */
    public int findResID(String name) {
        int id = 0;
        try {
            id = mActivity.getResources().getIdentifier(
                    name, "string", mActivity.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
