/*
 * Told of a Facebook login: its access token, a failure or a cancel.
 */
package com.platform.sdk.facebook.listener;

public interface BTFacebookLoginListener {
    void onSuccess(String token);

    void onFailed();

    void onCancel();
}
