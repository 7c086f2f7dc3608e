package com.platform.unitils;

import android.app.Activity;

/**
 * Base of the SDK's functions that work on the game's activity.
 */
public class FunctionBase {

    protected Activity activity;

    public FunctionBase(Activity activity) {
        this.activity = activity;
    }
}
