/*
 * Shows the page at the bundle's "url" in a WebView with JavaScript on, and closes when the close
 * image is tapped. Page drives the life cycle: onCreate builds the view, onClick sends the close
 * tap to onClose, and onClose runs Page's own closing before telling the game's WebCallBack, when
 * one is set, with status 0.
 */
package com.branefen.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branefen.callback.WebCallBack;
import com.branefen.lib.GamePlatform;

/**
 * A web page of the platform (the user centre) for the "url" of its bundle. Closing it tells the
 * game's WebCallBack.
 */
public class WebPage extends Page {

    private View mBtnClose;

    public WebPage(Activity activity, Page prevPage, Bundle parameter) {
        super(activity, prevPage, parameter);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView("systemweb");
        WebView webView = (WebView) findViewById("system_webview");
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getParameter().getString("url"));
        mBtnClose = findViewById("webview_close_imageview");
        mBtnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnClose) {
            onClose();
        }
    }

    @Override
    protected void onClose() {
        super.onClose();
        WebCallBack callBack = GamePlatform.getInstance().getWebCallBack();
        if (callBack != null) {
            callBack.callback(0);
        }
    }
}
