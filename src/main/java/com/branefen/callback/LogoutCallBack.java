/*
 * Called on logout; it carries no arguments at all.
 */
package com.branefen.callback;

public interface LogoutCallBack {
    void callback();
}
