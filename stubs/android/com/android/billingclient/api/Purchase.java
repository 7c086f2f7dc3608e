// Stand-in for Google Play Billing's Purchase: a purchase read from its original JSON and signature.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {

    private final String originalJson;
    private final String signature;
    private final ArrayList<String> skus = new ArrayList<>();
    private final String purchaseToken;
    private final boolean acknowledged;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject object = new JSONObject(originalJson);
        JSONArray productIds = object.optJSONArray("productIds");
        if (productIds != null) {
            for (int i = 0; i < productIds.length(); i++) {
                skus.add(productIds.getString(i));
            }
        } else if (object.has("productId")) {
            skus.add(object.getString("productId"));
        }
        // Only "purchaseToken" is read, and a missing one gives null; Play Billing also accepts a
        // "token" key and gives an empty string.
        this.purchaseToken = object.optString("purchaseToken", null);
        this.acknowledged = object.optBoolean("acknowledged", false);
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(skus);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
