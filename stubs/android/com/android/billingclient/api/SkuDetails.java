// Stand-in for Google Play Billing's SkuDetails: a store product read from its JSON description.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final String json;
    private final String sku;
    private final String type;
    private final String priceCurrencyCode;
    private final long priceAmountMicros;

    public SkuDetails(String json) throws JSONException {
        this.json = json;
        JSONObject object = new JSONObject(json);
        // Absent string keys read as null, so callers can test for a missing currency.
        this.sku = object.optString("productId", null);
        this.type = object.optString("type", null);
        this.priceCurrencyCode = object.optString("price_currency_code", null);
        this.priceAmountMicros = object.optLong("price_amount_micros", 0L);
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + json;
    }
}
