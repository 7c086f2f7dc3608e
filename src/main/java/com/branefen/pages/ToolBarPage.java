/*
 * Wires the tool bar views each time a subclass inflates a layout, so every layout passed to
 * initView must contain the title, back and close ids. Back shows the previous page again, or
 * closes the activity when there is none; close always closes it.
 */
package com.branefen.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * A page with the tool bar: a title, a back button and a close button.
 */
public abstract class ToolBarPage extends Page {

    protected TextView mTxtTitle;
    protected View mBtnPrev;
    private View mBtnClose;

    public ToolBarPage(Activity activity) {
        super(activity);
    }

    public ToolBarPage(Activity activity, Page prevPage) {
        super(activity, prevPage);
    }

    public ToolBarPage(Activity activity, Page prevPage, Bundle parameter) {
        super(activity, prevPage, parameter);
    }

    @Override
    protected void initView(int resid) {
        // The views are looked up right after inflation because findViewById searches the newly
        // inflated mainView.
        super.initView(resid);
        mTxtTitle = (TextView) findViewById("gamesdk_toolbar_title");
        mBtnPrev = findViewById("gamesdk_toolbar_prev");
        mBtnClose = findViewById("gamesdk_toolbar_close");
        mBtnPrev.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnClose) {
            onClose();
        } else if (view == mBtnPrev) {
            if (prevPage != null) {
                // Only show is called: the previous page's view replaces this one, and that page
                // becomes the one that receives results.
                prevPage.show();
            } else {
                onClose();
            }
        }
    }
}
