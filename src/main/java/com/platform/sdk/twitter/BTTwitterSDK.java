/*
 * Signs users in to Twitter through the Twitter Kit OAuth1 flow and hands the token and secret to
 * a BTTwitterLoginListener. init configures Twitter Kit with the app key and secret and creates
 * the auth client that login, logout and onActivityResult use, so init must run first. login
 * reuses an active session when one exists, and only otherwise opens authorization, whose result
 * arrives through onActivityResult.
 */
package com.platform.sdk.twitter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.platform.sdk.twitter.listener.BTTwitterLoginListener;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import newsdk.base.BTLog;

public class BTTwitterSDK {

    /**
     * Created eagerly when the class loads, so getInstance returns the same object every time
     * without locking.
     */
    private static BTTwitterSDK instance = new BTTwitterSDK();
    private TwitterAuthClient authClient;
    private Activity mActivity;

    public static BTTwitterSDK getInstance() {

        return instance;
    }

    public void init(Activity activity, String appkey, String appsecret) {

        this.mActivity = activity;

        // debug(true) and the DEBUG-level logger make Twitter Kit log its internal activity.
        TwitterConfig config = new TwitterConfig.Builder(mActivity)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(appkey, appsecret))
                .debug(true)
                .build();
        Twitter.initialize(config);

        authClient = new TwitterAuthClient();
    }

    public void login(final BTTwitterLoginListener listener) {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        // With no stored session the user must authorize, and the callback then reports either the
        // new token and secret or a failure.
        if(session == null){
            authClient.authorize(mActivity, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    Log.w("BTTwitterSDK", "success: " + result);

                    if (result == null) {
                        listener.onFailed();
                    } else {
                        // The OAuth1 token and secret are passed to the listener.
                        String token = result.data.getAuthToken().token;
                        String secret = result.data.getAuthToken().secret;


                        listener.onSuccess(token, secret);
                    }
                }

                @Override
                public void failure(TwitterException exception) {
                    BTLog.e("BTTwitterSDK", "login failure: " + exception);
                    // The toast text comes from the string resource gamesdk_string_Twitter_fail,
                    // looked up by name through getString.
                    Toast.makeText(mActivity, getString("gamesdk_string_Twitter_fail"), Toast.LENGTH_SHORT).show();

                    listener.onFailed();
                }
            });
        }else{
            // An existing session is reported straight away, without contacting Twitter.
            String token = session.getAuthToken().token;
            String secret = session.getAuthToken().secret;
            listener.onSuccess(token, secret);
        }
    }

    /**
     * Cancels a pending authorization and clears the active session read in login.
     */
    public void logout() {
        // Skipped entirely if init never ran. Otherwise the active session is cleared, so the next
        // login opens authorization again.
        if (authClient != null) {
            authClient.cancelAuthorize();
            TwitterCore.getInstance().getSessionManager().clearActiveSession();
        }
    }

    /**
     * The host activity must forward its results here, or the authorize callback in login is not
     * delivered.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
        // findResID returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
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
            // Looks the name up among the app's string resources; the result is 0 if no such
            // resource exists.
            id = mActivity.getResources().getIdentifier(
                    name, "string", mActivity.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
