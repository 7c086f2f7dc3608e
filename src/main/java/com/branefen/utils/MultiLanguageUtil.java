package com.branefen.utils;

import android.content.Context;

/**
 * The language the player chose in the game, kept in preferences; empty when none was chosen.
 */
public class MultiLanguageUtil {
    public static final String LOCALE_LANGUAGE = "locale_language";
    public static final String LOCALE_COUNTRY = "locale_country";
    private static final String PREFS_FILE = "multi_language";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getString(key, "");
    }
}
