/*
 * Builds the Twitter OAuth 2.0 authorization URL and sends the two token requests that follow it:
 * exchanging the returned code for an access token, and revoking a token. Both requests are form
 * posts through HttpClient, and their outcome reaches the caller only through the HttpCallback.
 */
package com.platform.sdk.twitter;

import com.bt.http.HttpCallback;
import com.bt.http.HttpClient;
import com.bt.http.HttpParams;

import java.util.List;

public class Authentication2 {

    /**
     * 生成Twitter OAuth2 登入网址
     *
     * @param clientID Client ID
     * @param scopes Permission list
     * @param callbackURL Callback URL
     * @return Authentication URL
     */
    public static String generateAuthenticationUrl(String clientID, List<String> scopes, String callbackURL, String state, String codeChallenge) {
        // Scopes are joined with an encoded space; for example, [tweet.read, users.read] gives
        // tweet.read%20users.read, and an empty list gives an empty scope.
        String scope = String.join("%20", scopes);
        // The other values are appended as given, with no URL encoding. Because the challenge
        // method is plain, the challenge sent here must equal the verifier sent later in
        // getAccessToken.
        return "https://twitter.com/i/oauth2/authorize?response_type=code"
                +"&client_id="+ clientID
                +"&redirect_uri="+ callbackURL
                +"&state="+ state
                +"&code_challenge="+ codeChallenge
                +"&code_challenge_method="+"plain"
                +"&scope="+ scope;
    }

    /**
     * Twitter OAuth2 登入取得Access Token
     *
     * @param callbackURL
     * @param codeChallenge
     * @param code
     * @param clientID
     * @param httpCallback
     */
    public static void getAccessToken(String callbackURL, String codeChallenge, String code, String clientID, HttpCallback httpCallback) {

        String url = "https://api.twitter.com/2/oauth2/token";

        try {
            HttpClient client = HttpClient.defaultClient();

            HttpParams httpParams = new HttpParams();
            httpParams.put("code", code);
            httpParams.put("grant_type", "authorization_code");
            httpParams.put("client_id", clientID);
            httpParams.put("redirect_uri", callbackURL);
            // With the plain method the verifier is the challenge itself, so the same string
            // passed to generateAuthenticationUrl is sent back here.
            httpParams.put("code_verifier", codeChallenge);

            client.httpPostInMainThread(url, httpParams, httpCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Twitter OAuth2 Revoke Token 注销
     *
     * @param accessToken 客户端访问令牌
     */
    public static void revoke(String accessToken, String clientID, HttpCallback httpCallback) {

        String url = "https://api.twitter.com/oauth2/invalidate_token";

        try {
            HttpClient client = HttpClient.defaultClient();

            HttpParams httpParams = new HttpParams();
            httpParams.put("token", accessToken);
            httpParams.put("token_type_hint", "Bearer");
            httpParams.put("client_id", clientID);

            client.httpPostInMainThread(url, httpParams, httpCallback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
