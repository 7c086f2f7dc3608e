/*
 * Shows a welcome with the name of the UserInfo stored under "user" in the bundle. After one
 * second it passes its bundle back to the page that opened it with code 5. Its height of -2 is
 * ViewGroup.LayoutParams.WRAP_CONTENT, which Page.show uses directly.
 */
package com.branefen.pages;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.branefen.bean.UserInfo;

/**
 * A short welcome for the user of its bundle; then the login goes on with forward(5).
 */
public class LoginSuccessPage extends Page {
    private static final long WELCOME_MILLIS = 1000;

    public LoginSuccessPage(Activity activity, Page prevPage, Bundle parameter) {
        super(activity, prevPage, parameter);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView("gamesdk_login_success");
        // The bundle must hold a UserInfo under "user"; its name is formatted into the welcome
        // string resource.
        UserInfo user = (UserInfo) getParameter().getSerializable("user");
        ((TextView) findViewById("gamesdk_login_success_text"))
                .setText(activity.getString(findStringID("gamesdk_string_welcome"), user.getUserName()));
    }

    @Override
    public void start() {
        show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                forward(5);
            }
        }, WELCOME_MILLIS);
    }

    @Override
    protected float getScaleHeight() {
        return -2;
    }
}
