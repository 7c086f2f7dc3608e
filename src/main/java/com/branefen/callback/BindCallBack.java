/*
 * Reports the result of a bind as an int status and a message.
 */
package com.branefen.callback;

public interface BindCallBack {
    void callback(int status, String msg);
}
