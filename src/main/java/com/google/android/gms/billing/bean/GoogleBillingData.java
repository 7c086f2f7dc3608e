package com.google.android.gms.billing.bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Developer data kept per SKU in preferences, so that it outlives the purchase flow.
 */
public class GoogleBillingData {
    private static final String PREFS_NAME = "google_billing_data";

    public void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * Returns "" when nothing is kept under the key.
     */
    public String read(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
