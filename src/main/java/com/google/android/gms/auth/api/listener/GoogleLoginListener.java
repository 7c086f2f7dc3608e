/*
 * Told the outcome of a Google sign-in, as either success or failure.
 */
package com.google.android.gms.auth.api.listener;

import com.google.android.gms.auth.api.bean.GoogleLoginResult;

public interface GoogleLoginListener {
    void onSuccess(GoogleLoginResult result);

    void onFailed(GoogleLoginResult result);
}
