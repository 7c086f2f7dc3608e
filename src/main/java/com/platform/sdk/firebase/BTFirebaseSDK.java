/*
 * Wraps Firebase for the host game. init starts Firebase, stores the push token, loads remote
 * config defaults and creates a notification channel. After that, logEvent sends analytics events,
 * and logPredictionsEventWithBoolean sends one only when a remote config flag of the same name is
 * true. The activity, analytics and remote config handles are fields set only in init, so init
 * must run before either logging method.
 */
package com.platform.sdk.firebase;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.platform.main.sdk.save.BTUserDefault;

import java.util.HashMap;
import java.util.Map;

public class BTFirebaseSDK {

    private String TAG = "BTFirebaseSDK";
    /**
     * volatile together with the second null check inside the lock keeps two threads from each
     * creating an instance; a thread that already sees a non-null value skips the lock.
     */
    private static volatile BTFirebaseSDK instance = null;

    private Activity mActivity = null;
    private FirebaseAnalytics mFirebaseAnalytics = null;
    private FirebaseRemoteConfig mFirebaseRemoteConfig = null;

    public static BTFirebaseSDK getInstance() {
        if (instance == null) {
            synchronized (BTFirebaseSDK.class) {
                if (instance == null) {
                    instance = new BTFirebaseSDK();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity) {
        Log.d(TAG, "init");
        mActivity = activity;
        FirebaseApp.initializeApp(activity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        // The token request below finishes asynchronously. On success the token is saved under the
        // key DeviceToken through BTUserDefault; on failure only a warning is logged and nothing
        // is stored.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        //注册推送token
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "getInstanceId failed", task.getException());
                    return;
                }
                String deviceToken = task.getResult();
                Log.i(TAG, "devicetoken=" + deviceToken);
                new BTUserDefault(mActivity).setStringForKey("DeviceToken", deviceToken);
            }
        });

        //初始化远程配置
        int resID = mActivity.getResources().getIdentifier("remote_config_defaults", "xml", mActivity.getPackageName());
        // getIdentifier returns 0 when the app has no res/xml/remote_config_defaults resource, so
        // defaults are set only if that file exists; otherwise keys fall back to built-in values
        // such as false for getBoolean.
        if (resID > 0) {
            mFirebaseRemoteConfig.setDefaultsAsync(resID);
        } else {
            Log.d(TAG, "GetResources remote_config_defaults.xml failed");
        }
        initPush();
    }

    private void initPush() {
        // Notification channels exist only from Android 8.0 (API 26); on older devices this method
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int idRes = mActivity.getResources().getIdentifier("default_notification_channel_id",
                    "string", mActivity.getPackageName());
            int nameRes = mActivity.getResources().getIdentifier("default_notification_channel_name",
                    "string", mActivity.getPackageName());
            // Both the channel id and the channel name string must be defined in the app's
            // resources, otherwise no channel is created.
            if (idRes == 0 || nameRes == 0) {
                Log.d(TAG, "GetResources default_notification_channel_* string failed");
                return;
            }

            String id = mActivity.getString(idRes);
            String name = mActivity.getString(nameRes);

            NotificationManager notificationManager = mActivity.getSystemService(NotificationManager.class);
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * 输入事件名称
     *
     * @param eventName
     */
    public void logEvent(String eventName, HashMap<String, String> params) {
        Log.d(TAG, "logEvent eventName:" + eventName);
        // Each map entry becomes a string parameter of the event; a null map sends the event with
        // an empty bundle.
        Bundle bundle = new Bundle();

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                bundle.putString(key, value);
            }
        }

        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public void logPredictionsEventWithBoolean(final String eventName, final HashMap<String, String> params) {
        Log.d(TAG, "logEvent logPredictionsEvent:" + eventName);

        // The completion listener runs whether or not the fetch succeeded, so the flag is read
        // from whatever config is active: fetched values, the XML defaults, or false when the key
        // is unknown.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // The event name doubles as the remote config key; for example, an event
                        // named level_up is logged only when the level_up parameter is true.
                        boolean enabled = mFirebaseRemoteConfig.getBoolean(eventName);
                        if (enabled) {
                            logEvent(eventName, params);
                        }
                    }
                });
    }
}
