/*
 * Pay, restore and price queries of GamePlatform over the Google billing path. PaidStore extends
 * BillingClient and useStore sets it into the SDK's GoogleBillingSDK by reflection, so the billing
 * flow returns a paid purchase at once and the restore query returns a fixed list. Tests that skip
 * useStore expect the flow to end unpaid. Each pay result is recorded as "pay <code> <productId>",
 * with the server's record changed before or during the purchase to make it refuse. Restore and
 * price answers are read from the messages sent to the native side under ids "47", "37" and "48".
 */
package com.branefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.branefen.bean.PayInfo;
import com.branefen.callback.PayCallBack;
import com.branefen.lib.GamePlatform;
import com.google.android.gms.billing.GoogleBillingSDK;
import com.platform.sdk.google.BTGoogleSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends GameTest {

    /** The store as test code sets it: the flow is paid, and these subscriptions are owned. */
    static class PaidStore extends BillingClient {
        /**
         * Also given to super; purchases from launchBillingFlow are reported to it directly.
         */
        private final PurchasesUpdatedListener listener;
        /**
         * Returned by every restore query, whatever its params.
         */
        private final List<Purchase> owned;
        /** Runs as the store consumes a purchase, before it answers. */
        Runnable whileConsuming;

        PaidStore(PurchasesUpdatedListener listener, List<Purchase> owned) {
            super(listener);
            this.listener = listener;
            this.owned = owned;
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
            // Reports the purchase of the requested product before launchBillingFlow returns, so
            // the SDK goes on to post and consume it inside the same call.
            listener.onPurchasesUpdated(ok, Collections.singletonList(purchase(params.getSkuDetails().getSku())));
            return ok;
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
            // Runs after the SDK has posted the purchase and before the consume answer, so a test
            // can change the server between the two.
            if (whileConsuming != null) {
                whileConsuming.run();
            }
            super.consumeAsync(params, consumeListener);
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
            // Answers synchronously with OK and the owned list.
            responseListener.onQueryPurchasesResponse(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), owned);
        }
    }

    static Purchase purchase(String sku) {
        try {
            // The product id is read from JSON; the purchase token is "token-" plus the product,
            // e.g. "token-gem_60".
            return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\"}", "signature");
        } catch (Exception e) {
            // The Purchase constructor declares a checked exception; it is turned into a test
            // failure.
            throw new AssertionError(e);
        }
    }

    private PaidStore useStore(List<Purchase> owned) throws Exception {
        Field billing = BTGoogleSDK.class.getDeclaredField("mGoogleBillingSDK");
        billing.setAccessible(true);
        // Reaches the billing SDK held by the platform's Google SDK instance, so the store must be
        // swapped after init has created it.
        GoogleBillingSDK billingSDK = (GoogleBillingSDK) billing.get(GamePlatform.getInstance().getGoogleSDK());
        Field client = GoogleBillingSDK.class.getDeclaredField("mBillingClient");
        client.setAccessible(true);
        // The billing SDK is passed as the listener, so purchases the store reports go back into
        // it.
        PaidStore store = new PaidStore(billingSDK, owned);
        client.set(billingSDK, store);
        return store;
    }

    private PayInfo gems() {
        PayInfo payInfo = new PayInfo();
        payInfo.setServerId("s1");
        payInfo.setProductId("gem_60");
        payInfo.setProductType("1");
        payInfo.setSkuType("inapp");
        payInfo.setAmount(160);
        payInfo.setExt("player-7");
        payInfo.setNotifyUrl("notify");
        return payInfo;
    }

    private void pay(PayInfo payInfo) {
        GamePlatform.getInstance().pay(game, payInfo, new PayCallBack() {
            @Override
            public void callBack(int code, PayInfo info) {
                // A null PayInfo is recorded as "null", which tells a refusal without product from
                // one with it.
                results.add("pay " + code + " " + (info != null ? info.getProductId() : null));
            }
        });
        // Waits for the first pay callback only.
        await(() -> !results.isEmpty());
    }

    @Test
    public void billingFlowLeftUnpaidReportsTwo() {
        init();
        guest();
        pay(gems());
        assertEquals(Collections.singletonList("pay 2 null"), results);
        // An unpaid flow leaves the developer payload for the product saved, starting with "GP".
        assertTrue(GamePlatform.getInstance().getGoogleSDK().readDeveloperPayload("gem_60").startsWith("GP"));
    }

    @Test
    public void paidPurchaseIsPostedConsumedAndConfirmed() throws Exception {
        init();
        guest();
        useStore(Collections.<Purchase>emptyList());
        pay(gems());
        assertEquals(Collections.singletonList("pay 0 gem_60"), results);
        // Once the purchase is posted, consumed and confirmed, the saved payload is cleared to an
        // empty string.
        assertEquals("", GamePlatform.getInstance().getGoogleSDK().readDeveloperPayload("gem_60"));
    }

    @Test
    public void refusedConfirmationReportsTwoAndKeepsThePayload() throws Exception {
        init();
        String name = guest();
        // Revoking the token while consuming makes the server refuse the confirmation that
        // follows.
        useStore(Collections.<Purchase>emptyList()).whileConsuming = () -> server.account(name).token = "revoked";
        pay(gems());
        assertEquals(Collections.singletonList("pay 2 null"), results);
        // The refused confirmation keeps the payload, as an unpaid flow does.
        assertTrue(GamePlatform.getInstance().getGoogleSDK().readDeveloperPayload("gem_60").startsWith("GP"));
    }

    @Test
    public void refusedOrderReportsTwoWithTheServersReason() {
        init();
        guest();
        // Revoking the token before paying makes the server refuse the order itself.
        server.account(GamePlatform.getInstance().getUserName()).token = "revoked";
        pay(gems());
        assertEquals(Collections.singletonList("pay 2 gem_60"), results);
        // The server's reason is shown as a toast, and the callback still carries the product id.
        assertEquals("invalid token", toast());
    }

    @Test
    public void payBeforeSignInWithoutExtIsRefusedByTheServer() {
        init();
        PayInfo payInfo = gems();
        // No sign-in, no ext and no notify url: the server refuses with the same reason as a
        // revoked token.
        payInfo.setExt(null);
        payInfo.setNotifyUrl(null);
        pay(payInfo);
        assertEquals(Collections.singletonList("pay 2 gem_60"), results);
        assertEquals("invalid token", toast());
    }

    @Test
    public void restoreSendsOneMessagePerSubscription() throws Exception {
        init();
        guest();
        // One subscription and one in-app product are owned; each gets its own restore message.
        useStore(Arrays.asList(purchase("monthly_card"), purchase("gem_60")));
        GamePlatform.getInstance().onRestoreCompletedTransactions("s1");
        await(() -> nativeMessages("47").size() == 2);
        // The answers may come in either order: the subscription is restored, the other refused.
        List<String> statuses = new ArrayList<>();
        for (JSONObject message : nativeMessages("47")) {
            statuses.add(message.getString("status"));
        }
        Collections.sort(statuses);
        // Sorted statuses: one restore answered "0", the other "1".
        assertEquals(Arrays.asList("0", "1"), statuses);
    }

    @Test
    public void pricesComeFromTheStore() throws Exception {
        init();
        GamePlatform.getInstance().getMonetaryUnit("gem_60", "inapp");
        // Read without waiting, so the "37" message is sent before getMonetaryUnit returns.
        JSONObject unit = nativeMessages("37").get(0);
        assertEquals("0", unit.getString("status"));
        assertEquals("JPY", unit.getString("type"));
        // The expected symbol comes from Currency for the test's default locale, not from a fixed
        // string.
        assertEquals(Currency.getInstance("JPY").getSymbol(), unit.getString("unit"));

        // Keys map slot numbers to products; a product the store doesn't know still gets its slot.
        GamePlatform.getInstance().getPayInfo("{\"1\":\"gem_60\",\"2\":\"gem_300\",\"9\":\"retired_item\"}", "inapp");
        JSONObject data = nativeMessages("48").get(0).getJSONObject("data");
        JSONObject recharge = data.getJSONObject("rechargeid");
        assertEquals("160", recharge.getString("1"));
        assertEquals("4.99", recharge.getString("2"));
        // The unknown product's price is JSON null.
        assertTrue(recharge.isNull("9"));
        assertEquals("inapp", data.getString("skuType"));
    }
}
