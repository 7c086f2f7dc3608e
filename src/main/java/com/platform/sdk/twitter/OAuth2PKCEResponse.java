package com.platform.sdk.twitter;

/**
 * The token endpoint's answer, read by Gson.
 */
public class OAuth2PKCEResponse {
    public String access_token;
    public long expires_in;
    public String token_type;
    public String scope;
}
