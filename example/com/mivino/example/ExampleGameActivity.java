/*
 * Starts a game screen that builds BaseSdk with itself, fills a DevInfo and calls initSDK. It asks
 * GamePlatform for a guest login only from inside the init callback, so the login always comes
 * after init, whatever code init reports.
 */
package com.mivino.example;

import android.app.Activity;
import android.os.Bundle;

import com.branefen.bean.DevInfo;
import com.branefen.bean.UserInfo;
import com.branefen.callback.InitCallBack;
import com.branefen.callback.LoginCallBack;
import com.branefen.lib.GamePlatform;

import newsdk.base.BaseSdk;

/**
 * A game's start: it sets up the SDK with its own activity, then signs the player in as a guest,
 * and prints what the SDK calls back.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The BaseSdk object is built with this activity before initSDK runs and is not kept in a
        // field.
        new BaseSdk(this);

        DevInfo devInfo = new DevInfo();
        devInfo.setAppId("10001");
        devInfo.setAppKey("example-app-key");
        devInfo.setMediaId("google");
        devInfo.setChannel("google");
        devInfo.setWxAppId("");
        devInfo.setDebug(true);
        GamePlatform.getInstance().initSDK(this, devInfo, new InitCallBack() {
            @Override
            public void callback(int code, String msg) {
                System.out.println("InitCallBack: " + code + " " + msg);
                // Runs for every init code, failures included, so a failed init still goes on to a
                // login attempt.
                login();
            }
        });
    }

    private void login() {
        GamePlatform.getInstance().login(this, GamePlatform.LOGIN_GUEST, new LoginCallBack() {
            @Override
            public void callback(int code, String msg, String type, UserInfo user) {
                // user may be absent here, so the name is printed as null instead of dereferencing
                // it.
                System.out.println("LoginCallBack: " + code + " " + type + " " + (user != null ? user.getUserName() : null));
            }
        });
    }
}
