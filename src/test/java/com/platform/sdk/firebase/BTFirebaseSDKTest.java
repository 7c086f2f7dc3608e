/*
 * Runs BTFirebaseSDK's init on a Robolectric activity and checks that it saves a device token in
 * the "bt_user_default" preferences and creates the "game_notice" notification channel. Three
 * events are then logged, and the lines written under the "FirebaseAnalytics" log tag are compared
 * in order.
 */
package com.platform.sdk.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BTFirebaseSDKTest {

    @Test
    public void initSavesTheTokenAndLogsOnlyEventsTheRemoteConfigAllows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BTFirebaseSDK sdk = BTFirebaseSDK.getInstance();
        sdk.init(activity);

        assertNotNull(activity.getSharedPreferences("bt_user_default", Context.MODE_PRIVATE).getString("DeviceToken", null));
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("game_notice"));

        HashMap<String, String> params = new HashMap<>();
        params.put("level", "3");
        sdk.logEvent("level_up", params);
        // A null parameter map is logged as an empty map, "{}".
        sdk.logPredictionsEventWithBoolean("will_spend", null);
        sdk.logPredictionsEventWithBoolean("will_churn", null);

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            logged.add(item.msg);
        }
        // Three events were sent but only two logged; "will_churn" has no line.
        assertEquals(2, logged.size());
        assertEquals("logEvent level_up {level=3}", logged.get(0));
        assertEquals("logEvent will_spend {}", logged.get(1));
    }
}
