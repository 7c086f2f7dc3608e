/*
 * Receives the billing result and purchases from restoring subscriptions, or onFailed with no
 * details.
 */
package com.google.android.gms.billing.listener;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface GoogleRestoreSubListener {
    void onSuccess(BillingResult billingResult, List<Purchase> purchases);

    void onFailed();
}
