/*
 * Base for the SDK's screens. A subclass's onCreate, run from the constructor, inflates its layout
 * with initView. start then shows the page, replacing the activity's content and registering the
 * page with PlatformActivity. Pages chain through prevPage: forward hands this page's bundle and a
 * code to the previous page's onForward. Resources are found by name through Utils. A dialog built
 * on first use serves as the loading indicator.
 */
package com.branefen.pages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branefen.activity.PlatformActivity;
import com.branefen.utils.Utils;

/**
 * One screen of the SDK, shown in PlatformActivity. A page hands its results back to the page
 * that opened it through forward/onForward.
 */
public abstract class Page implements View.OnClickListener {

    protected Activity activity;
    protected Page prevPage;
    protected LayoutInflater inflater;
    /**
     * Bound to the main looper, so runnables that subclasses post run on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    private Bundle parameter;
    private View mainView;
    private Dialog loading;

    public Page(Activity activity) {
        this(activity, null);
    }

    public Page(Activity activity, Page prevPage) {
        this(activity, prevPage, new Bundle());
    }

    public Page(Activity activity, Page prevPage, Bundle parameter) {
        this.activity = activity;
        this.prevPage = prevPage;
        // A null parameter becomes an empty bundle, so getParameter never returns null and forward
        // never hands on null.
        this.parameter = parameter != null ? parameter : new Bundle();
        this.inflater = LayoutInflater.from(activity);
        // onCreate runs inside this constructor, before the subclass constructor body and its
        // field initialisers; a subclass field initialiser runs afterwards and would overwrite
        // what onCreate stored.
        onCreate();
    }

    protected void onCreate() {
    }

    public void start() {
        show();
    }

    /**
     * Puts this page's view in the activity, sized by getScaleHeight, and makes it the page that
     * gets the activity's results.
     */
    public void show() {
        if (activity instanceof PlatformActivity) {
            ((PlatformActivity) activity).setPage(this);
        }
        float scale = getScaleHeight();
        // Negative values pass through as LayoutParams constants; any other value is a share of
        // the screen height, so 0.5 on a 1920-pixel-high screen gives 960.
        int height = scale < 0 ? (int) scale : (int) (activity.getResources().getDisplayMetrics().heightPixels * scale);
        // setContentView replaces whatever page was there, so one page is on screen at a time;
        // initView must have inflated mainView before this runs.
        activity.setContentView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void hideMainView() {
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        mainView.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the page's view, putting the page on screen first when it is not there yet.
     */
    public void showMainView() {
        // A view without a parent was never shown, or was replaced by another page's
        // setContentView, so show attaches it again.
        if (mainView.getParent() == null) {
            show();
        }
        mainView.setVisibility(View.VISIBLE);
    }

    protected void initView(String resName) {
        initView(findLayoutID(resName));
    }

    protected void initView(int resid) {
        mainView = inflater.inflate(resid, null);
    }

    public View findViewById(String name) {
        return mainView.findViewById(findID(name));
    }

    protected int findID(String name) {
        return Utils.findID(activity, name);
    }

    protected int findLayoutID(String name) {
        return Utils.findLayoutID(activity, name);
    }

    protected int findStringID(String name) {
        return Utils.findStringID(activity, name);
    }

    protected String getString(String name) {
        return activity.getString(findStringID(name));
    }

    public Context getContext() {
        return activity;
    }

    public Bundle getParameter() {
        return parameter;
    }

    public void showLoading() {
        showLoading(getString("gamesdk_please_waiting"));
    }

    public void showLoading(String message) {
        // Built once and reused, with only its text changing between calls; setCancelable(false)
        // keeps the back key from dismissing it.
        if (loading == null) {
            loading = new Dialog(activity, Utils.findStyleID(activity, "gamesdk_dialog_style"));
            loading.setContentView(inflater.inflate(findLayoutID("gamesdk_loadding"), null));
            loading.setCancelable(false);
        }
        ((TextView) loading.findViewById(findID("gamesdk_loadding_text"))).setText(message);
        loading.show();
    }

    public void closeLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    /**
     * Hands this page's parameter to the page that opened it.
     */
    protected void forward(int code) {
        // Without a previous page nothing happens at all.
        if (prevPage != null) {
            prevPage.onForward(code, parameter);
        }
    }

    public void onForward(int requestCode, Bundle bundle) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Finishes the whole activity, not just this page, so every page in the chain goes with it.
     */
    protected void onClose() {
        closeLoading();
        activity.finish();
    }

    /**
     * The page's height: a share of the screen's, or, when negative, a LayoutParams constant.
     */
    protected float getScaleHeight() {
        // MATCH_PARENT is -1, so by default show passes it through as the height.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
