/*
 * Result of consuming a purchase: the billing response code, its message and the purchase. The
 * two-argument constructor leaves the purchase null, so readers of getPurchase must allow for
 * null.
 */
package com.google.android.gms.billing.bean;

import com.android.billingclient.api.Purchase;

public class GoogleConsumeResult {
    private int responseCode;
    private String responseMessage;
    private Purchase purchase;

    public GoogleConsumeResult(int responseCode, String responseMessage) {
        this(responseCode, responseMessage, null);
    }

    public GoogleConsumeResult(int responseCode, String responseMessage, Purchase purchase) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.purchase = purchase;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public Purchase getPurchase() {
        return purchase;
    }
}
