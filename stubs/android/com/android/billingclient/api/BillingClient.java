// Stand-in for Google Play Billing's BillingClient: an always-connected client over a small fixed catalogue where every purchase flow is cancelled.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }

    // The store data: product id -> details, as the store would describe them.
    private static final Map<String, SkuDetails> CATALOGUE;

    static {
        Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
        addProduct(catalogue, "gem_60", SkuType.INAPP, "JPY", 160000000L);
        addProduct(catalogue, "gem_300", SkuType.INAPP, "USD", 4990000L);
        addProduct(catalogue, "monthly_card", SkuType.SUBS, "JPY", 610000000L);
        CATALOGUE = Collections.unmodifiableMap(catalogue);
    }

    private static void addProduct(Map<String, SkuDetails> catalogue, String sku, String type,
                                   String currencyCode, long priceAmountMicros) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", type);
            json.put("price_currency_code", currencyCode);
            json.put("price_amount_micros", priceAmountMicros);
            catalogue.put(sku, new SkuDetails(json.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException("bad catalogue entry " + sku, e);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    protected BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Always reports OK at once on the calling thread, unlike Play Billing, which connects
     * asynchronously and can fail or disconnect.
     */
    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
    }

    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        // Nothing is owned in this store.
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<Purchase>());
    }

    /**
     * Answers at once from the fixed catalogue, dropping ids that are unknown or of another type,
     * where Play Billing queries the store asynchronously.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        List<String> skus = params.getSkusList();
        if (skus != null) {
            for (String sku : skus) {
                SkuDetails details = CATALOGUE.get(sku);
                if (details != null && details.getType().equals(params.getSkuType())) {
                    found.add(details);
                }
            }
        }
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The flow is shown, and the user backs out of it without paying.
        final PurchasesUpdatedListener listener = purchasesUpdatedListener;
        if (listener != null) {
            // No screen is started; the cancel is only posted to the main looper, so it arrives
            // once that looper runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                }
            });
        }
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        // Reports OK for any token without checking that it was ever purchased.
        listener.onConsumeResponse(result(BillingResponseCode.OK, ""), params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            // Pending purchases never occur in this store; the call is accepted as is.
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
