/*
 * Told whether a purchase flow succeeded or failed, with its result.
 */
package com.google.android.gms.billing.listener;

import com.google.android.gms.billing.bean.GoogleBillingResult;

public interface GoogleBillingListener {
    void onSuccess(GoogleBillingResult result);

    void onFailed(GoogleBillingResult result);
}
