/*
 * Wraps Google Sign-In through a GoogleApiClient and reports each sign-in outcome to a caller's
 * listener. init builds sign-in options that ask for email, id and an ID token for the given
 * client id, then starts connecting the client. login opens the sign-in activity only while that
 * client is connected, and the host activity must pass its onActivityResult here so the returned
 * intent can be turned into a GoogleLoginResult. Results from login and onActivityResult go
 * through responsedClient to the listener set by the latest login call. logout signs out and then
 * disconnects, while onDestroy disconnects and clears the client.
 */
package com.google.android.gms.auth.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.bean.GoogleLoginResult;
import com.google.android.gms.auth.api.listener.GoogleLoginListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import newsdk.base.BTLog;

public class GoogleLoginSDK implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * These codes become the GoogleLoginResult code; responsedClient sends 0 to onSuccess and
     * every other value to onFailed.
     */
    public static final int GOOGLE_LOGIG_SUCCESS = 0;// 登录成功
    public static final int GOOGLE_LOGIG_FAIL = -1;// 登录失败或取消
    public static final int GOOGLE_LOGIG_NOT_INIT = -2;// 未初始化
    public static final int GOOGLE_LOGIG_NO_GOOGLE_INSTALLED = -3;// 未安装google服务

    private String TAG = "GoogleLoginSDK";
    /**
     * Request code for the sign-in activity; onActivityResult ignores results that carry any other
     * code.
     */
    private final int REQUEST_LOGIN = 8001;
    private Activity mActivity;
    private GoogleApiClient mGoogleApiClient;
    private GoogleLoginListener mLoginListener;


    /**
     * Connecting is asynchronous, so a login made before the client finishes connecting sees
     * isConnected false and gets code -3.
     */
    public void init(Activity activity, String clientId) {
        this.mActivity = activity;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(clientId)
                .build();

        // A client from an earlier init is disconnected before it is replaced.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity).addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();


        mGoogleApiClient.connect();

    }


    /**
     *  google登录
     * @param listener 登录的监听
     */
    public void login(GoogleLoginListener listener){
        Log.d(TAG, "Google Login");
        // The listener is stored before the null check so that even the not-initialised failure
        // reaches it.
        mLoginListener = listener;
        if(mGoogleApiClient == null){
            responsedClient(GOOGLE_LOGIG_NOT_INIT, "未初始化(2-201)", "", "");
            return;
        }
        if (mGoogleApiClient.isConnected()) {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            mActivity.startActivityForResult(signInIntent, REQUEST_LOGIN);
        }else {
            // Any state other than connected, including a connection still in progress or one that
            // failed, is reported as -3.
            responsedClient(GOOGLE_LOGIG_NO_GOOGLE_INSTALLED, "未安装google服务", "", "");
        }

    }


    public boolean isConnnect(){
        if(mGoogleApiClient== null){
            return false;
        }

        return mGoogleApiClient.isConnected();

    }

    public void logout(){

        if(mGoogleApiClient== null){
            return;
        }

        Log.d(TAG, "Google Logout");
        if (mGoogleApiClient.isConnected()) {
            // The client is disconnected only after signOut completes; it stays non-null, so a
            // later login reports -3 until init is called again.
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    mGoogleApiClient.disconnect();
                    Log.d(TAG, "Google Logout status:" + status);
                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == REQUEST_LOGIN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Log.e("PlatformActivity","result:" + result.getStatus() + result.getSignInAccount());
            // handleSignInResult only logs, and the listener's result comes from the
            // GoogleSignInResult checked below.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);

            // For example, a success gives code 0 with the email and ID token, and a cancel gives
            // -1 with an empty account and token.
            if (result.isSuccess()) {
                // Signed in successfully, report account and id token.
                GoogleSignInAccount acct = result.getSignInAccount();

                String account = acct.getEmail();
                String token = acct.getIdToken();

                responsedClient(GOOGLE_LOGIG_SUCCESS, "登录成功", account, token);
            } else if (result.getStatus().isCanceled()) {
                // Sign-in canceled by the user.
                responsedClient(GOOGLE_LOGIG_FAIL, "登录取消", "", "");
            }else {
                responsedClient(GOOGLE_LOGIG_FAIL, "登录失败", "", "");
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "GoogleLogin onConnectionFailed:"+ connectionResult.getErrorCode());
    }


    /**
     * getResult rethrows a failed task as ApiException; cancellations are skipped silently and
     * other status codes are logged through BTLog.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            completedTask.getResult(ApiException.class);
        } catch (ApiException e) {
            // 12501: sign-in canceled by the user
            if(e.getStatusCode() == 12501){
                return;
            }
            BTLog.e(TAG, "Google login Failed!  code:" + e.getStatusCode());
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "GoogleLogin onConnected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "GoogleLogin onConnectionSuspended:"+i);
        // After a suspension the client reconnects at once, so login works again once the
        // connection is back.
        mGoogleApiClient.connect();
    }




    public void onDestroy(){
        if (mGoogleApiClient != null){
            mGoogleApiClient.disconnect();
        }
        // Clearing the client makes later login calls report the not-initialised code until init
        // runs again.
        mGoogleApiClient = null;
    }

    private void responsedClient(int code, String message, String account, String token){

        // With no listener, which is the case before the first login, the result is dropped.
        if(mLoginListener == null){
            Log.d(TAG, "Google responsedClient listener is null.");
            return;
        }

        GoogleLoginResult result = new GoogleLoginResult();
        result.setMessage(message);
        result.setAccount(account);
        result.setToken(token);
        result.setCode(code);

        if(code != GOOGLE_LOGIG_SUCCESS){
            mLoginListener.onFailed(result);
        }else{
            mLoginListener.onSuccess(result);
        }

        // A non-empty token is logged as *** so the log never holds the ID token itself.
        Log.d(TAG, "Google ResponsedClient["+code+"]["+message+"]]["+account+"]]["+(token != null && !token.isEmpty() ? "***" : "")+"]");
    }
}
