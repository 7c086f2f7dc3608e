/*
 * Fronts three Google components (login, billing and ads) behind one object whose methods forward
 * to them. Each component is created by its own init method and held in a field, and init runs all
 * three in that order. Every forwarding method checks its field first, so a call made before the
 * matching init does nothing, and the two methods that return values return null.
 */
package com.platform.sdk.google;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.GoogleAdmobSDK;
import com.google.android.gms.auth.api.GoogleLoginSDK;
import com.google.android.gms.auth.api.listener.GoogleLoginListener;
import com.google.android.gms.billing.GoogleBillingSDK;
import com.google.android.gms.billing.listener.GoogleBillingListener;
import com.google.android.gms.billing.listener.GoogleConsumeListener;
import com.google.android.gms.billing.listener.GoogleIssusListener;
import com.google.android.gms.billing.listener.GoogleQuerySkuDetailsListener;
import com.google.android.gms.billing.listener.GoogleRestoreSubListener;

import java.util.ArrayList;
import java.util.List;

public class BTGoogleSDK {

    private GoogleLoginSDK mGoogleLoginSDK = null;
    private GoogleBillingSDK mGoogleBillingSDK = null;
    private GoogleAdmobSDK mGoogleAdmobSDK = null;

    /**
     * The issue listener goes only to the billing component; login receives the activity and
     * client id, and ads receives just the activity.
     */
    public void init(Activity activity, String google_client_id, List<String> inapp_skuList, List<String> subs_skuList, GoogleIssusListener listener) {
        initLoginSDK(activity, google_client_id);
        initBillingSDK(activity, inapp_skuList, subs_skuList, listener);
        initAdmobSDK(activity);
    }

    public void initLoginSDK(Activity context, String google_client_id) {
        mGoogleLoginSDK = new GoogleLoginSDK();
        mGoogleLoginSDK.init(context, google_client_id);
    }

    public void initBillingSDK(Activity context, List<String> inapp_skuList, List<String> subs_skuList,
                               GoogleIssusListener listener) {
        mGoogleBillingSDK = new GoogleBillingSDK();
        mGoogleBillingSDK.init(context, inapp_skuList, subs_skuList, listener);
    }

    public void initAdmobSDK(Activity context) {
        mGoogleAdmobSDK = new GoogleAdmobSDK();
        mGoogleAdmobSDK.init(context);
    }

    public void login(final GoogleLoginListener listener) {
        if (mGoogleLoginSDK != null) {
            mGoogleLoginSDK.login(listener);
        }
    }

    public void logout() {
        if (mGoogleLoginSDK != null) {
            mGoogleLoginSDK.logout();
        }
    }

    /**
     * Forwards to the four-argument pay with an empty string as the SKU type, leaving how that is
     * handled to GoogleBillingSDK.
     */
    @Deprecated
    public void pay(String skuId, String developerPayload, GoogleBillingListener listener) {
        pay(skuId, "", developerPayload, listener);
    }

    public void pay(String skuId, String skuType, String developerPayload, GoogleBillingListener listener) {
        if (mGoogleBillingSDK != null) {
            mGoogleBillingSDK.pay(skuId, skuType, developerPayload, listener);
        }
    }

    public void consumePurchase(Purchase purchase, GoogleConsumeListener listener) {
        if (mGoogleBillingSDK != null) {
            mGoogleBillingSDK.consumePurchase(purchase, listener);
        }
    }

    /**
     * Wraps the single SKU id in a one-element list so both overloads reach the billing component
     * the same way.
     */
    public void querySkuDetails(String skuId, String skuType, GoogleQuerySkuDetailsListener listener) {
        List<String> skuList = new ArrayList<String>();
        skuList.add(skuId);

        querySkuDetails(skuList, skuType, listener);
    }

    public void querySkuDetails(List<String> skuList, String skuType, GoogleQuerySkuDetailsListener listener) {
        if (mGoogleBillingSDK != null) {
            mGoogleBillingSDK.querySkuDetails(skuList, skuType, listener);
        }
    }

    public void removeCacheDeveloperPayload(String sku) {
        if (mGoogleBillingSDK != null) {
            mGoogleBillingSDK.removeCacheDeveloperPayload(sku);
        }
    }

    /**
     * Returns null both when billing was never initialised and when the billing component itself
     * returns null; callers cannot tell these cases apart here.
     */
    public String readDeveloperPayload(String sku) {
        if (mGoogleBillingSDK != null) {
            return mGoogleBillingSDK.readDeveloperPayload(sku);
        }
        return null;
    }

    public void onRestoreSubscription(GoogleRestoreSubListener restoreListener) {
        if (mGoogleBillingSDK != null) {
            mGoogleBillingSDK.onRestoreSubscription(restoreListener);
        }
    }

    public BillingClient getBillingClient(Activity activity) {
        if (mGoogleBillingSDK != null) {
            return mGoogleBillingSDK.getBillingClient(activity);
        }
        return null;
    }

    /**
     * Only the login component receives activity results, and only through this method, so the
     * host activity has to forward them here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mGoogleLoginSDK != null) {
            mGoogleLoginSDK.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only the login component is told about destruction; billing and ads are left untouched.
     */
    public void onDestroy() {
        if (mGoogleLoginSDK != null) {
            mGoogleLoginSDK.onDestroy();
        }
    }

}
