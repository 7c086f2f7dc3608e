/*
 * Acts as the single hub the game uses for account, store and purchase work, with shared state
 * held on one lazily created instance. initSDK copies the app identity, sets the server base URLs,
 * starts a server clock sync and, once the version check answers, gives the configured product ids
 * to the billing helper. Login, switch, bind, agreement and user center store the caller's
 * callback and start PlatformActivity with an "action" extra, so that activity reads the callbacks
 * back through the getters. A purchase runs as a chain of async steps (pay, querySkuDetails,
 * createOrder, googlePay, postOrderInfo, consume, postPurchaseconfirm), and each step starts the
 * next from its own callback. Query results for the game are sent as AndroidNDKHelper
 * "receiveCallBack" messages tagged with codes such as "37", "45", "47" and "48".
 */
package com.branefen.lib;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.branefen.activity.PlatformActivity;
import com.branefen.bean.DevInfo;
import com.branefen.bean.PayInfo;
import com.branefen.bean.UserInfo;
import com.branefen.callback.BindCallBack;
import com.branefen.callback.InitCallBack;
import com.branefen.callback.LoginCallBack;
import com.branefen.callback.LogoutCallBack;
import com.branefen.callback.PayCallBack;
import com.branefen.callback.WebCallBack;
import com.branefen.db.DBOpenHelper;
import com.bt.http.HttpCallback;
import com.bt.http.HttpClient;
import com.bt.http.HttpParams;
import com.branefen.utils.DeviceUuidFactory;
import com.branefen.utils.Urls;
import com.branefen.utils.Utils;
import com.branefen.view.Alert;
import com.google.android.gms.billing.bean.GoogleBillingResult;
import com.google.android.gms.billing.bean.GoogleConsumeResult;
import com.google.android.gms.billing.bean.GoogleIssusResult;
import com.google.android.gms.billing.listener.GoogleBillingListener;
import com.google.android.gms.billing.listener.GoogleConsumeListener;
import com.google.android.gms.billing.listener.GoogleIssusListener;
import com.google.android.gms.billing.listener.GoogleQuerySkuDetailsListener;
import com.google.android.gms.billing.listener.GoogleRestoreSubListener;
import com.platform.sdk.facebook.BTFacebookLogin;
import com.platform.sdk.google.BTGoogleSDK;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import newsdk.base.BTLog;
import newsdk.base.SDKHelper;
import newsdk.easyndk.AndroidNDKHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK业务中心
 */
public class GamePlatform {


    /**
     * Login type codes. login passes whatever int it receives to PlatformActivity as the
     * "logintype" extra and does not check it against these values.
     */
    public static final int LOGIN_PLATFORM = 1;
    public static final int LOGIN_GUEST = 2;
    public static final int LOGIN_INHER_CODE = 3;

    /**
     * These identity values are copied from DevInfo by initSDK. They start as "" so the getters
     * return an empty string rather than null before init. login and switchAccount treat an empty
     * app id as a sign that initSDK has not run.
     */
    private String mAppId = "";
    private String mAppKey = "";
    private String mMediaId = "";
    private String mWxAppid = "";
    private String mChannel = "";

    /**
     * This is the context given to initSDK, and it is kept for later calls that take no context of
     * their own, such as enterUserCenter, the purchase chain and billing init. It is null until
     * initSDK runs.
     */
    private Context mContext;
    /**
     * Callbacks are stored on the instance because PlatformActivity and the async HTTP and billing
     * callbacks reach them later. Each new call of login or switchAccount, openBind,
     * enterUserCenter or pay replaces the previously stored one.
     */
    private LoginCallBack loginCallBack;
    private BindCallBack mBindCallback;
    /**
     * Signed-in user. It is null before login and after logout, and then getUserName and getToken
     * return null.
     */
    private UserInfo mUser;
    private WebCallBack webCallBack;
    private PayCallBack payCallBack;
    /**
     * Created on demand by getGoogleSDK. Every use in this class goes through that getter, so this
     * field is never read while still null.
     */
    private BTGoogleSDK mGoogleSDK;

    //测试专用
    private boolean debug = false;
    //本地与服务器的时间差（秒）
    private long diffTime = 0L;
    //是否获取到服务器时间
    private boolean isGetTime = false;
    /**
     * getClass() is resolved at runtime, so a subclass logs under its own simple name.
     */
    protected String tag = getClass().getSimpleName();
    /**
     * True while a store purchase started by googlePay is open. A second googlePay call in that
     * window returns without starting a purchase or calling payCallBack.
     */
    private boolean paying = false;


    /**
     * Shared instance created by getInstance. All state above lives on it, so every caller sees
     * the same user, callbacks and config.
     */
    private static GamePlatform m_instance;

    /**
     * The constructor is protected, so outside this package and its subclasses the instance can
     * only be obtained through getInstance.
     */
    protected GamePlatform() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GamePlatform getInstance() {
        if (m_instance == null) {
            m_instance = new GamePlatform();
        }
        return m_instance;
    }

    /**
     * 登录回调
     *
     * @return
     */
    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }


    public BindCallBack getBindCallback() {
        return mBindCallback;
    }

    /**
     * web回调
     *
     * @return
     */
    public WebCallBack getWebCallBack() {
        return webCallBack;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * @return 获取mediaId
     */
    public String getMediaId() {
        return mMediaId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }


    public void setUser(UserInfo user) {
        mUser = user;
    }

    public UserInfo getUser() {
        return mUser;
    }

    /**
     * Returns null instead of throwing when no user is set.
     */
    public String getUserName() {
        return mUser != null ? mUser.getUserName() : null;
    }

    /**
     * When this returns null, postOrderInfo and postPurchaseconfirm fall back to the token stored
     * in the developer payload.
     */
    public String getToken() {
        return mUser != null ? mUser.getToken() : null;
    }

    public String getWxAppid() {
        return mWxAppid;
    }

    public String getChannel() {
        return mChannel;
    }


    public PayCallBack getPayCallBack() {
        return payCallBack;
    }

    public boolean isDebug() {
        return debug;
    }


    /**
     * Creates the billing and sign-in helper on first use, so it exists even when initSDK never
     * reached initBillingSDK. Later calls return the same helper.
     */
    public BTGoogleSDK getGoogleSDK() {
        if (mGoogleSDK == null) {
            mGoogleSDK = new BTGoogleSDK();
        }

        return mGoogleSDK;
    }

    /**
     * SDK初始化
     *
     * @param context
     * @param devInfo
     * @param callBack
     */
    public void initSDK(final Context context, DevInfo devInfo, final InitCallBack callBack) {
        // The identity fields and mContext are set first because getServerTime, the version-check
        // callback and every later request read them from the instance.
        mAppId = devInfo.getAppId();
        mAppKey = devInfo.getAppKey();
        debug = devInfo.isDebug();
        mContext = context;
        mWxAppid = devInfo.getWxAppId();
        mMediaId = devInfo.getMediaId();
        mChannel = devInfo.getChannel();
        // Reads urls.json from the assets and chooses the debug or online pair of hosts by the
        // debug flag. "/sdk/" and "/user/" are appended so request code only needs to add an
        // endpoint name. A missing asset or key is only printed, and Urls keeps whatever values it
        // already had.
        try {
            InputStream is = context.getAssets().open("urls.json");
            BufferedInputStream bis = new BufferedInputStream(is);
            // The buffer is sized from available(), filled by one read and decoded with the
            // platform default charset.
            byte[] buff = new byte[bis.available()];
            bis.read(buff);
            bis.close();

            String jsonStr = new String(buff);
            JSONObject json = new JSONObject(jsonStr);
            if (debug) {
                Urls.BASE_LOGIN_URL = json.getString("DEBUG_LOGIN_URL") + "/sdk/";
                Urls.WEB_BASE_LOGIN_URL = json.getString("DEBUG_WEB_URL") + "/user/";
            } else {
                Urls.BASE_LOGIN_URL = json.getString("ONLINE_LOGIN_URL") + "/sdk/";
                Urls.WEB_BASE_LOGIN_URL = json.getString("ONLINE_WEB_URL") + "/user/";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the URLs are set because the time request is built from
        // Urls.BASE_LOGIN_URL. Its return value is ignored here; only the diffTime side effect
        // matters.
        getServerTime();
        // Billing setup waits for the version check. Code -1 reads the bundled
        // channel_sdkconfig.json asset. Any other code reads the file at getPayConfig's path and
        // falls back to the asset when that path is null.
        VersionManger.getInstance().updateVersion(context, new InitCallBack() {
            @Override
            public void callback(int code, String msg) {
                try {
                    String path = VersionManger.getInstance().getPayConfig(mContext);
                    InputStream inPut;
                    if (code == -1) {
                        inPut = mContext.getAssets().open("channel_sdkconfig.json");
                    } else {
                        if (path != null) {
                            inPut = new FileInputStream(path);
                        } else {
                            inPut = mContext.getAssets().open("channel_sdkconfig.json");
                        }
                    }
                    byte[] buff = new byte[inPut.available()];
                    inPut.read(buff);
                    inPut.close();
                    String msgStr = new String(buff);
                    JSONObject jsonObject = new JSONObject(msgStr);
                    // The expected shape is pay.google.INAPP and pay.google.SUBS, each an object
                    // that maps keys to store product ids. If any level is missing a JSONException
                    // is thrown, which lands in the catch and reports -1.
                    JSONObject payObject = jsonObject.getJSONObject("pay").getJSONObject("google");
                    JSONObject in_app_object = payObject.getJSONObject("INAPP");
                    JSONObject subs_object = payObject.getJSONObject("SUBS");

                    // Only the map values are passed to billing init; the keys are used only to
                    // walk the objects. Because these are HashMaps, the id lists come out in no
                    // fixed order.
                    Map<String, String> inappSkus = new HashMap<>();
                    Map<String, String> subsSkus = new HashMap<>();


                    Iterator<String> iterator = in_app_object.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        inappSkus.put(key, in_app_object.getString(key));
                    }

                    iterator = subs_object.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        subsSkus.put(key, subs_object.getString(key));
                    }

                    // Billing init needs an Activity. With any other kind of context this step is
                    // skipped and the caller still receives code 0.
                    if (mContext instanceof Activity) {
                        //初始化SDK
                        getGoogleSDK().initBillingSDK((Activity) mContext, new ArrayList<String>(inappSkus.values()), new ArrayList<String>(subsSkus.values()), new GoogleIssusListener() {
                            // postOrderInfo gets a null order id and a null payInfo here. That
                            // makes it recover the order id, server id and token from the
                            // developer payload cached for the purchase's sku.
                            @Override
                            public void onSuccess(GoogleIssusResult purchase) {
                                //未完成的购买，通知服务器补单
                                postOrderInfo(purchase.getPurchase(), null, null);
                            }
                        });
                    }
                    // msg is the version check's own message. It is passed through unchanged, with
                    // 0 on success and -1 when reading or parsing the config fails.
                    callBack.callback(0, msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.callback(-1, msg);
                }
            }
        });


    }

    /**
     * Returns the current epoch time in seconds, as a string, for request parameters. Until a sync
     * succeeds it returns the device clock and sends a request whose answer sets diffTime to
     * device seconds minus server seconds. After that it subtracts the offset: for example, device
     * 1000 and server 940 give diffTime 60, so a later device reading of 1010 is sent as 950.
     */
    public String getServerTime() {
        long time = System.currentTimeMillis() / 1000;
        if (!isGetTime) {
            // The request uses mContext, so it depends on initSDK having stored a context. Every
            // call made before the first successful answer sends another request.
            HttpClient.defaultClient().httpGet(mContext, Urls.BASE_LOGIN_URL + Urls.getTime, null, new HttpCallback() {
                @Override
                public void onResponse(int code, String response) {
                    if (code == 0) {
                        try {
                            if (!Utils.isEmptyOrNull(response)) {
                                JSONObject jsonObject = new JSONObject(response);
                                // optInt yields 0 when "time" is missing or not numeric, and the
                                // flag is still set in that case. diffTime then equals the whole
                                // device clock.
                                long serverTime = jsonObject.optInt("time");
                                diffTime = System.currentTimeMillis() / 1000 - serverTime;
                                isGetTime = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // isGetTime stays false here, so the next getServerTime call sends the
                        // request again.
                        BTLog.w(tag, "get time failed");
                    }
                }
            });
        } else {
            time = time - diffTime;
        }
        return String.valueOf(time);
    }

    /**
     * 登录执行
     *
     * @param context
     * @param callBack
     */
    public void login(Context context, int logintype, LoginCallBack callBack) {
        //是否初始化SDK 根据APPID
        if (!Utils.isEmptyOrNull(getAppId())) {
            // When the app id is empty the method returns without ever calling callBack. The
            // callback is stored before startActivity so PlatformActivity can read it through
            // getLoginCallBack.
            loginCallBack = callBack;
            Intent intent = new Intent(context, PlatformActivity.class);
            intent.putExtra("action", "login");
            intent.putExtra("logintype", logintype);
            // NEW_TASK allows starting from a non-Activity context. overridePendingTransition(0,
            // 0) removes the transition animation when the context is an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (context instanceof Activity) {
                Activity act = (Activity) context;
                act.overridePendingTransition(0, 0);
            }
        }

    }

    /**
     * 切换账号
     *
     * @param context
     * @param callBack
     */
    public void switchAccount(Context context, LoginCallBack callBack) {
        // This is the same launch as login but with action "switch" and no login type. It shares
        // loginCallBack, so a switch replaces a pending login callback.
        if (!Utils.isEmptyOrNull(getAppId())) {
            loginCallBack = callBack;
            Intent intent = new Intent(context, PlatformActivity.class);
            intent.putExtra("action", "switch");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (context instanceof Activity) {
                Activity act = (Activity) context;
                act.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * 执行登出操作
     */
    public void logout(Context context, LogoutCallBack callBack) {
        // Clears the default user in the local database, signs out of BTFacebookLogin and the
        // billing helper, and drops mUser so getToken returns null. The database is reached
        // through mContext, not through the context argument.
        DBOpenHelper.getInstace(mContext).cancelDefaultUser();
        BTFacebookLogin.getInstance().logout();
        getGoogleSDK().logout();
        mUser = null;
        if (callBack != null) {
            callBack.callback();

        }

    }

    /**
     * 获取绑定状态
     */
    public void getUserBind(final Context context) {
        // Builds a signed GET request. The sign is added last, after all other parameters,
        // including the time corrected by the server offset.
        HttpParams params = new HttpParams();
        params.put("pl", "zyxphone");
        params.put("os", "android");
        params.put("appid", GamePlatform.getInstance().getAppId());
        params.put("token", GamePlatform.getInstance().getToken());
        String language = Utils.getLanguage(context);
        params.put("language", language);
        params.put("time", GamePlatform.getInstance().getServerTime());
        params.put("sign", Utils.getSign(params, GamePlatform.getInstance().getAppKey()));
        HttpClient.defaultClient().httpGet(context, Urls.BASE_LOGIN_URL + Urls.getuserextra, params, new HttpCallback() {
            @Override
            public void onResponse(int code, String response) {
                if (code == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errornu = jsonObject.getInt("errornu");
                        // A non-zero errornu, a bad answer or a failed request sends status "1".
                        if (errornu == 0) {
                            // The three flags are passed on as the strings the server sent;
                            // optString gives "" when a key is missing. bindSsos is passed as the
                            // raw JSONArray, or null when it is absent.
                            JSONObject data = jsonObject.optJSONObject("data");
                            String isBindSsos = data.optString("isBindSsos");
                            String isRealname = data.optString("isRealname");
                            String isBindPhone = data.optString("isBindPhone");
                            JSONArray bindSsos = data.optJSONArray("bindSsos");
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("isBindSsos", isBindSsos);
                            hashMap.put("isRealname", isRealname);
                            hashMap.put("isBindPhone", isBindPhone);
                            hashMap.put("bindSsos", bindSsos);
                            AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack("45", "0", "", hashMap));
                        } else {
                            AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack("45", "1", "", null));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack("45", "1", "", null));
                    }

                } else {
                    AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack("45", "1", "", null));
                }
            }
        });
    }

    /**
     * 获取商品的价格和货币符号
     *
     * @param sku
     * @param skuType
     */
    public void getMonetaryUnit(String sku, String skuType) {
        // Queries billing for one product and reports code "37" with the currency symbol and the
        // ISO code. An empty result or a failed query reports "37" with "1".
        GamePlatform.getInstance().getGoogleSDK().querySkuDetails(sku, skuType, new GoogleQuerySkuDetailsListener() {
            @Override
            public void onSuccess(List<SkuDetails> skuDetails) {
                if (skuDetails == null || skuDetails.size() <= 0) {
                    AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack("37", "1", "失败", null));
                    return;
                }
                // Only the first returned detail is used.
                SkuDetails skuDetail = skuDetails.get(0);
                String currencyCode = skuDetail.getPriceCurrencyCode();
                Log.d("BTSDK", "onSuccess: " + skuDetail);
                // When the currency code is null, no message is sent, so the game receives neither
                // success nor failure.
                if (currencyCode != null) {
                    Currency currency = Currency.getInstance(currencyCode);
                    String symbol = currency.getSymbol();
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("unit", symbol);
                    hashMap.put("type", currencyCode);
                    AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack("37", "0", "成功", hashMap));
                }
            }

            @Override
            public void onFail() {
                AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack("37", "1", "失败", null));
            }
        });
    }

    /**
     * 获取商品的价格和货币符号
     *
     * @param productIds
     * @param skuType
     */
    public void getPayInfo(String productIds, final String skuType) {
        try {

            // productIds is a JSON object whose keys are the game's own ids and whose values are
            // store product ids. Only the values are queried.
            JSONObject jsonObject = new JSONObject(productIds);

            List<String> list = new ArrayList<>();
            final HashMap<String, String> hashMap = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            // Each store id is queried once per game id that names it. The game-id-to-store-id
            // pairs are kept so prices can be mapped back afterwards.
            while (iterator.hasNext()) {
                String key = iterator.next();
                String sku = jsonObject.getString(key);
                list.add(sku);
                hashMap.put(key, jsonObject.getString(key));
            }
            GamePlatform.getInstance().getGoogleSDK().querySkuDetails(list, skuType, new GoogleQuerySkuDetailsListener() {
                @Override
                public void onSuccess(List<SkuDetails> skuDetails) {
                    Log.d("getPayInfo", "onSuccess: " + skuDetails);
                    // An empty or null detail list is reported as code "48" failure, with "list is
                    // null" as the message.
                    if (skuDetails == null || skuDetails.size() <= 0) {
                        BTLog.d("getPayInfo", "list is null");
                        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack("48", "1", "list is null", null));
                        return;
                    }
                    HashMap<String, Object> data = new HashMap<>();
                    HashMap<String, String> priceByProductId = new HashMap<>();
                    for (int i = 0; i < skuDetails.size(); i++) {
                        SkuDetails skuDetail = skuDetails.get(i);
                        // Micro-units are turned into the price with its fraction: 4,990,000 micros
                        // gives "4.99", and 160,000,000 gives "160".
                        String priceAmount = BigDecimal.valueOf(skuDetail.getPriceAmountMicros(), 6).stripTrailingZeros().toPlainString();
                        String productId = skuDetail.getSku();
                        priceByProductId.put(productId, priceAmount);
                        String currencyCode = skuDetail.getPriceCurrencyCode();

                        // symbol and currency are overwritten for each product, so the message
                        // carries the last product's currency. A null code keeps the value from an
                        // earlier product, or leaves the key absent.
                        if (currencyCode != null) {
                            Currency currency = Currency.getInstance(currencyCode);
                            String symbol = currency.getSymbol();
                            data.put("symbol", symbol);
                            data.put("currency", currencyCode);
                        }
                    }
                    // Maps each game id back to the price of its store id; a store id missing from
                    // the results gives a null price. For example, {"r1":"gems_100"} with gems_100
                    // priced at 4,990,000 micros yields rechargeid {"r1":"4.99"}.
                    Map<String, String> rechargeMap = new HashMap<>();
                    for (Map.Entry<String, String> entry : hashMap.entrySet()
                    ) {
                        rechargeMap.put(entry.getKey(), priceByProductId.get(entry.getValue()));
                    }
                    data.put("rechargeid", rechargeMap);
                    data.put("skuType", skuType);
                    // The data map, including the nested rechargeid map, is wrapped as a
                    // JSONObject and sent under "data" with code "48" success.
                    JSONObject jsonObject =new JSONObject(data);
                    HashMap<String, Object> message = new HashMap<>();
                    message.put("data",jsonObject);
                    AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack("48", "0", "成功", message));
                }

                @Override
                public void onFail() {
                    BTLog.d("getPayInfo", "google play请求失败");
                    AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack("48", "1", "google play请求失败", null));
                }
            });
        } catch (JSONException e) {
            // A productIds string that is not valid JSON object text ends here with a code "48"
            // failure.
            e.printStackTrace();
            AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack("48", "1", "失败", null));

        }

    }

    /**
     * 恢复订阅
     *
     * @param serverId
     */
    public void onRestoreCompletedTransactions(final String serverId) {
        // Restores subscriptions. Each returned purchase is posted separately as action
        // "purchaserestoring", so the game gets one "47" message per purchase rather than one in
        // total. A null list sends nothing, and onFailed sends a single "47" failure.
        GamePlatform.getInstance().getGoogleSDK().onRestoreSubscription(new GoogleRestoreSubListener() {
            @Override
            public void onSuccess(BillingResult billingResult, List<Purchase> purchases) {
                if (purchases != null) {
                    BTLog.i("google_pay", "SUBS:" + purchases.size());
                    for (final Purchase purchase : purchases) {
                        // The purchase JSON is taken from Purchase.toString with the leading
                        // "Purchase. Json: " label removed. The purchase steps further down use
                        // getOriginalJson instead.
                        final String newPurchase = purchase.toString().replace("Purchase. Json: ", "");
                        BTLog.i("google_pay", "SUBS Purchase:" + newPurchase);
                        HttpParams params = new HttpParams();

                        params.put("action", "purchaserestoring");
                        params.put("version", "3");
                        params.put("inapp_purchase_data", newPurchase);
                        params.put("inapp_data_signature", purchase.getSignature());
                        params.put("token", GamePlatform.getInstance().getToken());
                        params.put("serverid", serverId);
                        params.put("pl", "google");
                        params.put("os", "android");
                        params.put("time", GamePlatform.getInstance().getServerTime());
                        String language = Utils.getLanguage(mContext);
                        params.put("language", language);
                        params.put("uuid", DeviceUuidFactory.getUUID(GamePlatform.getInstance().getContext()).toString());
                        params.put("sign", Utils.getSign(params, GamePlatform.getInstance().getAppKey()));

                        // Urls.googlePay is a format pattern, and String.format inserts the app id
                        // into it.
                        String url = String.format(Urls.BASE_LOGIN_URL + Urls.googlePay, GamePlatform.getInstance().getAppId());
                        BTLog.i("ceshi", "google_pay: " + url);
                        HttpClient.defaultClient().httpPost(url, params, new HttpCallback() {
                            @Override
                            public void onResponse(int code, String response) {
                                BTLog.i("google_pay", "SUBS code:" + code + ",response:" + response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // This endpoint answers with "errorno", unlike the account
                                    // endpoints, which use "errornu". The HTTP code is not
                                    // checked; a body that fails to parse or lacks the key is
                                    // reported as failure.
                                    int errorno = jsonObject.getInt("errorno");
                                    if (errorno == 0) {
                                        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack("47", "0", "成功", null));
                                    } else {
                                        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack("47", "1", "失败", null));
                                        BTLog.e("google_pay", "SUBS faild: errorno" + errorno + ",msg: " + jsonObject.optString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack("47", "1", "失败", null));
                                    BTLog.e("google_pay", "SUBS faild: code:" + code + ",exception: " + e.getMessage());
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed() {
                AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack("47", "1", "没有订阅信息", null));

            }
        });
    }

    /**
     * Fetches an inheritance code using parameters completed by Utils.generateParams, then shows
     * the code in a dialog. A non-zero errornu shows errordesc as a toast. A non-zero HTTP code
     * does nothing at all.
     */
    public void generateInherCode(final Context context) {
        HttpParams params = new HttpParams();
        params.put("action", "getcode");
        params.put("token", GamePlatform.getInstance().getToken());
        HttpClient.defaultClient().httpGet(context, Urls.BASE_LOGIN_URL + Urls.acinherit,
                Utils.generateParams(params, context), new HttpCallback() {
                    @Override
                    public void onResponse(int code, String response) {
                        if (code == 0) {
                            try {
                                JSONObject json = new JSONObject(response);
                                int errornu = json.getInt("errornu");
                                String errordesc = json.getString("errordesc");
                                if (errornu != 0) {
                                    Toast.makeText(context, errordesc, Toast.LENGTH_LONG).show();
                                } else {
                                    JSONObject data = json.getJSONObject("data");
                                    // Declared final so the copy button's listener can capture it.
                                    final String inheritcode = data.getString("inheritcode");
                                    LayoutInflater inflater = LayoutInflater.from(context);
                                    View contentView = inflater.inflate(Utils.findLayoutID(context, "gamesdk_dialog_inher_create"), null);
                                    EditText input = contentView.findViewById(Utils.findID(context,
                                            "gamesdk_id_inhercode_create"));
                                    input.setText(inheritcode);
                                    Alert alert = new Alert(context);
                                    alert.setContentView(contentView);
                                    // Close is added as the positive button and Copy as the
                                    // negative. Pressing Copy shows a toast and fills the
                                    // clipboard but leaves the dialog open.
                                    alert.addPositive(Utils.getString(Utils.findStringID(context, "gamesdk_string_close")), new Alert.OnClickListener() {
                                        @Override
                                        public void onClick(Alert alert, View v) {
                                            alert.dismiss();
                                        }
                                    });
                                    alert.addNegative(Utils.getString(Utils.findStringID(context, "gamesdk_string_copy")), new Alert.OnClickListener() {
                                        @Override
                                        public void onClick(Alert alert, View v) {
                                            // A string resource id is passed here, so the int
                                            // overload of makeText resolves the text.
                                            Toast.makeText(context,Utils.findStringID(context,"gamesdk_string_copy_success"),Toast.LENGTH_SHORT).show();
                                            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                            // The code is trimmed before it goes to the clipboard,
                                            // while the edit field shows it untrimmed.
                                            clip.setText(inheritcode.trim());
                                        }
                                    });
                                    alert.setClose(true);
                                    alert.setCancelable(false);
                                    alert.showDialog();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure while parsing or building the dialog shows a generic
                                // toast instead of the dialog.
                                Toast.makeText(context, Utils.findStringID(context, "gamesdk_string_inhercode_create_exception"), Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                });
    }


    /**
     * 进入用户中心
     *
     * @param callBack
     */
    public void enterUserCenter(WebCallBack callBack) {
        // The callback is stored even when there is no token, and in that case no page opens. The
        // signed parameters become the query of the page URL through Utils.jointUrl, and
        // PlatformActivity opens that URL under action "usercenter".
        webCallBack = callBack;
        if (!Utils.isEmptyOrNull(getToken())) {
            HttpParams params = new HttpParams();
            params.put("appid", getAppId());
            params.put("username", getUserName());
            params.put("token", getToken());
            params.put("os", "android");
            params.put("mediaid", getMediaId());
            params.put("time", getServerTime());
            params.put("ext", "1");
            params.put("ext2", "1");
            String language = Utils.getLanguage(mContext);
            params.put("language", language);
            params.put("sign", Utils.getSign(params, getAppKey()));
            String url = Utils.jointUrl(Urls.WEB_BASE_LOGIN_URL + Urls.userCenter, params);
            Intent intent = new Intent(mContext, PlatformActivity.class);
            intent.putExtra("action", "usercenter");
            intent.putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            if (mContext instanceof Activity) {
                Activity act = (Activity) mContext;
                act.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * 进入用户中心
     *
     * @param callBack
     */
    public void enterUserCenter(WebCallBack callBack, JSONObject jsonObject) {
        // Works like the single-argument form, except that every key of jsonObject is added as a
        // string parameter before signing. The extra keys therefore go into the URL and into the
        // sign input.
        webCallBack = callBack;
        if (!Utils.isEmptyOrNull(getToken())) {
            HttpParams params = new HttpParams();
            params.put("appid", getAppId());
            params.put("username", getUserName());
            params.put("token", getToken());
            params.put("os", "android");
            params.put("mediaid", getMediaId());
            params.put("time", getServerTime());
            params.put("ext", "1");
            params.put("ext2", "1");
            String language = Utils.getLanguage(mContext);
            params.put("language", language);
            if (jsonObject != null) {
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.optString(key);
                    params.put(key, value);
                }
            }
            params.put("sign", Utils.getSign(params, getAppKey()));
            String url = Utils.jointUrl(Urls.WEB_BASE_LOGIN_URL + Urls.userCenter, params);
            Intent intent = new Intent(mContext, PlatformActivity.class);
            intent.putExtra("action", "usercenter");
            intent.putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            if (mContext instanceof Activity) {
                Activity act = (Activity) mContext;
                act.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * 打开协议
     */
    public void openAgreement(Context context) {
        // Unlike the other launches, this one stores no callback and applies no transition
        // override.
        Intent intent = new Intent(context, PlatformActivity.class);
        intent.putExtra("action", "agree");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开绑定页面
     */
    public void openBind(Context context, BindCallBack callBack) {
        // Passes force 0, which opens the bind page whenever a user is signed in.
        openBind(context, 0, callBack);
    }

    /**
     * 打开绑定页面
     */
    public void openBind(Context context, int force, BindCallBack callBack) {
        // A null callback makes the whole call a no-op, since every outcome below is reported
        // through it.
        if (callBack == null) {
            return;
        }
        if (getUser() != null) {
            // && binds tighter than ||, so the page opens when force is 0, or when the user has no
            // bound SSO type and has type 1. For example, force 1 with a type 2 user reports 0
            // with "No need to open bind".
            if (getUser().getBindSSonType().length() == 0 && getUser().getType() == 1 || force == 0) {
                mBindCallback = callBack;
                Intent intent = new Intent(context, PlatformActivity.class);
                intent.putExtra("action", "bind");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (context instanceof Activity) {
                    Activity act = (Activity) context;
                    act.overridePendingTransition(0, 0);
                }
                return;
            }
            callBack.callback(0, "No need to open bind");
        } else {
            callBack.callback(-1, "user is null");
            BTLog.e("openBind", "user is null");
        }
    }

    /**
     * 获取版本名
     *
     * @param context
     * @return
     */
    private String getAppVersionName(Context context) {
        // Returns "" when the package lookup fails. PackageInfo.versionName can itself be null
        // when the manifest sets none.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }

    /**
     * 内购操作
     *
     * @param context
     * @param payInfo
     */
    public void pay(final Context context, final PayInfo payInfo, PayCallBack callBack) {
        // The callback is stored before the null check. A null callback therefore also clears any
        // earlier one, and the purchase stops before any store query.
        payCallBack = callBack;
        if (payCallBack == null) return;
        querySkuDetails(context, payInfo);
    }

    /**
     * 获取商品详情
     *
     * @param context
     * @param payInfo
     */
    private void querySkuDetails(final Context context, final PayInfo payInfo) {
        // Confirms the product exists in the store and reads its currency code, which createOrder
        // sends to the server. An empty result, a missing currency or a failed query reports 2
        // with a null payInfo.
        getGoogleSDK().querySkuDetails(payInfo.getProductId(), payInfo.getSkuType(), new GoogleQuerySkuDetailsListener() {
            @Override
            public void onSuccess(List<SkuDetails> skuDetailsList) {
                if (skuDetailsList == null || skuDetailsList.size() <= 0) {
                    payCallBack.callBack(2, null);
                    BTLog.e("google_pay", "querySkuDetails: " + skuDetailsList);
                    return;
                }
                SkuDetails skuDetail = skuDetailsList.get(0);
                String currencyCode = skuDetail.getPriceCurrencyCode();
                if (currencyCode == null) {
                    payCallBack.callBack(2, null);
                    BTLog.e("google_pay", "querySkuDetails: " + currencyCode);
                    return;
                }
                String packageVersion = getAppVersionName(context);
                createOrder(payInfo, currencyCode, packageVersion);
            }

            @Override
            public void onFail() {
                payCallBack.callBack(2, null);
                BTLog.e("google_pay", "querySkuDetails: failure");

            }


        });
    }


    /**
     * 创建订单
     *
     * @param payInfo
     * @param currencyCode
     * @param packageVersion
     */
    private void createOrder(final PayInfo payInfo, String currencyCode, String packageVersion) {
        // Registers the order on the server before the store purchase starts. The reply supplies
        // both the order id and the skuType given to billing, so PayInfo's own skuType is used
        // only for the detail query.
        HttpParams params = new HttpParams();
        params.put("pl", "google");
        params.put("os", "android");
        params.put("appid", getAppId());
        params.put("token", getToken());
        params.put("group_id", payInfo.getServerId());
        params.put("product_id", payInfo.getProductId());
        params.put("product_type", payInfo.getProductType());
        params.put("amount", String.valueOf(payInfo.getAmount()));
        params.put("uuid", DeviceUuidFactory.getUUID(getContext()).toString());
        params.put("time", getServerTime());
        String ext = payInfo.getExt();
        params.put("ext", ext);
        String language = Utils.getLanguage(mContext);
        params.put("language", language);
        // mediaid is fixed to "google" here, whereas enterUserCenter sends getMediaId().
        params.put("mediaid", "google");
        params.put("currency", currencyCode);
        params.put("packageVersion", packageVersion);
        params.put("notifyurl", payInfo.getNotifyUrl());
        // other_channel is added only when gn is "pj" and the channel is non-empty. It is added
        // before the sign, so it is part of the sign input.
        String gn = Utils.getGn(mContext);
        if (gn.equals("pj")) {
            String other_channel = Utils.getOtherChannel(mContext);
            if (other_channel != null && other_channel.length() != 0) {
                params.put("other_channel", other_channel);
            }
        }
        params.put("sign", Utils.getSign(params, getAppKey()));
        String url = Urls.BASE_LOGIN_URL + Urls.createorder;
        HttpClient.defaultClient().httpPost(url, params, new HttpCallback() {
            @Override
            public void onResponse(int code, String response) {
                // The HTTP code is not checked and the body must contain "ret". Any value other
                // than "ok" shows the server's msg as a toast and reports 2 with this payInfo, and
                // so does a parse exception.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ret = jsonObject.getString("ret");
                    if ("ok".equals(ret)) {
                        String orderid = jsonObject.getString("id");
                        String skuType = jsonObject.getString("skuType");
                        googlePay(orderid, skuType, payInfo);
                    } else {
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        if (payCallBack != null) {
                            payCallBack.callBack(2, payInfo);
                        }
                        BTLog.e("google_pay", "createOrder: " + msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (payCallBack != null) {
                        payCallBack.callBack(2, payInfo);
                    }
                    BTLog.e("google_pay", "createOrder: " + e.getMessage());
                }
            }
        });

    }

    /**
     * 请求谷歌支付
     *
     * @param orderid
     * @param skuType
     * @param payInfo
     */
    private void googlePay(final String orderid, String skuType, final PayInfo payInfo) {
        if (paying) {
            return;
        }
        paying = true;
        // The payload packs the order id, token and server id joined by "_", and postOrderInfo and
        // postPurchaseconfirm split it back apart. None of the three may contain "_" without
        // shifting the fields. For example, "A100_tok_s7" gives order A100, token tok and server
        // s7.
        String devPayload = orderid + "_" + getToken() + "_" + payInfo.getServerId();
        getGoogleSDK().pay(payInfo.getProductId(), skuType, devPayload, new GoogleBillingListener() {
            @Override
            public void onSuccess(GoogleBillingResult purchase) {
                //发起购买的请求成功
                paying = false;
                // Each returned purchase is posted with this orderid and payInfo. A null or empty
                // list clears paying without any callback.
                if (purchase != null && purchase.getPurchases() != null) {
                    List<Purchase> purchases = purchase.getPurchases();
                    for (Purchase purchas : purchases) {
                        postOrderInfo(purchas, orderid, payInfo);
                    }
                }
            }

            @Override
            public void onFailed(GoogleBillingResult result) {
                paying = false;
                if (payCallBack != null) {
                    payCallBack.callBack(2, null);
                }
                BTLog.e("google_pay", "googlePay: " + result.getResponseMessage());
            }
        });
    }

    /**
     * 通知服务器生成订单
     *
     * @param purchase
     * @param orderid
     * @param payInfo
     */
    private void postOrderInfo(final Purchase purchase, String orderid, final PayInfo payInfo) {
        // Reports a store purchase to the server as action "purchasepost"; on errorno 0 it
        // consumes the purchase and moves on to postPurchaseconfirm. It serves both a fresh
        // purchase, with orderid and payInfo given, and the pending purchases passed from initSDK,
        // with both null.
        String sku = null;
        String devPayload, localServerId = null, localToken = null;

        HttpParams params = new HttpParams();
        try {
            ArrayList<String> skus = purchase.getSkus();
            // The loop keeps the last id from getSkus, so a purchase with several products uses
            // only that one for the payload lookup.
            for (String id : skus) {
                sku = id;
            }

            //订单成功，补单的时候sdkorderId=null,devPayload=null
            if (payInfo != null && orderid != null) {
                devPayload = orderid + "_" + getToken() + "_" + payInfo.getServerId();
            } else {
                //补单的时候sdkorderId=null,devPayload=null
                devPayload = getGoogleSDK().readDeveloperPayload(sku);
            }
            // When the payload splits into at least three parts, it overwrites orderid and fills
            // the local server id and token. Fewer parts leave orderid as given and both locals
            // null.
            if (devPayload != null) {
                String[] temp = devPayload.split("_");
                if (temp.length >= 3) {
                    orderid = temp[0];
                    localServerId = temp[2];
                    localToken = temp[1];
                }
            }
            params.put("action", "purchasepost");
            params.put("version", "3");
            params.put("inapp_purchase_data", purchase.getOriginalJson());
            params.put("inapp_data_signature", purchase.getSignature());
            params.put("developer_payload", devPayload);
            params.put("sdk_order_id", orderid);
            String language = Utils.getLanguage(mContext);
            params.put("language", language);
            params.put("uuid", DeviceUuidFactory.getUUID(getContext()).toString());
            // A live payInfo and a signed-in token take priority; the values from the payload are
            // used only when those are absent.
            params.put("serverid", payInfo == null ? localServerId : payInfo.getServerId());
            params.put("token", getToken() == null ? localToken : getToken());
            params.put("time", getServerTime());
            String gn = Utils.getGn(mContext);
            if (gn.equals("pj")) {
                String other_channel = Utils.getOtherChannel(mContext);
                if (other_channel != null && other_channel.length() != 0) {
                    params.put("other_channel", other_channel);
                }
            }
            params.put("sign", Utils.getSign(params, getAppKey()));
        } catch (Exception e) {
            e.printStackTrace();
            BTLog.e("google_pay", "postOrderInfo: " + e.getMessage());
        }
        String url = String.format(Urls.BASE_LOGIN_URL + Urls.googlePay, getAppId());
        // Captures orderid after the payload may have replaced it, so the confirm step receives
        // the recovered id.
        final String finalOrderid = orderid;
        HttpClient.defaultClient().httpPost(url, params, new HttpCallback() {
            @Override
            public void onResponse(int code, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorno = jsonObject.getInt("errorno");
                    if (errorno == 0) {
                        // Consume the purchased item. Failure to consume the item will result in the item not being available for re-purchase.
                        getGoogleSDK().consumePurchase(purchase, new GoogleConsumeListener() {
                            @Override
                            public void onSuccess(GoogleConsumeResult result) {
                                // The purchase from the consume result, not the original one, is
                                // handed to the confirm step.
                                postPurchaseconfirm(result.getPurchase(), finalOrderid, payInfo);
                            }

                            @Override
                            public void onFailed(GoogleConsumeResult result) {
                                // A consume failure reports 2 with payInfo. A server refusal or
                                // parse error below reports 2 with null.
                                if (payCallBack != null) {
                                    payCallBack.callBack(2, payInfo);
                                }
                                BTLog.e("google_pay", "postOrderInfo: " + result.getResponseMessage() + ",code：" + result.getResponseCode());
                            }
                        });

                    } else {
                        if (payCallBack != null) {
                            payCallBack.callBack(2, null);
                        }
                        BTLog.e("google_pay", "postOrderInfo: " + errorno);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (payCallBack != null) {
                        payCallBack.callBack(2, null);
                    }
                    BTLog.e("google_pay", "postOrderInfo: " + e.getMessage());
                }
            }
        });
    }

    /**
     * 二次确认消耗
     *
     * @param purchase
     * @param orderid
     * @param payInfo
     */
    private void postPurchaseconfirm(final Purchase purchase, String orderid, final PayInfo payInfo) {
        // Final step: tells the server the purchase was consumed, as action "purchaseconfirm". It
        // rebuilds the payload, order id, server id and token the same way postOrderInfo does, and
        // sends the same kind of signed parameters.
        BTLog.d("google_pay", "postPurchaseconfirm: " + purchase + "_orderid:" + orderid + "_payInfo:" + payInfo);
        String devPayload, localServerId = null, localToken = null;
        String sku = null;
        ArrayList<String> skus = purchase.getSkus();
        for (String id : skus) {
            sku = id;
        }
        // Logs the cached payload for the sku on every call, even when a fresh payload is built
        // below.
        BTLog.d("google_pay", "postPurchaseconfirm: " + getGoogleSDK().readDeveloperPayload(sku));
        if (payInfo != null && orderid != null) {
            devPayload = orderid + "_" + getToken() + "_" + payInfo.getServerId();
        } else {
            devPayload = getGoogleSDK().readDeveloperPayload(sku);
        }
        if (devPayload != null) {
            String[] temp = devPayload.split("_");
            if (temp.length >= 3) {
                orderid = temp[0];
                localServerId = temp[2];
                localToken = temp[1];
            }
        }
        HttpParams params = new HttpParams();
        params.put("action", "purchaseconfirm");
        params.put("version", "3");
        params.put("inapp_purchase_data", purchase.getOriginalJson());
        params.put("inapp_data_signature", purchase.getSignature());
        params.put("developer_payload", devPayload);
        params.put("sdk_order_id", orderid);
        String language = Utils.getLanguage(mContext);
        params.put("language", language);
        params.put("uuid", DeviceUuidFactory.getUUID(getContext()).toString());
        params.put("serverid", payInfo == null ? localServerId : payInfo.getServerId());
        params.put("token", getToken() == null ? localToken : getToken());
        params.put("time", getServerTime());

        String gn = Utils.getGn(mContext);
        if (gn.equals("pj")) {
            String other_channel = Utils.getOtherChannel(mContext);
            if (other_channel != null && other_channel.length() != 0) {
                params.put("other_channel", other_channel);
            }
        }
        params.put("sign", Utils.getSign(params, getAppKey()));
        String url = String.format(Urls.BASE_LOGIN_URL + Urls.googlePay, getAppId());
        // The sku is captured so the success branch removes the cached payload for exactly the
        // product whose payload was looked up.
        final String finalSku = sku;
        HttpClient.defaultClient().httpPost(url, params, new HttpCallback() {
            @Override
            public void onResponse(int code, String response) {
                BTLog.d("google_pay", "onResponse-purchase: code:" + code + ",response:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorno = jsonObject.getInt("errorno");
                    // Only a confirmed purchase drops its cached payload, so a purchase that stops
                    // at an earlier step keeps it. payCallBack gets 0 only when payInfo is
                    // present, which leaves recovered purchases without a success callback; a
                    // refused confirmation gives 2.
                    if (errorno == 0) {
                        //成功后使缓存的DevelopPayload失效
                        getGoogleSDK().removeCacheDeveloperPayload(finalSku);
                        if (payCallBack != null && payInfo != null) {
                            payCallBack.callBack(0, payInfo);
                        }
                    } else if (payCallBack != null) {
                        payCallBack.callBack(2, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (payCallBack != null) {
                        payCallBack.callBack(2, null);
                    }
                    BTLog.e("google_pay", "postPurchaseconfirm: " + e.getMessage());
                }
            }
        });
    }


}
