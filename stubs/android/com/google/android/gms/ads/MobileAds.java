// Stand-in for Google Mobile Ads' MobileAds: starts the ad SDK once per process.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private static final String TAG = "MobileAds";

    private static boolean initialized;

    private MobileAds() {
    }

    public static synchronized void initialize(Context context) {
        if (initialized) {
            Log.d(TAG, "Mobile Ads SDK already initialized.");
            return;
        }
        initialized = true;
        Log.i(TAG, "Mobile Ads SDK initialized for " + context.getPackageName());
    }
}
