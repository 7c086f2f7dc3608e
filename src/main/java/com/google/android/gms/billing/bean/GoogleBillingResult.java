/*
 * Carries the message and the purchases of a purchase flow to a GoogleBillingListener. The list is
 * held as the reference it was given.
 */
package com.google.android.gms.billing.bean;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class GoogleBillingResult {
    private String responseMessage;
    private List<Purchase> purchases;

    public GoogleBillingResult(int responseCode, String responseMessage, List<Purchase> purchases) {
        this.responseMessage = responseMessage;
        this.purchases = purchases;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public List<Purchase> getPurchases() {
        return purchases;
    }
}
