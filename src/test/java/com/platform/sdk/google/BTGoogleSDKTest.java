/*
 * Robolectric tests that drive BTGoogleSDK against a live Activity and the stub Play Billing
 * classes, where gem_60 and gem_300 are in-app products and monthly_card is a subscription. Each
 * listener callback appends one string to outcomes, so a single list comparison checks both what
 * was reported and in what order. Sign-in is answered by reading the intent the shadow recorded
 * and feeding its request code back into onActivityResult. The stub client cancels every purchase
 * flow by posting to the main looper, so the billing tests idle that looper or, to simulate a paid
 * purchase, reach the private billing helper through reflection.
 */
package com.platform.sdk.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.auth.api.bean.GoogleLoginResult;
import com.google.android.gms.auth.api.listener.GoogleLoginListener;
import com.google.android.gms.billing.GoogleBillingSDK;
import com.google.android.gms.billing.bean.GoogleBillingResult;
import com.google.android.gms.billing.bean.GoogleConsumeResult;
import com.google.android.gms.billing.listener.GoogleBillingListener;
import com.google.android.gms.billing.listener.GoogleConsumeListener;
import com.google.android.gms.billing.listener.GoogleQuerySkuDetailsListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BTGoogleSDKTest {

    private Activity activity;
    private BTGoogleSDK sdk;
    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * list.
     */
    private final List<String> outcomes = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can start activities
        // for result and its shadow records them.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new BTGoogleSDK();
        // All three product ids exist in the stub catalogue, with the types the two lists give
        // them; the last argument is null.
        sdk.init(activity, "client-id", Arrays.asList("gem_60", "gem_300"), Collections.singletonList("monthly_card"), null);
    }

    private GoogleLoginListener loginListener() {
        return new GoogleLoginListener() {
            @Override
            public void onSuccess(GoogleLoginResult result) {
                outcomes.add("success " + result.getCode() + " " + result.getToken());
            }

            @Override
            public void onFailed(GoogleLoginResult result) {
                outcomes.add("failed " + result.getCode());
            }
        };
    }

    private GoogleBillingListener billingListener() {
        return new GoogleBillingListener() {
            @Override
            public void onSuccess(GoogleBillingResult result) {
                outcomes.add("paid " + result.getPurchases().size());
            }

            @Override
            public void onFailed(GoogleBillingResult result) {
                outcomes.add("unpaid " + result.getResponseMessage());
            }
        };
    }

    @Test
    public void loginReportsTheSignInScreensAnswer() {
        sdk.login(loginListener());
        // The shadow keeps each activity started for result, and the recorded request code is
        // echoed back below, so the test never depends on its value.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started.intent.getAction());

        // These extras play the sign-in screen's answer; the expected "success 0 id-token-1" shows
        // that code 0 and the id_token extra, not the email, are reported.
        Intent answer = new Intent().putExtra("email", "player@example.com").putExtra("id_token", "id-token-1");
        sdk.onActivityResult(started.requestCode, Activity.RESULT_OK, answer);
        sdk.login(loginListener());
        // A cancel carrying null data must end the second login as onFailed with code -1.
        sdk.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);

        assertEquals(Arrays.asList("success 0 id-token-1", "failed -1"), outcomes);
    }

    @Test
    public void loginAfterLogoutOrDestroyFailsWithItsCode() {
        sdk.logout();
        sdk.login(loginListener());
        sdk.onDestroy();
        sdk.login(loginListener());

        // Expected codes: -3 for login after logout, -2 for login after onDestroy, each reported
        // without any activity result.
        assertEquals(Arrays.asList("failed -3", "failed -2"), outcomes);
    }

    @Test
    public void billingFlowAnswersUnpaid() {
        // Nothing is reported until idleMainLooper runs the cancel that the stub client posted,
        // which arrives with the message "User canceled".
        sdk.pay("gem_60", BillingClient.SkuType.INAPP, "order1_token_server1", billingListener());
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.singletonList("unpaid User canceled"), outcomes);
        // The payload given to pay stays cached under the sku even after the flow is cancelled.
        assertEquals("order1_token_server1", sdk.readDeveloperPayload("gem_60"));
    }

    @Test
    public void unknownSkuFailsThePayment() {
        // no_such_item is not in the catalogue, so the details query returns an empty list and pay
        // fails at once, without any looper step.
        sdk.pay("no_such_item", BillingClient.SkuType.INAPP, "order2_token_server1", billingListener());

        assertEquals(Collections.singletonList("unpaid can not get sku details"), outcomes);
    }

    @Test
    public void paidPurchaseIsDeliveredAndConsumed() throws Exception {
        sdk.pay("gem_60", BillingClient.SkuType.INAPP, "order3_token_server1", billingListener());
        // Minimal purchase JSON: product gem_60 and token pt-1, which the consume callback later
        // reports back.
        Purchase purchase = new Purchase("{\"productId\":\"gem_60\",\"purchaseToken\":\"pt-1\"}", "signature");
        // The stub client never reports a paid purchase, so the update is handed straight to the
        // billing helper's listener, reached by reflection.
        billingSDK().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        sdk.consumePurchase(purchase, new GoogleConsumeListener() {
            @Override
            public void onSuccess(GoogleConsumeResult result) {
                outcomes.add("consumed " + result.getPurchase().getPurchaseToken());
            }

            @Override
            public void onFailed(GoogleConsumeResult result) {
                outcomes.add("not consumed");
            }
        });
        // Once removed, the payload reads back as the empty string, not null.
        sdk.removeCacheDeveloperPayload("gem_60");

        assertEquals(Arrays.asList("paid 1", "consumed pt-1"), outcomes);
        assertEquals("", sdk.readDeveloperPayload("gem_60"));
    }

    @Test
    public void singleSkuQueryAnswersFromTheCache() {
        final List<SkuDetails> found = new ArrayList<>();
        GoogleQuerySkuDetailsListener listener = new GoogleQuerySkuDetailsListener() {
            @Override
            public void onSuccess(List<SkuDetails> skuDetailsList) {
                found.addAll(skuDetailsList);
            }

            @Override
            public void onFail() {
                outcomes.add("fail");
            }
        };
        // The type given is not the product's: only the cache filled at connect time can answer.
        sdk.querySkuDetails("monthly_card", BillingClient.SkuType.INAPP, listener);

        // monthly_card is the only JPY subscription in the catalogue, so the currency identifies
        // the entry returned.
        assertEquals(1, found.size());
        assertEquals("JPY", found.get(0).getPriceCurrencyCode());
        assertTrue(outcomes.isEmpty());
        assertNotNull(sdk.getBillingClient(activity));
    }

    private GoogleBillingSDK billingSDK() throws Exception {
        // Bound to the private field name: renaming mGoogleBillingSDK makes this helper throw
        // NoSuchFieldException.
        Field field = BTGoogleSDK.class.getDeclaredField("mGoogleBillingSDK");
        field.setAccessible(true);
        return (GoogleBillingSDK) field.get(sdk);
    }
}
