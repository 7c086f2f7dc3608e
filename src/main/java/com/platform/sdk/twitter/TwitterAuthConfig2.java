package com.platform.sdk.twitter;

/**
 * The OAuth2 client id, the callback URL the authorization redirects to, and the request code the
 * authorization activity is started with.
 */
public class TwitterAuthConfig2 {
    private static final int REQUEST_CODE = 8002;

    private final String clientID;
    private final String callBackURL;

    public TwitterAuthConfig2(String clientID, String callBackURL) {
        this.clientID = clientID;
        this.callBackURL = callBackURL;
    }

    public String getClientID() {
        return clientID;
    }

    public String getCallBackURL() {
        return callBackURL;
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
