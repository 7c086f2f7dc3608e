/*
 * Keeps one lazily created instance. Its get asks the Google SDK held by GamePlatform to restore
 * subscriptions and only logs the outcome: the purchase list on success, a warning on failure.
 * Nothing is stored or returned.
 */
package com.branefen.google;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.branefen.lib.GamePlatform;
import com.google.android.gms.billing.listener.GoogleRestoreSubListener;

import java.util.List;

import newsdk.base.BTLog;

/**
 * The player's current Google Play subscriptions, fetched after each login.
 */
public class Subscription {
    private static final String TAG = "Subscription";
    private static Subscription instance;

    public static synchronized Subscription getInstance() {
        if (instance == null) {
            instance = new Subscription();
        }
        return instance;
    }

    public void get(Activity activity) {
        GamePlatform.getInstance().getGoogleSDK().onRestoreSubscription(new GoogleRestoreSubListener() {
            @Override
            public void onSuccess(BillingResult billingResult, List<Purchase> list) {
                // The list is logged through its toString; nothing is kept for later calls.
                BTLog.i(TAG, "subscriptions: " + list);
            }

            @Override
            public void onFailed() {
                BTLog.w(TAG, "subscriptions could not be read");
            }
        });
    }
}
