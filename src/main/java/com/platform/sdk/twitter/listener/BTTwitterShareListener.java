/*
 * Told whether a tweet share succeeded or failed.
 */
package com.platform.sdk.twitter.listener;

public interface BTTwitterShareListener {
    void onSuccess();

    void onFailed();
}
