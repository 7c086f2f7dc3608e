/*
 * Wraps the Facebook LoginManager behind one shared instance. init sets the app id, starts the SDK
 * and registers one callback that forwards each login outcome to whichever listener the latest
 * login call stored. login asks for public_profile from the saved activity. The outcome arrives
 * only after the host passes its activity result to onActivityResult, which feeds the callback
 * manager.
 */
package com.platform.sdk.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.platform.sdk.facebook.listener.BTFacebookLoginListener;

import java.util.Collections;

/**
 * Facebook login. init must run first with the host activity, and the host forwards its activity
 * results to onActivityResult.
 */
public class BTFacebookLogin {

    private static BTFacebookLogin instance = new BTFacebookLogin();
    private Activity mActivity;
    private CallbackManager callbackManager;
    private BTFacebookLoginListener mListener;

    public static BTFacebookLogin getInstance() {
        return instance;
    }

    /**
     * The app id is set before sdkInitialize so that the SDK starts with it. Calling init again
     * creates and registers a new callback manager.
     */
    public void init(Activity activity, String appId) {
        mActivity = activity;
        FacebookSdk.setApplicationId(appId);
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (mListener != null) {
                    // Only the access token's string reaches the listener; the rest of the login
                    // result is dropped.
                    mListener.onSuccess(loginResult.getAccessToken().getToken());
                }
            }

            @Override
            public void onCancel() {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (mListener != null) {
                    mListener.onFailed();
                }
            }
        });
    }

    public void login(BTFacebookLoginListener listener) {
        // This replaces any earlier listener and is never cleared, so each outcome goes to the
        // listener set last.
        mListener = listener;
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Collections.singletonList("public_profile"));
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before init are ignored.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
