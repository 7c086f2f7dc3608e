/*
 * Receives the result of SDK initialisation as a code and a message.
 */
package com.branefen.callback;

public interface InitCallBack {
    void callback(int code, String msg);
}
