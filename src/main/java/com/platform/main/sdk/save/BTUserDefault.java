/*
 * Writes strings into a private preferences file through the context given at construction. commit
 * writes synchronously, so the value is stored by the time the call returns.
 */
package com.platform.main.sdk.save;

import android.content.Context;

/**
 * Values kept for the game in preferences.
 */
public class BTUserDefault {
    private static final String PREFS_NAME = "bt_user_default";

    private Context mContext;

    public BTUserDefault(Context context) {
        mContext = context;
    }

    public void setStringForKey(String key, String value) {
        mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
