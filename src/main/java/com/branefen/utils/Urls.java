package com.branefen.utils;

/**
 * Server addresses. The two base URLs are set by GamePlatform.initSDK from urls.json; each path
 * below is joined to one of them.
 */
public class Urls {
    public static String BASE_LOGIN_URL = "";
    public static String WEB_BASE_LOGIN_URL = "";

    public static final String getTime = "gettime";
    public static final String version = "version";
    public static final String sdkLogin = "login";
    public static final String acinherit = "inherit";
    public static final String binduser = "binduser";
    public static final String cancelBind = "cancelbind";
    public static final String getuserextra = "getuserextra";
    public static final String createorder = "createorder";
    // %s is the app id
    public static final String googlePay = "googlepay/%s";
    public static final String userCenter = "usercenter";
    public static final String agreement = "agreement";
}
