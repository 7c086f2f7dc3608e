/*
 * Lets a user link or unlink Google, Twitter and Facebook accounts on the SDK account held in
 * mUserinfo. A tap on a provider row starts that provider's login, and its token goes to bind(),
 * which calls the server and, on success, updates mUserinfo and closes the page. Unlinking goes
 * through a confirmation Alert to cancelBind(), which keeps the page open and resets the row. The
 * JSON list of linked types in mUserinfo sets the row states in setBtnSelect() when the page
 * starts. When the HTTP call itself succeeds, its result is also sent to native code under code
 * "49".
 */
package com.branefen.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branefen.bean.Ret;
import com.branefen.bean.UserInfo;
import com.branefen.callback.BindCallBack;
import com.branefen.db.DBOpenHelper;
import com.bt.http.HttpCallback;
import com.bt.http.HttpClient;
import com.bt.http.HttpParams;
import com.branefen.lib.GamePlatform;
import com.branefen.utils.Urls;
import com.branefen.utils.Utils;
import com.branefen.view.Alert;
import com.google.android.gms.auth.api.bean.GoogleLoginResult;
import com.google.android.gms.auth.api.listener.GoogleLoginListener;
import com.platform.main.sdk.haina.HainaRecord;
import com.platform.sdk.facebook.BTFacebookLogin;
import com.platform.sdk.facebook.listener.BTFacebookLoginListener;
import com.platform.sdk.twitter.BTTwitterSDK2;
import com.platform.sdk.twitter.listener.BTTwitterLoginListener;

import java.util.HashMap;

import newsdk.base.SDKHelper;
import newsdk.easyndk.AndroidNDKHelper;

import org.json.JSONArray;

/**
 * Builds on ToolBarPage and uses its inherited title, back button, prevPage and forward(). All
 * views, including the dialog links, use this page as their click listener.
 */
public class BindPage extends ToolBarPage {

    /**
     * These are the provider rows. A row is selected and made non-clickable while its provider is
     * linked, so a second login can't start for it.
     */
    private View mBindGoogle;
    private View mBindTwitter;
    private View mBindFacebook;
    private ImageView imgToggle;
    private LinearLayout linToggle;

    /**
     * These "unlink" links are shown only for linked providers. cancelBind hides them with
     * INVISIBLE, which keeps their layout space.
     */
    private TextView cancelBindGoogle;
    private TextView cancelBindTwitter;
    private TextView cancelBindFacebook;


    /**
     * These values are sent as bind_type to the bind endpoint. They differ from the
     * BIND_SSOSTYPE_* names kept in the user's linked list.
     */
    private static final String BIND_TYPE_GOOGLE = "GOOGLE";
    private static final String BIND_TYPE_TWITTER = "TWITTER";
    private static final String BIND_TYPE_FACEBOOK = "FACEBOOK";

    private LinearLayout lin_fbBind;
    private LinearLayout lin_twBind;

    public BindPage(Activity activity) {
        super(activity);
    }

    public BindPage(Activity activity, Page prevPage) {
        super(activity, prevPage);
    }

    public BindPage(Activity activity, Page prevPage, Bundle parameter) {
        super(activity, prevPage, parameter);
    }

    /**
     * These names are stored in and matched against the user's linked-type JSON list. Facebook is
     * "FB" here but "FACEBOOK" in BIND_TYPE_FACEBOOK, so the two sets can't be swapped.
     */
    private static final String BIND_SSOSTYPE_GOOGLE = "GOOGLE";
    private static final String BIND_SSOSTYPE_TWITTER = "TWITTER";
    private static final String BIND_SSOSTYPE_FACEBOOK = "FB";

    private UserInfo mUserinfo;

    @Override
    protected void onCreate() {
        super.onCreate();
        initView("gamesdk_bind");
        HainaRecord.record("open_bind", "");

        mTxtTitle.setText(findStringID("gamesdk_string_bind"));
        // The user comes from the "user" entry of the page's parameter Bundle. Every later server
        // call reads its token and name, so the page needs this parameter.
        mUserinfo = (UserInfo) getParameter().getSerializable("user");

        // The back button is always hidden. Leaving the page goes through onClose and closeBind
        // instead.
        mBtnPrev.setVisibility(View.GONE);

        // With no previous page, the toggle row is hidden by hiding the image's parent view.
        if (prevPage == null) {
            ((View) imgToggle.getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void start() {
        super.start();
        // Runs after the base start, so the views from initView and mUserinfo from onCreate must
        // already be set.
        setBtnSelect();
    }

    /**
     * 增加绑定的登入type,返回新的JSON字符串
     */
    public String addBindType(String type) {
        JSONArray jsonArray;
        try {
            jsonArray = mUserinfo.getBindSSonType();
        } catch (Exception e) {
            e.printStackTrace();
            jsonArray = new JSONArray();
        }
        jsonArray.put(type);
        return jsonArray.toString();
    }

    /**
     * 移除绑定的登入type,返回新的JSON字符串
     */
    public String removeBindType(String type) {
        JSONArray jsonArray;
        try {
            jsonArray = mUserinfo.getBindSSonType();
            for (int i = 0; i < jsonArray.length(); i++) {
                if (type.equals(jsonArray.getString(i))) {
                    jsonArray.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            jsonArray = new JSONArray();

        }

        return jsonArray.toString();
    }

    /**
     * Only marks rows as linked; it never clears a selection. Names that match no constant are
     * ignored. A non-string element makes getString throw, and the catch then stops any further
     * rows from being marked.
     */
    private void setBtnSelect() {

        try {
            if (mUserinfo != null && mUserinfo.getBindSSonType() != null) {
                JSONArray jsonArray = mUserinfo.getBindSSonType();

                for (int i = 0; i < jsonArray.length(); i++) {
                    if (BIND_SSOSTYPE_GOOGLE.equals(jsonArray.getString(i))) {
                        mBindGoogle.setSelected(true);
                        mBindGoogle.setClickable(false);

                        cancelBindGoogle.setVisibility(View.VISIBLE);
                    } else if (BIND_SSOSTYPE_TWITTER.equals(jsonArray.getString(i))) {
                        mBindTwitter.setSelected(true);
                        mBindTwitter.setClickable(false);

                        cancelBindTwitter.setVisibility(View.VISIBLE);
                    } else if (BIND_SSOSTYPE_FACEBOOK.equals(jsonArray.getString(i))) {
                        mBindFacebook.setSelected(true);
                        mBindFacebook.setClickable(false);

                        cancelBindFacebook.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initView(int resid) {
        super.initView(resid);
        mBindGoogle = findViewById("gamesdk_id_bind_google");
        mBindTwitter = findViewById("gamesdk_id_bind_twitter");
        mBindFacebook = findViewById("gamesdk_id_bind_facebook");
        imgToggle = (ImageView) findViewById("gamesdk_bind_toggle");
        imgToggle.setOnClickListener(this);
        linToggle = (LinearLayout) findViewById("lin_bind_toggle");
        linToggle.setOnClickListener(this);
        mBindGoogle.setOnClickListener(this);
        mBindTwitter.setOnClickListener(this);
        mBindFacebook.setOnClickListener(this);

        // Utils.getGn picks which provider rows to offer. For the listed values, the Facebook or
        // Twitter row is removed from the layout.
        String gn = Utils.getGn(activity);
        lin_fbBind = (LinearLayout) findViewById("lin_fbBind");
        if (gn.equals("jpshipgirl")) {
            lin_fbBind.setVisibility(View.GONE);
        }

        lin_twBind = (LinearLayout) findViewById("lin_twBind");
        if (gn.equals("hmtpj") || gn.equals("ds") || gn.equals("slgjp")) {
            lin_twBind.setVisibility(View.GONE);
        }

        // The unlink links are looked up after the provider rows, but before onClick can reach
        // them, because it compares against these fields.
        cancelBindGoogle = (TextView) findViewById("tv_cancel_bind_google");
        cancelBindTwitter = (TextView) findViewById("tv_cancel_bind_twitter");
        cancelBindFacebook = (TextView) findViewById("tv_cancel_bind_facebook");

        cancelBindGoogle.setOnClickListener(this);
        cancelBindTwitter.setOnClickListener(this);
        cancelBindFacebook.setOnClickListener(this);
    }

    @Override
    protected void onClose() {
        // Closing without a bind reports status -2. A successful bind reports 0 through the same
        // closeBind path.
        closeBind(-2, "cancel bind");
    }

    /**
     * With a previous page, it moves on with forward(10) and no callback. Otherwise it finishes
     * the activity and then passes status and message to the platform's BindCallback. If no
     * callback is set, nothing happens and the page stays open.
     */
    private void closeBind(final int status, final String msg) {
        if (prevPage != null) {
            forward(10);
        } else {
            BindCallBack callBack = GamePlatform.getInstance().getBindCallback();
            if (callBack != null) {
                activity.finish();
                callBack.callback(status, msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBindGoogle) {
            // A Google login passes only its token. The secret is null, so bind() adds no
            // account_token_secret.
            GamePlatform.getInstance().getGoogleSDK().login(new GoogleLoginListener() {
                @Override
                public void onSuccess(GoogleLoginResult googleLoginResult) {
                    bind(googleLoginResult.getToken(), null, BIND_TYPE_GOOGLE);
                }

                @Override
                public void onFailed(GoogleLoginResult googleLoginResult) {
                    Utils.showToast(activity, getString("gamesdk_string_Google_fail"));
                }
            });
        } else if (v == mBindTwitter) {
            // Twitter gives a token and a secret, and both go to the server. A failure here is
            // only logged, with no toast.
            BTTwitterSDK2.getInstance().login(new BTTwitterLoginListener() {
                @Override
                public void onSuccess(String token, String secret) {
                    Log.d("Twitter", "onSuccess " + token);
                    bind(token, secret, BIND_TYPE_TWITTER);
                }

                @Override
                public void onFailed() {
                    Log.d("Twitter", "onFailed");
                }
            });
        } else if (v == mBindFacebook) {
            BTFacebookLogin.getInstance().login(new BTFacebookLoginListener() {
                @Override
                public void onSuccess(String token) {
                    bind(token, null, BIND_TYPE_FACEBOOK);
                }

                @Override
                public void onFailed() {
                    Utils.showToast(activity, getString("gamesdk_string_facebook_fail"));
                }

                @Override
                public void onCancel() {
                    Utils.showToast(activity, getString("gamesdk_string_facebook_cancel"));
                }
            });
        } else if (v == imgToggle) {
            String date = Utils.getDateStr();
            String userName = mUserinfo.getUserName();
            if (imgToggle.isSelected()) {
                imgToggle.setSelected(false);
                Utils.saveSp(activity, "bind_date_" + userName, "");
            } else {
                imgToggle.setSelected(true);
                Utils.saveSp(activity, "bind_date_" + userName, date);
            }
        } else if (v == linToggle) {
            String date = Utils.getDateStr();
            String userName = mUserinfo.getUserName();
            if (imgToggle.isSelected()) {
                imgToggle.setSelected(false);
                Utils.saveSp(activity, "bind_date_" + userName, "");
            } else {
                imgToggle.setSelected(true);
                Utils.saveSp(activity, "bind_date_" + userName, date);
            }
        } else if (v == cancelBindGoogle) {
            // The first argument is the lowercase bind_type for the unlink endpoint. cancelBind
            // also compares against these exact strings to choose the row to reset.
            cancelBindDialog("google", getString("gamesdk_string_cb_google1"), getString("gamesdk_string_cb_google2"));
        } else if (v == cancelBindTwitter) {
            cancelBindDialog("twitter", getString("gamesdk_string_cb_twitter1"), getString("gamesdk_string_cb_twitter2"));
        } else if (v == cancelBindFacebook) {
            cancelBindDialog("facebook", getString("gamesdk_string_cb_fb1"), getString("gamesdk_string_cb_fb2"));
        }
    }

    private void cancelBindDialog(final String bindType, String cancel1, String cancel2) {
        Alert alert = new Alert(activity);
        alert.setFirstText(cancel1);
        alert.setSecondText(cancel2);
        // The positive button only dismisses the dialog. The negative button, labelled as confirm,
        // is the one that runs the unlink.
        alert.addPositive(getString("gamesdk_string_cb_cancel"), new Alert.OnClickListener() {
            @Override
            public void onClick(Alert sender, View v) {
                sender.dismiss();
            }
        });
        alert.addNegative(getString("gamesdk_string_cb_confirm"), new Alert.OnClickListener() {
            @Override
            public void onClick(Alert sender, View v) {
                cancelBind(bindType);
                sender.dismiss();
            }
        });
        // With a close button and setCancelable(false), the dialog only goes away through one of
        // its three buttons.
        alert.setClose(true, new Alert.OnClickListener() {
            @Override
            public void onClick(Alert sender, View v) {
                sender.dismiss();
            }
        });
        alert.setCancelable(false);
        alert.showDialog();
    }

    private void cancelBind(final String bindType) {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("sdk_token", mUserinfo.getToken());
        params.put("bind_type", bindType);
        // HTTP status 0 counts as success here. Any other status shows only a generic toast and
        // sends nothing to native code.
        HttpClient.defaultClient().httpGet(activity, Urls.BASE_LOGIN_URL + Urls.cancelBind, Utils.generateParams(params, activity), new HttpCallback() {
            @Override
            public void onResponse(int statusCode, String response) {
                closeLoading();
                if (statusCode == 0) {
                    Ret ret = Ret.getRet(response);
                    if (ret.getErrornu() == 0) {
                        Utils.showToast(getContext(), ret.getErrordesc());

                        // The bind flag is cleared on any successful unlink, even if other
                        // providers are still linked.
                        mUserinfo.setIsBind(0);


                        // Only one of these three checks can match. Each sets a fixed type code,
                        // removes its provider's name from the linked list, and re-enables the row
                        // so it can be linked again.
                        if (bindType.equals("google")) {
                            mUserinfo.setType(3);
                            mUserinfo.setBindSSonType(removeBindType(BIND_SSOSTYPE_GOOGLE));

                            mBindGoogle.setSelected(false);
                            mBindGoogle.setClickable(true);
                            cancelBindGoogle.setVisibility(View.INVISIBLE);
                        }

                        if (bindType.equals("twitter")) {
                            mUserinfo.setType(6);
                            mUserinfo.setBindSSonType(removeBindType(BIND_SSOSTYPE_TWITTER));

                            mBindTwitter.setSelected(false);
                            mBindTwitter.setClickable(true);
                            cancelBindTwitter.setVisibility(View.INVISIBLE);
                        }

                        if (bindType.equals("facebook")) {
                            mUserinfo.setType(2);
                            mUserinfo.setBindSSonType(removeBindType(BIND_SSOSTYPE_FACEBOOK));

                            mBindFacebook.setSelected(false);
                            mBindFacebook.setClickable(true);
                            cancelBindFacebook.setVisibility(View.INVISIBLE);
                        }
                        HainaRecord.record("cancel_bind_success", "");
                        HashMap<String, Object> loginMap = new HashMap<String, Object>();
                        // Type "1" marks an unlink result, while bind() uses "0". The second
                        // argument is "0" for success and "1" for a server error, which also
                        // carries the error text.
                        loginMap.put("type", "1");
                        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack("49", "0", "", loginMap));
                    } else {
                        Utils.showToast(getContext(), ret.getErrordesc());

                        HashMap<String, Object> loginMap = new HashMap<String, Object>();
                        loginMap.put("type", "1");
                        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack("49", "1", ret.getErrordesc(), loginMap));
                    }
                } else {
                    Utils.showToast(getContext(), "異常");
                }
            }
        });
    }

    /**
     * The secret is sent only when it is non-null, which in this page means Twitter. Server errors
     * and HTTP failures leave mUserinfo unchanged.
     */
    private void bind(final String token, String secret, final String bindType) {
        showLoading();
        HttpParams params = new HttpParams();
        params.put("username", mUserinfo.getUserName());
        params.put("sdk_token", mUserinfo.getToken());
        params.put("account_token", token);
        params.put("bind_type", bindType);
        if (secret != null) {
            params.put("account_token_secret", secret);
        }
        HttpClient.defaultClient().httpGet(activity, Urls.BASE_LOGIN_URL + Urls.binduser, Utils.generateParams(params, activity), new HttpCallback() {
            @Override
            public void onResponse(int statusCode, String response) {
                closeLoading();
                if (statusCode == 0) {
                    Ret ret = Ret.getRet(response);
                    if (ret.getErrornu() == 0) {
                        Utils.showToast(getContext(), ret.getErrordesc());

                        //删除当前的UserRecord
                        if (mUserinfo.getType() == 1) {
                            // This must run before setUserName below. It deletes the local record
                            // under the old user name, which the server's username then replaces.
                            DBOpenHelper.getInstace(activity).deleteUser(mUserinfo.getUserName());
                        }

                        // The server's cookie, username and password replace the current ones, so
                        // later calls on this page use the bound account.
                        mUserinfo.setCookie(ret.getCookie());
                        mUserinfo.setUserName(ret.getUsername());
                        mUserinfo.setPassWord(ret.getPassword());
                        mUserinfo.setIsBind(1);

                        // Maps the request name to the stored list name, for example FACEBOOK to
                        // "FB", and sets that provider's type code. The same codes are used in
                        // cancelBind.
                        if (BIND_TYPE_GOOGLE.equals(bindType)) {
                            mUserinfo.setBindSSonType(addBindType(BIND_SSOSTYPE_GOOGLE));
                            mUserinfo.setType(3);

                        } else if (BIND_TYPE_TWITTER.equals(bindType)) {
                            mUserinfo.setBindSSonType(addBindType(BIND_SSOSTYPE_TWITTER));
                            mUserinfo.setType(6);

                        } else if (BIND_TYPE_FACEBOOK.equals(bindType)) {
                            mUserinfo.setBindSSonType(addBindType(BIND_SSOSTYPE_FACEBOOK));
                            mUserinfo.setType(2);

                        }
                        HainaRecord.record("bind_success", "");
                        // closeBind runs before the native message is sent. Both still happen here
                        // because finishing the activity doesn't return from this callback.
                        closeBind(0, "bind success");
                        HashMap<String, Object> loginMap = new HashMap<String, Object>();
                        loginMap.put("type", "0");
                        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack("49", "0", "", loginMap));
                    } else {
                        Utils.showToast(getContext(), ret.getErrordesc());

                        HashMap<String, Object> loginMap = new HashMap<String, Object>();
                        loginMap.put("type", "0");
                        AndroidNDKHelper.SendMessageWithParameters("receiveCallBack", SDKHelper.callBack("49", "1", ret.getErrordesc(), loginMap));
                    }
                } else {
                    Utils.showToast(getContext(), "異常");
                }
            }
        });
    }
}
