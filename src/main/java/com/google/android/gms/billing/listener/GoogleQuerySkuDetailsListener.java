/*
 * Receives the SKU details a query found, or onFail with no detail.
 */
package com.google.android.gms.billing.listener;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface GoogleQuerySkuDetailsListener {
    void onSuccess(List<SkuDetails> skuDetailsList);

    void onFail();
}
