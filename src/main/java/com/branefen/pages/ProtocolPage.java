/*
 * Loads the agreement into a WebView and waits for accept or refuse. Acceptance is kept in shared
 * preferences under one key, shared by every ProtocolPage. Refusing closes the whole activity,
 * whether or not a login opened the page.
 */
package com.branefen.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.branefen.utils.Urls;
import com.branefen.utils.Utils;

/**
 * The user agreement. Opened by a login it shows only until the player accepts once, then
 * forwards 12 at once; accepted now, it forwards 13. Opened alone, it is always shown.
 */
public class ProtocolPage extends Page {
    private static final String SP_ACCEPTED = "gamesdk_agreement_accepted";

    private View mBtnAccept;
    private View mBtnRefuse;

    public ProtocolPage(Activity activity) {
        super(activity);
    }

    public ProtocolPage(Activity activity, Page prevPage, Bundle parameter) {
        super(activity, prevPage, parameter);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView("user_agreement");
        WebView webView = (WebView) findViewById("gamesdk_agreement_webview");
        webView.loadUrl(Urls.WEB_BASE_LOGIN_URL + Urls.agreement);
        mBtnAccept = findViewById("gamesdk_agreement_accept");
        mBtnRefuse = findViewById("gamesdk_agreement_refuse");
        mBtnAccept.setOnClickListener(this);
        mBtnRefuse.setOnClickListener(this);
    }

    @Override
    public void start() {
        // Forwarding on this path never calls show, so the page is never registered to receive the
        // activity's results.
        if (prevPage != null && Utils.getSp(activity, SP_ACCEPTED, false)) {
            forward(12);
        } else {
            show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnAccept) {
            // Saved before forwarding, so later logins skip the page whatever happens in the flow
            // that follows.
            Utils.saveSp(activity, SP_ACCEPTED, true);
            if (prevPage != null) {
                forward(13);
            } else {
                // With no previous page, accepting saves the flag and finishes the activity.
                onClose();
            }
        } else if (view == mBtnRefuse) {
            onClose();
        }
    }
}
