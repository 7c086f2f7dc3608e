/*
 * Parses a server reply into fields that callers read through the getters. getRet never throws to
 * its caller: any parse error is printed, and the fields keep whatever had been set before the
 * error.
 */
package com.branefen.bean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A login-type server answer: errornu and errordesc, and the account fields of its data object.
 */
public class Ret {
    /**
     * -1 with an empty errordesc is what callers see when parsing stops before errornu is read.
     */
    private int errornu = -1;
    private String errordesc = "";
    private String username;
    private String password;
    private String token;
    private String cookie;
    private int bindSsos;
    /**
     * Starts as an empty array, so getBindSSosType never returns null, even when data has no
     * bindSsos array.
     */
    private JSONArray bindSSosType = new JSONArray();
    private String applyDel;

    /**
     * An answer that is not JSON gives errornu -1.
     */
    public static Ret getRet(String json) {
        Ret ret = new Ret();
        try {
            JSONObject object = new JSONObject(json);
            // getInt throws when errornu is missing or not a number, so such a reply also keeps -1
            // and none of the data fields are read.
            ret.errornu = object.getInt("errornu");
            ret.errordesc = object.optString("errordesc");
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                // The null fallback keeps a missing key null rather than an empty string.
                ret.username = data.optString("username", null);
                ret.password = data.optString("password", null);
                ret.token = data.optString("token", null);
                ret.cookie = data.optString("cookie", null);
                // A missing isBindSsos gives 0.
                ret.bindSsos = data.optInt("isBindSsos");
                JSONArray types = data.optJSONArray("bindSsos");
                if (types != null) {
                    ret.bindSSosType = types;
                }
                ret.applyDel = data.optString("applyDel", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public int getErrornu() {
        return errornu;
    }

    public String getErrordesc() {
        return errordesc;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public String getCookie() {
        return cookie;
    }

    public int getBindSsos() {
        return bindSsos;
    }

    public JSONArray getBindSSosType() {
        return bindSSosType;
    }

    public String getApplyDel() {
        return applyDel;
    }
}
