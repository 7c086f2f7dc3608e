package com.branefen.bean;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.Serializable;

/**
 * A signed-in player. type is the sign-in type (1 guest, 2 Facebook, 3 Google, 6 Twitter), and
 * the bound provider types are kept as a JSON array string.
 */
public class UserInfo implements Serializable {
    private String userName;
    private String passWord;
    private String token;
    private String cookie;
    private int type;
    private int isBind;
    private String bindSSonType;
    private String applyDel;
    private String lastTime;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    /**
     * The bound provider types; an empty array when none are kept or the text is not an array.
     */
    public JSONArray getBindSSonType() {
        try {
            if (bindSSonType != null && bindSSonType.length() > 0) {
                return new JSONArray(bindSSonType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    public void setBindSSonType(String bindSSonType) {
        this.bindSSonType = bindSSonType;
    }

    public String getApplyDel() {
        return applyDel;
    }

    public void setApplyDel(String applyDel) {
        this.applyDel = applyDel;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }
}
