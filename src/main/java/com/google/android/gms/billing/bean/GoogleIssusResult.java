package com.google.android.gms.billing.bean;

import com.android.billingclient.api.Purchase;

/**
 * A purchase found unfinished when billing connects, handed on so that it can be delivered.
 */
public class GoogleIssusResult {
    private Purchase purchase;

    public GoogleIssusResult(int responseCode, String responseMessage, Purchase purchase) {
        this.purchase = purchase;
    }

    public Purchase getPurchase() {
        return purchase;
    }
}
