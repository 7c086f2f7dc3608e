/*
 * Drives Google Play Billing for one-time (INAPP) and subscription (SUBS) products. init stores
 * both product id lists and builds a BillingClient with this object as purchase listener, then
 * connects. A successful setup clears the SkuDetails cache, checks subscription support, preloads
 * details for both lists, and queries owned purchases of both types so they can be passed to the
 * issue listener. pay saves the developer payload and product type for the sku in
 * GoogleBillingData, resolves its SkuDetails from cache or by query, and launches the billing
 * flow, whose outcome arrives in onPurchasesUpdated for the listener of the latest pay.
 * consumePurchase reads the saved type back to consume or acknowledge, and onConsumePurchases
 * sends that result to the caller's listener or, when there is none, to the issue listener.
 */
package com.google.android.gms.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.billing.bean.GoogleBillingData;
import com.google.android.gms.billing.bean.GoogleBillingResult;
import com.google.android.gms.billing.bean.GoogleConsumeResult;
import com.google.android.gms.billing.bean.GoogleIssusResult;
import com.google.android.gms.billing.listener.GoogleBillingListener;
import com.google.android.gms.billing.listener.GoogleConsumeListener;
import com.google.android.gms.billing.listener.GoogleIssusListener;
import com.google.android.gms.billing.listener.GoogleQuerySkuDetailsListener;
import com.google.android.gms.billing.listener.GoogleRestoreSubListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import newsdk.base.BTLog;

/**
 * Google Play Billing
 */
public class GoogleBillingSDK implements PurchasesUpdatedListener {

    // == 私有变量 ==
    private String TAG = "GoogleBillingSDK";
    private BillingClient mBillingClient                    = null;                // 用于Google支付的Client
    private Activity mActivity;
    private List<String> mINAPPSkusList                     = null;                // SKU商品id列表，用于设置、查询商品信息等，用的注册商品的id
    private List<String> mSUBSSkusList                      = null;
    /**
     * Written only by the setup callbacks: true after an OK setup, false after a non-OK setup or a
     * disconnect.
     */
    private boolean mIsServiceConnected;                                            // 是否已连接
    private boolean isFeatureSupportedSUBS;                                         // google是否支持订阅功能
    /**
     * Keyed by sku id, filled by querySkuDetails responses and cleared on each successful setup;
     * pay takes the launch details from here.
     */
    private Map<String, SkuDetails> mMapSkuDetails          = new HashMap<>();     // 保存查询到的商品信息
    private GoogleBillingData mGoogleBillingData            = null;                // 记录开发者信息
    private GoogleIssusListener mIssusListener              = null;                // 补单监听
    /**
     * Static, so it is shared by all instances and replaced by each pay call; onPurchasesUpdated
     * reports to it.
     */
    private static GoogleBillingListener mBillingListener   = null;

    /**
     *  初始化，设置Client和监听状态并开始连接
     */
    public void init(Activity activity, List<String> skusList_inapp,List<String> skusList_subs,GoogleIssusListener issusListener) {
        // pay, the payload methods and getSkuType use mGoogleBillingData, which is created here,
        // so init must run before them.
        this.mActivity = activity;
        this.mINAPPSkusList = skusList_inapp;
        this.mSUBSSkusList = skusList_subs;
        this.mIssusListener = issusListener;
        mBillingClient = BillingClient
                .newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        mGoogleBillingData = new GoogleBillingData();

        startConnection();
    }


    /**
     *  创建新的Client并设置监听
     * @param activity
     */
    public BillingClient getBillingClient(Activity activity) {
        // Builds a separate client with this object as listener without storing it, so the caller
        // owns it and its purchase updates also land in onPurchasesUpdated.
        return BillingClient
                .newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }


    public void onRestoreSubscription(final GoogleRestoreSubListener listener) {
        // A non-null purchase list goes to onSuccess whatever the response code, and only a null
        // list leads to onFailed.
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (list != null) {
                            listener.onSuccess(billingResult, list);
                        } else {
                            listener.onFailed();
                        }
                    }
                }
        );
    }


    /**
     * 功能描述: 拉起支付
     */
    public void pay(final String sku, final String skuType, final String developerPayload, final GoogleBillingListener listener) {
        mBillingListener = listener;

        // When not connected, a reconnect is started but this call fails at once with code -1, and
        // the caller has to retry after setup finishes.
        if(!mIsServiceConnected){
            startConnection();
            listener.onFailed(new GoogleBillingResult(-1, "StartConnection failed",null));
            return;
        }

        // 保存开发者信息
        mGoogleBillingData.save(mActivity, sku, developerPayload);

        // The product type is stored under the sku plus "skuType", next to the payload stored
        // under the bare sku, and getSkuType reads it back when the purchase is consumed.
        mGoogleBillingData.save(mActivity, sku+"skuType", skuType);

        List<String> skusList = new ArrayList<>();
        skusList.add(sku);

        // querySkuDetails answers synchronously when this single sku is already cached; otherwise
        // it fills mMapSkuDetails before calling onSuccess, so the map lookup below finds the
        // details.
        querySkuDetails(skusList, skuType,new GoogleQuerySkuDetailsListener() {
            @Override
            public void onSuccess(List<SkuDetails> skuDetailsList) {
                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    // The flow uses the cached SkuDetails for this sku, not the list passed to the
                    // callback.
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(mMapSkuDetails.get(sku)).build();
                    mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
                }else{
                    GoogleBillingResult result = new GoogleBillingResult(-1, "can not get sku details",null);
                    listener.onFailed(result);
                }
            }
            @Override
            public void onFail() {
                GoogleBillingResult result = new GoogleBillingResult(-1, "can not get sku details",null);
                listener.onFailed(result);
            }
        });
    }

    /* 功能描述: 支付回调 */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int code = billingResult.getResponseCode();
        String message = billingResult.getDebugMessage();
        GoogleBillingResult result = new GoogleBillingResult(code, message, list);

        // Purchase updates that arrive before any pay has set a listener are not reported
        // anywhere.
        if(mBillingListener == null){
            return;
        }

        // An OK code with a null list is reported as a failure.
        if (code == BillingClient.BillingResponseCode.OK && list != null) {
            mBillingListener.onSuccess(result);   // 支付成功
        } else {
            mBillingListener.onFailed(result);
            BTLog.e("googlepay", "pay failed! code:" + billingResult.getResponseCode() + " debugMessage:" + billingResult.getDebugMessage());

        }
    }

    /* 功能描述: 消耗商品 */
    public void consumePurchase(final Purchase purchase, final GoogleConsumeListener listener) {
        BTLog.d("google_pay", "ConsumePurchase Purchase:" + purchase.toString());
        String purchaseToken = purchase.getPurchaseToken();
        String type = null;

        // The loop leaves type holding the last sku of the purchase; for skus [a, b] it is b, and
        // that sku's saved type decides the branch.
        ArrayList<String> skulist  =purchase.getSkus();
        for (String s : skulist)
        {
            type = s;
        }

        type = getSkuType(type);
        // INAPP purchases are consumed, while SUBS purchases are only acknowledged and only if not
        // yet acknowledged; an acknowledged subscription or an unknown type produces no callback
        // to the listener.
        if(type == BillingClient.SkuType.INAPP)
        {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    BTLog.d("google_pay", "onConsumeResponse");
                    onConsumePurchases(billingResult,purchase, listener);
                }
            });
        }
        else if(type ==BillingClient.SkuType.SUBS)
        {
            if(!purchase.isAcknowledged())
            {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        BTLog.d("google_pay", "onAcknowledgePurchaseResponse");
                        onConsumePurchases(billingResult, purchase,listener);
                    }
                });
            }
        }

    }


    /* 功能描述: 清除SKU开发者信息 */
    public void removeCacheDeveloperPayload(String sku) {
        // Only the payload entry is removed; the sku plus "skuType" entry stays in storage.
        mGoogleBillingData.remove(mActivity, sku);
    }

    /* 功能描述: 读取SKU开发者信息 */
    public String readDeveloperPayload(String sku) {
        return mGoogleBillingData.read(mActivity, sku);
    }


    /**
     *  功能描述: 补单
     */
    private void issusPurchases() {
        // Runs after each successful setup as two independent async queries, one for INAPP and one
        // for SUBS, whose callbacks may arrive in either order.
        String skuType =BillingClient.ProductType.INAPP;
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(skuType).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (list != null) {
                            BTLog.d("google_pay", "IssusPurchases INAPP:" + list.size());
                            for (Purchase purchase : list) {
                                BTLog.d("google_pay", "Purchase:" + purchase.toString());
                                // A null listener makes onConsumePurchases treat this as a
                                // restored purchase and pass it to mIssusListener; nothing is
                                // consumed here.
                                onConsumePurchases(billingResult,purchase, null);
                            }
                        }
                    }
                }
        );

        skuType = BillingClient.ProductType.SUBS;
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(skuType).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (list != null) {
                            BTLog.i("google_pay", "IssusPurchases SUBS:" + list.size());
                            for (Purchase purchase : list) {
                                BTLog.i("google_pay", "Purchase:" + purchase.toString());
                                onConsumePurchases(billingResult, purchase,null);
                            }
                        }
                    }
                }
        );
    }


    /**
     * 功能描述: 开始连接Google API
     */
    private void startConnection() {
        // Does nothing before init has built the client.
        if (mBillingClient == null) {
            return;
        }

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "onBillingSetupFinished");
                // Reset first so that any non-OK result leaves the flag false.
                mIsServiceConnected = false;

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    mIsServiceConnected = true;

                    // The cache is emptied on every successful setup, so details are fetched again
                    // after each reconnect.
                    mMapSkuDetails.clear();

                    BillingResult isSupported = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
                    if (isSupported != null && isSupported.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    {
                        isFeatureSupportedSUBS = true;
                    }

                    // Null listeners mean these queries only fill mMapSkuDetails for later pay
                    // calls.
                    querySkuDetails(mINAPPSkusList, BillingClient.SkuType.INAPP,null);
                    querySkuDetails(mSUBSSkusList, BillingClient.SkuType.SUBS,null);

                    issusPurchases(); // 补单
                }
                else{
                    BTLog.e("googlepay", "pay failed! code:" + billingResult.getResponseCode() + " debugMessage:" + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected");
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * 功能描述: 查询商品信息
     */
    public void querySkuDetails(final List<String> skuList, final String type, final GoogleQuerySkuDetailsListener listener)
    {
        BTLog.d("google_pay", "skuList: " + skuList + "======type：" + type);

        // A reconnect is started but the query below still runs at once on the current client.
        if(!mIsServiceConnected){
            startConnection();
        }

        if (skuList == null) {
            return;
        }

        // The cache shortcut applies only to single-id lists; for example, a cached ["gold"]
        // returns its details to the listener synchronously with no request, while lists of two or
        // more ids are always queried.
        if(skuList.size() == 1){
            final String sku = skuList.get(0);
            if(mMapSkuDetails.containsKey(sku)){

                if(listener != null){

                    List<SkuDetails> skuDetailsList = new ArrayList<>();
                    skuDetailsList.add(mMapSkuDetails.get(sku));
                    listener.onSuccess(skuDetailsList);
                }
                return;
            }
        }


        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(type);

        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        BTLog.d("google_pay", "getDebugMessage: " + billingResult.getDebugMessage() + "----------getResponseCode："+ billingResult.getResponseCode());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null)
                        {
                            BTLog.d("google_pay", "查询[" + type + "]商品信息数量: " + list.size());
                            for (SkuDetails skuDetails : list)
                            {
                                synchronized (mMapSkuDetails) {
                                    String sku = skuDetails.getSku();
                                    BTLog.d("google_pay", "[" + type + "]商品信息: " + skuDetails.toString());
                                    // Each response entry overwrites any earlier details stored
                                    // for the same sku.
                                    mMapSkuDetails.put(sku, skuDetails);
                                }
                            }
                            if (listener!=null){
                                listener.onSuccess(list);
                            }
                        }else{
                            // A non-OK code or a null list goes to onFail, and without a listener
                            // it is only logged.
                            if (listener!=null){
                                listener.onFail();
                            }
                            BTLog.e("googlepay", "pay failed! code:" + billingResult.getResponseCode() + " debugMessage:" + billingResult.getDebugMessage());

                        }
                    }
                });
    }


    /**
     * 功能描述: 处理消耗/确认结果
     */
    private void onConsumePurchases(BillingResult billingResult, Purchase purchase, GoogleConsumeListener listener) {
        // A null result is ignored, so no listener is called.
        if (billingResult == null) {
            return;
        }

        int code = billingResult.getResponseCode();
        String message = billingResult.getDebugMessage();
        // A null listener marks the restore path: only an OK result with a purchase reaches
        // mIssusListener, and failures are dropped.
        if (listener == null) {

            if(mIssusListener != null && code == BillingClient.BillingResponseCode.OK && purchase != null){  // 补单
                mIssusListener.onSuccess(new GoogleIssusResult(code, message, purchase));
            }
            return;
        }

        // A consume or acknowledge result reaches the caller's listener as success only when the
        // code is OK and the purchase is present.
        if (code == BillingClient.BillingResponseCode.OK && purchase != null) {
            listener.onSuccess(new GoogleConsumeResult(code, message, purchase));   // 消耗成功
        } else {
            listener.onFailed(new GoogleConsumeResult(code, message));
            BTLog.e("googlepay", "pay failed! code:" + code + " debugMessage:" + message);

        }


    }


    /**
     * 功能描述: 读取本地保存的SkuType，必须在拉起充值的时候保存进去
     */
    private String getSkuType(String sku) {
        // Reads the key written by pay; any stored value other than the INAPP or SUBS type gives
        // "", so consumePurchase takes neither branch.
        String skuType = mGoogleBillingData.read(mActivity, sku + "skuType");
        if(skuType.equals(BillingClient.SkuType.INAPP))
        {
            return BillingClient.SkuType.INAPP;
        }
        else if(skuType.equals(BillingClient.SkuType.SUBS))
        {
            return BillingClient.SkuType.SUBS;
        }
        return "";
    }
}
