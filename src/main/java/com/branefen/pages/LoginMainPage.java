/*
 * Runs the SDK sign-in screen. It chooses an automatic login from the saved default user, or it
 * shows buttons for Google, Twitter, Facebook and an inherit code, and it turns each choice into a
 * GET request to the login server. start() first opens ProtocolPage, and onForward then reacts to
 * request codes 5, 10, 12 and 13. Successful server replies are built into a UserInfo and, except
 * when guest login opens BindPage, are passed to onLoginSuccess, which saves the user and opens
 * either the user center or LoginSuccessPage; most failures end in onLoginFail. mDefaultUser and
 * webClose are shared by the request callbacks and change as logins proceed.
 */
package com.branefen.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.branefen.bean.Ret;
import com.branefen.bean.UserInfo;
import com.branefen.callback.LoginCallBack;
import com.branefen.callback.WebCallBack;
import com.branefen.db.DBOpenHelper;
import com.branefen.google.Subscription;
import com.bt.http.HttpCallback;
import com.bt.http.HttpClient;
import com.bt.http.HttpParams;
import com.branefen.lib.GamePlatform;
import com.branefen.utils.Urls;
import com.branefen.utils.Utils;
import com.branefen.view.Alert;
import com.google.android.gms.auth.api.GoogleLoginSDK;
import com.google.android.gms.auth.api.bean.GoogleLoginResult;
import com.google.android.gms.auth.api.listener.GoogleLoginListener;
import com.platform.main.sdk.haina.HainaRecord;
import com.platform.sdk.facebook.BTFacebookLogin;
import com.platform.sdk.facebook.listener.BTFacebookLoginListener;
import com.platform.sdk.twitter.BTTwitterSDK2;
import com.platform.sdk.twitter.listener.BTTwitterLoginListener;

import java.util.HashMap;
import java.util.Map;

import newsdk.base.BTLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginMainPage extends ToolBarPage {

    /**
     * Holds the GamePlatform singleton, cached in onCreate; the Google button and the user-center
     * call fetch the instance again rather than use this field.
     */
    private GamePlatform mPlatform;
    private View mLoginGoogle;
    private View mLoginTwitter;
    private View mLoginInhercode;
    private View mLoginFacebook;
    /**
     * Starts as the default user read from the database in onCreate and may be null. guestLogin
     * replaces it before opening BindPage, the user-center callback replaces it before re-running
     * cookie login, and loginWithCookie updates its fields in place.
     */
    private UserInfo mDefaultUser;
    /**
     * Captured once in onCreate and used only by onLoginCallBack; onLoginFail reads the platform's
     * callback again instead of using this field.
     */
    private LoginCallBack mLoginCallBack;
    /**
     * Read from "logintype" in the page bundle; onForward only compares it with 4 and 2.
     */
    private int mLoginType;
    /**
     * Set once the user center opened by onLoginSuccess has been closed. From then on, a user
     * still flagged applyDel "1" gets onLoginFail instead of a second user center, so that page
     * opens at most once per LoginMainPage.
     */
    private boolean webClose = false;
    /**
     * Maps UserInfo.getType() to the name reported through the login callback. This class sets
     * types 1 (guest), 2 (Facebook), 3 (Google) and 6 (Twitter); a type missing from the map
     * yields null.
     */
    static Map<Integer, String> userType = new HashMap<>();

    static {
        userType.put(1, "loginWayGuest");
        userType.put(2, "loginWayFacebook");
        userType.put(3, "loginWayGoogle");
        userType.put(4, "loginWayUserName");
        userType.put(5, "loginWayLine");
        userType.put(6, "loginWayTwitter");
    }

    @Override
    protected void initView(String resName) {
        super.initView(resName);
    }

    public LoginMainPage(Activity activity, Page prevPage, Bundle bundle) {
        super(activity, prevPage, bundle);
    }

    public LoginMainPage(Activity activity, Page prevPage) {
        super(activity, prevPage);
    }

    public LoginMainPage(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mPlatform = GamePlatform.getInstance();
        // Bundle.getInt gives 0 when "logintype" is absent, and 0 matches neither 2 nor 4 in
        // onForward.
        mLoginType = getParameter().getInt("logintype");
        initView("gamesdk_loginmain");
        mTxtTitle.setText(findStringID("gamesdk_string_login_type"));
        // Null when no default user is stored; onForward then skips cookie and guest auto-login
        // unless mLoginType is 2.
        mDefaultUser = DBOpenHelper.getInstace(activity).selectDefaultUser();
        mLoginCallBack = mPlatform.getLoginCallBack();
    }

    /**
     * Starts ProtocolPage with this page as its previous page instead of displaying itself; the
     * automatic-login decision is made later in onForward.
     */
    @Override
    public void start() {
        Page page = new ProtocolPage(activity, this, new Bundle());
        page.start();
    }

    /**
     * Binds the four login buttons, hides some of them by the game name from Utils.getGn, and
     * routes all four clicks to onClick. Example: gn "ds" or "slgjp" leaves Google and Facebook
     * visible, and "jpshipgirl" leaves Google, Twitter and inherit code.
     */
    @Override
    protected void initView(int resid) {
        super.initView(resid);
        mLoginGoogle = findViewById("gamesdk_id_login_google");
        mLoginTwitter = findViewById("gamesdk_id_login_twitter");
        mLoginInhercode = findViewById("gamesdk_id_login_inhercode");
        mLoginFacebook = findViewById("gamesdk_id_login_facebook");
        String gn = Utils.getGn(activity);

        //判断游戏的gn,动态隐藏twitter和继承码按钮
        if (gn.equals("ds")) {
            mLoginInhercode.setVisibility(View.GONE);
            mLoginTwitter.setVisibility(View.GONE);
        }
        if (gn.equals("jpshipgirl")) {
            mLoginFacebook.setVisibility(View.GONE);
        }
        if (gn.equals("slgjp")){
            mLoginInhercode.setVisibility(View.GONE);
            mLoginTwitter.setVisibility(View.GONE);
        }
        mLoginGoogle.setOnClickListener(this);
        mLoginTwitter.setOnClickListener(this);
        mLoginInhercode.setOnClickListener(this);
        mLoginFacebook.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each branch compares view identity with a bound button. The three SDK logins hand their
        // token to loginWithThirdToken with type 3 for Google, 6 for Twitter or 2 for Facebook,
        // and the inherit button opens the code dialog.
        if (view == mLoginGoogle) {
            GamePlatform
                    .getInstance()
                    .getGoogleSDK()
                    .login(new GoogleLoginListener() {
                        @Override
                        public void onSuccess(GoogleLoginResult result) {
                            // Google supplies no secret, so null is passed; only the Twitter
                            // request reads the secret.
                            loginWithThirdToken(result.getToken(), null, 3);
                        }

                        @Override
                        public void onFailed(GoogleLoginResult result) {
                            // Google not being installed gets its own message. Every other
                            // failure shows the generic Google failure text.
                            if (result.getCode() == GoogleLoginSDK.GOOGLE_LOGIG_NO_GOOGLE_INSTALLED) {
                                Utils.showToast(activity, getString("gamesdk_string_no_google_installed"));
                            } else {
                                Utils.showToast(activity, getString("gamesdk_string_Google_fail"));
                            }
                        }
                    });
        }

        if (view == mLoginTwitter) {
            BTTwitterSDK2.getInstance().login(new BTTwitterLoginListener() {
                @Override
                public void onSuccess(String token, String secret) {
                    Log.d("Twitter", "onSuccess");
                    loginWithThirdToken(token, secret, 6);
                }

                @Override
                public void onFailed() {
                    // A Twitter failure is only logged; unlike Google and Facebook, no toast
                    // appears and the page stays as it is.
                    Log.d("Twitter", "onFailed");
                }
            });
        }
        if (view == mLoginInhercode) {
            inherLogin();
        }

        if (view == mLoginFacebook) {
            BTFacebookLogin.getInstance().login(new BTFacebookLoginListener() {
                @Override
                public void onSuccess(String token) {
                    Log.e("ceshi", "onSuccess");
                    loginWithThirdToken(token, null, 2);
                }

                @Override
                public void onFailed() {
                    Log.e("ceshi", "onFailed: 失败");
                    Utils.showToast(activity, getString("gamesdk_string_facebook_fail"));

                }

                @Override
                public void onCancel() {
                    Log.e("ceshi", "onCancel: 取消");
                    Utils.showToast(activity, getString("gamesdk_string_facebook_cancel"));
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onForward(int requestCode, Bundle bundle) {
        // The parent runs first. Then code 5 reports the bundled user as logged in with code 0 and
        // finishes the activity, 10 treats mDefaultUser as logged in, and 12 or 13 choose the
        // automatic login.
        super.onForward(requestCode, bundle);
        if (requestCode == 5) {
            // The bundle must hold a UserInfo under "user"; onLoginCallBack reads its type when a
            // callback is registered.
            UserInfo userInfo = (UserInfo) bundle.getSerializable("user");
            onLoginCallBack(0, "登录成功", userInfo);
            activity.finish();
        } else if (requestCode == 10) {
            onLoginSuccess(mDefaultUser);
        } else if (requestCode == 12
                || requestCode == 13) {
            Log.w("login", "mDefaultUser = " + (mDefaultUser == null));
            // Worked case: a saved Facebook user (type 2) with mLoginType 0 goes to
            // loginWithCookie, while a saved guest (type 1) repeats the device login. With
            // mLoginType 4 the saved user is ignored and the else branch decides.
            if (mDefaultUser != null && mLoginType != 4) {
                Log.w("login", "type: " + mDefaultUser.getType());
                if (mDefaultUser.getType() != 1) {
                    loginWithCookie();
                } else {
                    guestLogin();
                }
            } else {
                // With no saved user, or with mLoginType 4, a mLoginType of 2 still tries the
                // device login and any other value shows the buttons.
                if (mLoginType == 2) {
                    guestLogin();
                } else {
                    show();
                }
            }
        }
    }

    /**
     * Last step of the inherit-code chain: it sends action inherit with isnew 1 and the entered
     * code. On errornu 0 it builds no user itself but runs guestLogin, whose device login produces
     * the UserInfo.
     */
    private void inherLogin(String code) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("action", "inherit");
        httpParams.put("isnew", "1");
        httpParams.put("inheritcode", code);
        showLoading();
        HttpClient.defaultClient().httpGet(this.activity, Urls.BASE_LOGIN_URL + Urls.acinherit, Utils.generateParams(httpParams, this.activity), new HttpCallback() {
            @Override
            public void onResponse(int code, String response) {
                closeLoading();
                if (code == 0) {
                    Ret ret = Ret.getRet(response);
                    if (ret.getErrornu() == 0) {
                        guestLogin();
                    } else {
                        Utils.showToast(getContext(), ret.getErrordesc());
                        onLoginFail();
                        BTLog.e("login", "inher login Failed! Errordesc:" + ret.getErrordesc());
                    }
                } else onLoginFail();
            }
        });
    }

    /**
     * Second dialog of the chain. The text is read once, here, so later edits cannot change what
     * is sent. The positive slot carries the cancel label and closes the page through onClose, the
     * negative slot carries confirm and sends the code, and the close icon also closes the page.
     */
    private void inherLogin(final EditText edtInherCode) {
        final String code = edtInherCode.getText().toString();
        final Alert alert = new Alert(activity);
        alert.setFirstText(getString("gamesdk_string_inher_hint2"));
        alert.addPositive(getString("gamesdk_string_cancel"), new Alert.OnClickListener() {
            @Override
            public void onClick(Alert alert, View view) {
                alert.dismiss();
                onClose();
            }
        });
        alert.addNegative(getString("gamesdk_string_confirm"), new Alert.OnClickListener() {
            @Override
            public void onClick(Alert alert, View view) {
                inherLogin(code);
                alert.dismiss();
            }
        });

        alert.setClose(true, new Alert.OnClickListener() {
            @Override
            public void onClick(Alert alert, View view) {
                alert.dismiss();
                onClose();
            }
        });

        alert.setCancelable(false);
        alert.showDialog();
    }

    private void inherLogin() {
        // First dialog: it inflates the input layout and checks the field on confirm. Empty text
        // shows a toast and keeps the dialog open; anything else, including only spaces, dismisses
        // it and moves on to the confirmation dialog.
        View view = inflater.inflate(findLayoutID("gamesdk_dialog_inher_login"), null);
        final EditText edtInherCode = view.findViewById(findID("gamesdk_id_login_inhercode"));
        final Alert alert = new Alert(activity);
        alert.setContentView(view);
        alert.addPositive(getString("gamesdk_string_cancel"), new Alert.OnClickListener() {
            @Override
            public void onClick(Alert alert, View view) {
                alert.dismiss();
                onClose();
            }
        });
        alert.addNegative(getString("gamesdk_string_confirm"), new Alert.OnClickListener() {
            @Override
            public void onClick(Alert alert, View view) {
                if (edtInherCode.getText().length() == 0) {
                    Utils.showToast(activity, getString("gamesdk_string_inhercode_empty"));
                } else {
                    alert.dismiss();
                    inherLogin(edtInherCode);
                }
            }
        });
        alert.setClose(true, new Alert.OnClickListener() {
            @Override
            public void onClick(Alert alert, View view) {
                alert.dismiss();
                onClose();
            }
        });
        alert.setCancelable(false);
        alert.showDialog();
    }

    private void guestLogin() {
        // Device login (action devicelogin, version 2), reached from auto-login and after a
        // successful inherit. Errornu 0 builds a type-1 user, 1052 explains that the device
        // account is bound to a third party, and any other value fails with a toast.
        HttpParams httpParams = new HttpParams();
        httpParams.put("action", "devicelogin");
        httpParams.put("version", "2");
        showLoading(getString("gamesdk_string_login_now"));

        HttpClient.defaultClient().httpGet(activity, Urls.BASE_LOGIN_URL + Urls.sdkLogin, Utils.generateParams(httpParams, this.activity), new HttpCallback() {
            @Override
            public void onResponse(int code, String response) {
                closeLoading();
                if (code == 0) {
                    Ret ret = Ret.getRet(response);
                    if (ret.getErrornu() == 0) {
                        HainaRecord.record("guest_login_success", "");
                        String userName = ret.getUsername();
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserName(userName);
                        userInfo.setToken(ret.getToken());
                        userInfo.setCookie(ret.getCookie());
                        userInfo.setType(1);
                        userInfo.setIsBind(ret.getBindSsos());
                        userInfo.setBindSSonType(ret.getBindSSosType().toString());
                        userInfo.setApplyDel(ret.getApplyDel());
                        // The "guest_"+name flag defaults to true, so the first login for a name
                        // reads true and stores false. isGuestFirst keeps the value that was read
                        // before the store.
                        boolean isGuestFirst = Utils.getSp(activity, "guest_" + userName, true);
                        //游客首次登陆
                        if (isGuestFirst) {
                            Utils.saveSp(activity, "guest_" + userName, false);
                        }
                        String neverAsk = Utils.getSp(activity, "bind_date_" + userName, "");

                        //本地判断，若不是第一次登陆，并且没有绑定过第三方，来弹出绑定弹框，slg不需要
                        String gn = Utils.getGn(activity);
                        Log.i("ceshi", "gn: "+gn+"--------" + !gn.equals("slgjp"));
                        // Worked case: on the second login of an unbound guest (getBindSsos 0),
                        // with no "bind_date_" entry and gn not "slgjp", BindPage opens and the
                        // user is stored in mDefaultUser. A first login, or any bound account,
                        // goes straight to onLoginSuccess.
                        if (ret.getBindSsos() == 0 && !isGuestFirst && Utils.isEmptyOrNull(neverAsk)
                                && (!gn.equals("slgjp"))) {
                            mDefaultUser = userInfo;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("user", userInfo);
                            Page page = new BindPage(activity, LoginMainPage.this, bundle);
                            page.start();
                        } else {
                            onLoginSuccess(userInfo);
                        }
                    } else if (ret.getErrornu() == 1052) {
                        //游客登陆如果被绑定过。进行提示
                        try {
                            // Only the first bind type is shown. TWITTER, GOOGLE and FB become
                            // display names, and any other value is inserted unchanged into both
                            // resource strings, which are formatted and then rendered as HTML.
                            JSONArray array = ret.getBindSSosType();
                            String bindtype = array.getString(0);
                            Log.e("ceshi", "onResponse: " + bindtype);
                            if (bindtype.equals("TWITTER")) {
                                bindtype = "Twitter";
                            } else if (bindtype.equals("GOOGLE")) {
                                bindtype = "Google";
                            } else if (bindtype.equals("FB")) {
                                bindtype = "Facebook";
                            }
                            String bind1 = getString("gamesdk_string_third_bind1");
                            String bind2 = getString("gamesdk_string_third_bind2");
                            Alert alert = new Alert(activity);
                            alert.setCancelable(false);
                            alert.setFirstText(Html.fromHtml(String.format(bind1, bindtype)));
                            alert.setSecondText(Html.fromHtml(String.format(bind2, bindtype)));
                            alert.addPositive(getString("gamesdk_string_third_login"), new Alert.OnClickListener() {

                                @Override
                                public void onClick(Alert alert, View view) {
                                    // The single button dismisses the dialog and calls show(), so
                                    // the user can pick a login button; no login callback fires.
                                    alert.dismiss();
                                    show();
                                }
                            });
                            alert.showDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Utils.showToast(getContext(), ret.getErrordesc());
                        onLoginFail();
                        BTLog.e("login", "guest login Failed! Errordesc:" + ret.getErrordesc());
                    }
                } else onLoginFail();
            }
        });
    }

    private void loginWithThirdToken(final String token, final String secret, final int type) {

        // Exchanges a platform token for a server session, with field names chosen by type. Type 6
        // sends token and token_secret with version 3, type 3 sends token with version 3, and type
        // 2 sends fbtoken with version 2; any other type adds none of these.
        showLoading(getString("gamesdk_string_login_now"));
        HttpParams httpParams = new HttpParams();
        if (type == 6) {
            httpParams.put("action", "twitter");
            httpParams.put("token", token);
            httpParams.put("token_secret", secret);
            httpParams.put("version", "3");
        } else if (type == 3) {
            httpParams.put("action", "google");
            httpParams.put("token", token);
            httpParams.put("version", "3");
        } else if (type == 2) {
            httpParams.put("action", "fb");
            httpParams.put("fbtoken", token);
            httpParams.put("version", "2");
        }
        HttpClient.defaultClient().httpGet(activity, Urls.BASE_LOGIN_URL + Urls.sdkLogin, Utils.generateParams(httpParams, this.activity), new HttpCallback() {

            @Override
            public void onResponse(int code, String response) {
                closeLoading();

                if (code == 0) {
                    Ret ret = Ret.getRet(response);
                    Log.e("Ceshi", "onResponse: ------" + ret.getErrornu());
                    if (ret.getErrornu() == 0) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserName(ret.getUsername());
                        userInfo.setToken(ret.getToken());
                        userInfo.setCookie(ret.getCookie());
                        userInfo.setIsBind(ret.getBindSsos());
                        userInfo.setBindSSonType(ret.getBindSSosType().toString());
                        userInfo.setApplyDel(ret.getApplyDel());
                        // The caller's type is stored, so the user is saved as 2, 3 or 6 and
                        // userType names it in the callback.
                        userInfo.setType(type);
                        HainaRecord.record("third_login_success", "");
                        onLoginSuccess(userInfo);
                    } else if (ret.getErrornu() == 1036) {
                        //覆盖游客登陆返回1036错误，提示用户覆盖或者取消
                        String gn = Utils.getGn(activity);
                        // Error 1036 is handled only for gn "jpshipgirl". For other games the
                        // reply ends here, with loading closed and no toast or callback.
                        if (gn.equals("jpshipgirl")){
                            final Alert alert = new Alert(activity);
                            alert.setTitleText(getString("gamesdk_string_login_title"));
                            alert.setFirstText(getString("gamesdk_string_login_bindContent"));
                            // Cancel only dismisses, so the buttons stay usable. Confirm repeats
                            // the same login through loginWithCover, and the three-way branch
                            // passes on exactly the type it tests.
                            alert.addPositive(getString("gamesdk_string_cb_cancel"), new Alert.OnClickListener() {
                                @Override
                                public void onClick(Alert alert, View view) {
                                    alert.dismiss();
                                }
                            });
                            alert.addNegative(getString("gamesdk_string_protocol_readAndAgree"), new Alert.OnClickListener() {
                                @Override
                                public void onClick(Alert alert, View view) {
                                    if (type == 6) {
                                        loginWithCover(token, secret, 6);
                                    } else if (type == 3) {
                                        loginWithCover(token, secret, 3);
                                    } else if (type == 2) {
                                        loginWithCover(token, secret, 2);
                                    }
                                    alert.dismiss();
                                }
                            });

                            alert.setClose(true, new Alert.OnClickListener() {

                                @Override
                                public void onClick(Alert alert, View view) {
                                    alert.dismiss();
                                }
                            });

                            alert.setCancelable(false);
                            alert.showDialog();
                        }


                    } else {
                        BTLog.e("login", "Third login Failed! Errordesc:" + ret.getErrordesc());
                        Utils.showToast(LoginMainPage.this.getContext(), ret.getErrordesc());
                        onLoginFail();
                    }
                } else {
                    onLoginFail();
                }
            }
        });
    }

    //覆盖游客登陆
    private void loginWithCover(String token, String secret, final int type) {
        // Sends the same request as loginWithThirdToken plus isnew=1, after the user agreed on
        // error 1036. Success builds the same UserInfo but records no analytics event. A server
        // error only logs and shows a toast, and a network error only closes loading, so neither
        // path calls onLoginFail and the page stays open.
        Log.e("Ceshi----------", "loginWithCover: " + type);
        showLoading();
        HttpParams httpParams = new HttpParams();
        if (type == 6) {
            httpParams.put("action", "twitter");
            httpParams.put("token", token);
            httpParams.put("token_secret", secret);
            httpParams.put("version", "3");
        } else if (type == 3) {
            httpParams.put("action", "google");
            httpParams.put("token", token);
            httpParams.put("version", "3");
        } else if (type == 2) {
            httpParams.put("action", "fb");
            httpParams.put("fbtoken", token);
            httpParams.put("version", "2");
        }
        httpParams.put("isnew", "1");

        HttpClient.defaultClient().httpGet(activity, Urls.BASE_LOGIN_URL + Urls.sdkLogin, Utils.generateParams(httpParams, this.activity), new HttpCallback() {
            @Override
            public void onResponse(int code, String response) {
                closeLoading();
                if (code == 0) {
                    Ret ret = Ret.getRet(response);
                    if (ret.getErrornu() == 0) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserName(ret.getUsername());
                        userInfo.setToken(ret.getToken());
                        userInfo.setCookie(ret.getCookie());
                        userInfo.setIsBind(ret.getBindSsos());
                        userInfo.setBindSSonType(ret.getBindSSosType().toString());
                        userInfo.setApplyDel(ret.getApplyDel());
                        userInfo.setType(type);
                        onLoginSuccess(userInfo);
                    } else {
                        BTLog.e("login", "Third login Failed! Errordesc:" + ret.getErrordesc());
                        Utils.showToast(LoginMainPage.this.getContext(), ret.getErrordesc());
                    }
                }
            }
        });
    }

    private void loginWithCookie() {
        // Needs a non-null mDefaultUser, whose name and stored cookie are sent with action
        // cookielogin and type "u". The main view is hidden first so that only the loading state
        // shows while the request runs.
        hideMainView();
        showLoading(getString("gamesdk_string_login_now"));

        HttpParams httpParams = new HttpParams();
        httpParams.put("action", "cookielogin");
        httpParams.put("username", mDefaultUser.getUserName());
        httpParams.put("cookie", mDefaultUser.getCookie());
        httpParams.put("type", "u");

        HttpClient.defaultClient().httpGet(activity, Urls.BASE_LOGIN_URL + Urls.sdkLogin, Utils.generateParams(httpParams, this.activity), new HttpCallback() {

            @Override
            public void onResponse(int code, String response) {
                closeLoading();
                // On a network error the main view, with the sign-in buttons, comes back.
                if (code != 0) {
                    showMainView();
                } else {
                    Ret ret = Ret.getRet(response);
                    if (ret.getErrornu() == 0) {
                        // The user is refreshed in place: token, cookie, binding and applyDel
                        // change, while name and type keep their stored values.
                        mDefaultUser.setToken(ret.getToken());
                        mDefaultUser.setCookie(ret.getCookie());
                        mDefaultUser.setIsBind(ret.getBindSsos());
                        mDefaultUser.setBindSSonType(ret.getBindSSosType().toString());
                        mDefaultUser.setApplyDel(ret.getApplyDel());
                        HainaRecord.record("cookie_login_success", "");
                        onLoginSuccess(mDefaultUser);
                    } else {
                        // A rejected cookie brings back the page and its buttons with the server's
                        // message, and no failure callback is sent.
                        show();
                        showMainView();
                        Utils.showToast(LoginMainPage.this.getContext(), ret.getErrordesc());
                        BTLog.e("login", "Cookie login Failed! Errordesc:" + ret.getErrordesc());
                    }
                }
            }
        });
    }

    /*
    登录回调
     */
    protected void onLoginCallBack(int code, String message, UserInfo user) {
        // Reports only when a callback was captured in onCreate. The type name comes from
        // userType, and the Subscription call also runs only in that case.
        if (mLoginCallBack != null) {
            mLoginCallBack.callback(code, message, userType.get(user.getType()), user);
            Subscription.getInstance().get(activity);
        }
    }

    /*
    登录成功
     */
    protected void onLoginSuccess(final UserInfo user) {
        try {
            // Every successful login is stamped with the time, inserted into the database and set
            // on GamePlatform before any branching, so the user is stored even when the deletion
            // page follows.
            hideMainView();
            user.setLastTime(Utils.getNowTimeForStr());
            DBOpenHelper.getInstace(activity).insertUser(user);
            mPlatform.setUser(user);
            Log.e("ceshi", "onLoginSuccess: " + user.getApplyDel());
            // Trace for applyDel "1": on the first pass webClose is false, so the user center
            // opens with action accdel. Its close callback re-runs the cookie login, and if that
            // reply still carries "1", the second pass finds webClose true and ends in
            // onLoginFail; otherwise LoginSuccessPage opens.
            if (user.getApplyDel() != null && user.getApplyDel().equals("1")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "accdel");
                if (webClose) {
                    onLoginFail();
                    return;
                }
                GamePlatform.getInstance().enterUserCenter(new WebCallBack() {

                    @Override
                    public void callback(int status) {
                        // Any close of the web page sets the flag and runs a fresh cookie login
                        // for this user. The server response then decides whether deletion is
                        // still pending.
                        webClose = true;
                        mDefaultUser = user;
                        loginWithCookie();
                    }
                }, jsonObject);
            } else {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // LoginSuccessPage receives the user under "user", the same key that
                        // onForward reads for code 5.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("user", user);
                        Page page = new LoginSuccessPage(activity, LoginMainPage.this, bundle);
                        page.start();
                    }
                });
            }
        } catch (JSONException e) {
        }
    }

    /*
    登录失败
    */
    protected void onLoginFail() {
        // Closes through the parent's onClose, then reports -1 with an empty type name and a null
        // user to the callback currently held by GamePlatform.
        super.onClose();
        LoginCallBack callBack = GamePlatform.getInstance().getLoginCallBack();
        if (callBack != null) {
            callBack.callback(-1, "登录失败", "", null);
        }
    }

    @Override
    protected float getScaleHeight() {
        return -2;
    }
}
