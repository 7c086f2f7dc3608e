/*
 * Passes the tweet upload broadcast on to the share listener held by BTTwitterShareSDK, mapping
 * the success and failure actions to the matching callback.
 */
package com.platform.sdk.twitter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.platform.sdk.twitter.listener.BTTwitterShareListener;
import com.twitter.sdk.android.tweetcomposer.TweetUploadService;

/**
 * Receives the tweet composer's upload result and tells the listener of the last share.
 */
public class TwitterShareResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BTTwitterShareListener listener = BTTwitterShareSDK.getInstance().getTwitterShareListener();
        // With no listener set the broadcast is dropped; any other action is ignored below.
        if (listener == null) {
            return;
        }
        if (TweetUploadService.UPLOAD_SUCCESS.equals(intent.getAction())) {
            listener.onSuccess();
        } else if (TweetUploadService.UPLOAD_FAILURE.equals(intent.getAction())) {
            listener.onFailed();
        }
    }
}
