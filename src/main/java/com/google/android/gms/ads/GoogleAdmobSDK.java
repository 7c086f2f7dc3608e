package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Starts the AdMob SDK for the game's activity.
 */
public class GoogleAdmobSDK {

    public void init(Activity activity) {
        MobileAds.initialize(activity);
    }
}
