// Stand-in for the Haina analytics HainaRecord: records a named event with its parameters.
package com.platform.main.sdk.haina;

import android.util.Log;

public class HainaRecord {

    private static final String TAG = "HainaRecord";

    public static void record(String event, String params) {
        Log.i(TAG, event + " " + params);
    }
}
