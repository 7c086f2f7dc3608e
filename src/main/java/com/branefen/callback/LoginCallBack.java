/*
 * Receives a login outcome: a code, a message, a type string and the user.
 */
package com.branefen.callback;

import com.branefen.bean.UserInfo;

public interface LoginCallBack {
    void callback(int code, String msg, String type, UserInfo user);
}
