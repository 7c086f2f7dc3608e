/*
 * Told whether consuming a purchase succeeded or failed, with its result.
 */
package com.google.android.gms.billing.listener;

import com.google.android.gms.billing.bean.GoogleConsumeResult;

public interface GoogleConsumeListener {
    void onSuccess(GoogleConsumeResult result);

    void onFailed(GoogleConsumeResult result);
}
