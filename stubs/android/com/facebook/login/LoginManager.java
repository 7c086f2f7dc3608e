// Stand-in for the Facebook SDK's LoginManager: starts the Facebook login for a result and reports it to the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    static final int REQUEST_CODE = 64206;

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_ACCESS_TOKEN = "access_token";
    static final String EXTRA_ERROR = "error";

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * A manager not made by the Factory fails the cast below; the Facebook SDK throws
     * FacebookException instead.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return onLoginResult(resultCode, data, callback);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String applicationId = FacebookSdk.getApplicationId();
        if (!FacebookSdk.isInitialized() || applicationId == null || applicationId.isEmpty()) {
            // The Facebook SDK reports this with FacebookSdkNotInitializedException rather than
            // IllegalStateException.
            throw new IllegalStateException("FacebookSdk not initialized");
        }
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The Facebook SDK's logOut clears the current access token and profile; this one changes
     * nothing.
     */
    public void logOut() {
        // No token is kept here, so there is nothing to forget.
    }

    boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        String token = data != null ? data.getStringExtra(EXTRA_ACCESS_TOKEN) : null;
        if (resultCode == Activity.RESULT_OK && token != null) {
            callback.onSuccess(new LoginResult(new AccessToken(token)));
            return true;
        }
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        callback.onError(new FacebookException(error != null ? error : "login failed"));
        return true;
    }
}
