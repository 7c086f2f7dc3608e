/*
 * Wraps an Android Dialog around an inflated alert layout that holds a title, two optional text
 * lines, a container for custom content, positive and negative buttons and a close button, all
 * found by resource name through Utils. The constructor hides the optional parts, and each setter
 * reveals its own part. Each call to addPositive or addNegative re-places the buttons: a lone
 * button is centred and a pair sits on opposite sides. The screen size is cached in static fields
 * by the first instance and used by showDialog to size and position the window.
 */
package com.branefen.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branefen.utils.Utils;

public class Alert {

    private Dialog dialog;
    private Context context;
    private View rootView;
    private TextView title;
    private TextView txtFirst;
    private TextView txtSecond;
    private LinearLayout container;
    private Button btnPositive;
    private Button btnNegative;
    private Button btnClose;
    /**
     * -1 means not yet measured. This class fills both once, in the first constructor, and every
     * later Alert reuses them.
     */
    public static int screenWidth = -1;
    public static int screenHeight = -1;

    public Alert(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(Utils.findLayoutID(context, "gamesdk_dialog_alert"), null);
        title = rootView.findViewById(Utils.findID(context, "gamesdk_alert_title"));
        txtFirst = rootView.findViewById(Utils.findID(context, "gamesdk_alert_first_text"));
        txtSecond = rootView.findViewById(Utils.findID(context, "gamesdk_alert_second_text"));
        container = rootView.findViewById(Utils.findID(context, "gamesdk_alert_content_container"));
        btnPositive = rootView.findViewById(Utils.findID(context, "gamesdk_alert_positive"));
        btnNegative = rootView.findViewById(Utils.findID(context, "gamesdk_alert_negative"));
        btnClose = rootView.findViewById(Utils.findID(context, "gamesdk_alert_close"));

        // Optional parts start GONE so only what the caller sets appears; the title keeps its
        // layout visibility until changed.
        txtFirst.setVisibility(View.GONE);
        txtSecond.setVisibility(View.GONE);
        btnPositive.setVisibility(View.GONE);
        btnNegative.setVisibility(View.GONE);
        btnClose.setVisibility(View.GONE);

        dialog = new Dialog(context, Utils.findStyleID(context, "gamesdk_dialog_style"));
        dialog.setContentView(rootView);
        // Touching outside does not close the dialog; the back key still does unless
        // setCancelable(false) is called.
        dialog.setCanceledOnTouchOutside(false);

        if (screenWidth == -1 || screenHeight == -1) {
            DisplayMetrics metrics = new DisplayMetrics();

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = windowManager.getDefaultDisplay();
            defaultDisplay.getMetrics(metrics);
            // 优先取屏幕真实尺寸，失败时使用 getMetrics 的结果
            DisplayMetrics dm = new DisplayMetrics();
            try {
                // getRealMetrics includes system bars; if it throws, the getMetrics sizes, which
                // may exclude them, are used instead.
                windowManager.getDefaultDisplay().getRealMetrics(dm);
                screenHeight = dm.heightPixels;
                screenWidth = dm.widthPixels;
            } catch (Exception e) {
                screenHeight = metrics.heightPixels;
                screenWidth = metrics.widthPixels;
            }
        }
    }

    public void show() {
        // Shows with the style's default window size; showDialog applies the screen-based width.
        dialog.show();
    }

    public void hide() {
        // hide() keeps the dialog for a later show(), while dismiss() closes it.
        dialog.hide();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setContentView(View view) {
        // Each call appends another view, full width and wrapped height. It also hides the title,
        // so setTitleText must come afterwards if a title is wanted.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.container.addView(view, lp);
        hideTitle();
    }

    public void setTitleText(String text) {
        this.title.setVisibility(View.VISIBLE);
        this.title.setText(text);
    }

    public void hideTitle() {
        this.title.setVisibility(View.GONE);
    }

    public void showTitle() {
        this.title.setVisibility(View.VISIBLE);
    }

    public void setFirstText(String str) {
        txtFirst.setVisibility(View.VISIBLE);
        txtFirst.setText(str);
    }

    public void setSecondText(String str) {
        txtSecond.setVisibility(View.VISIBLE);
        txtSecond.setText(str);
    }

    public void setFirstText(CharSequence str) {
        txtFirst.setVisibility(View.VISIBLE);
        txtFirst.setText(str);
    }

    public void setSecondText(CharSequence str) {
        txtSecond.setVisibility(View.VISIBLE);
        txtSecond.setText(str);
    }

    public void setClose(boolean flag) {
        setClose(flag, null);
    }

    public void setClose(boolean show, final OnClickListener listener) {
        // With a null listener the close button dismisses. With a listener set, closing is left to
        // that listener. The click handler is attached even when the button is hidden.
        btnClose.setVisibility(show ? View.VISIBLE : View.GONE);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(Alert.this, v);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void addPositive(String label, final OnClickListener listener) {

        btnPositive.setVisibility(View.VISIBLE);
        btnPositive.setText(label);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positive and negative clicks never dismiss by themselves; the listener must call
                // dismiss(), and a null listener makes the button inert.
                if (listener != null) {
                    listener.onClick(Alert.this, v);
                }
            }
        });

        // The call order of addPositive and addNegative doesn't matter: whichever comes second
        // switches both to side layout.
        if (btnNegative.getVisibility() == View.VISIBLE) {
            layoutOnSide();
        } else {
            layoutOnCenter(btnPositive);
        }
    }

    public void addNegative(String label, final OnClickListener listener) {

        btnNegative.setVisibility(View.VISIBLE);
        btnNegative.setText(label);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(Alert.this, v);
                }
            }
        });

        if (btnPositive.getVisibility() == View.VISIBLE) {
            layoutOnSide();
        } else {
            layoutOnCenter(btnNegative);
        }
    }

    /**
     * Layout buttons in the center
     */
    private void layoutOnCenter(View view) {
        // Assumes the button's parent is a RelativeLayout, otherwise the cast throws. -1 is
        // RelativeLayout's TRUE value for verb rules.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.rightMargin = 0;
        layoutParams.leftMargin = 0;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
    }

    /**
     * Put positive btn on left side, put negative btn on the right side
     */
    private void layoutOnSide() {
        RelativeLayout.LayoutParams positiveParams = (RelativeLayout.LayoutParams) btnPositive.getLayoutParams();
        positiveParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        RelativeLayout.LayoutParams negativeParams = (RelativeLayout.LayoutParams) btnNegative.getLayoutParams();
        negativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        // 取 leftm rightm 中最大的那个
        int side = Math.max(positiveParams.leftMargin, negativeParams.rightMargin);
        positiveParams.leftMargin = side;
        negativeParams.rightMargin = side;
        btnPositive.setLayoutParams(positiveParams);
        btnNegative.setLayoutParams(negativeParams);
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Portrait uses 90% of the width and landscape 55%: 1080×2340 gives 972, and 2340×1080
        // gives 1287.
        if (screenHeight > screenWidth) {
            // 竖版
            lp.width = (int) (screenWidth * 0.9f);
        } else {
            // 横版
            lp.width = (int) (screenWidth * 0.55f);
        }
        dialog.getWindow().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Gravity is LEFT, so x is measured from the left edge and centres the window by hand:
        // (1080−972)/2 = 54.
        lp.x = (screenWidth - lp.width) / 2;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * Receives the Alert and the clicked view so one listener can serve several buttons and close
     * the dialog itself.
     */
    public interface OnClickListener {

        public void onClick(Alert dialog, View which);
    }
}
