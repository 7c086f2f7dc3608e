/*
 * Told of a Twitter login with its token and secret, or of a failure.
 */
package com.platform.sdk.twitter.listener;

public interface BTTwitterLoginListener {
    void onSuccess(String token, String secret);

    void onFailed();
}
