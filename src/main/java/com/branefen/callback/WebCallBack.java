/*
 * Receives the outcome of a web page as a single int status.
 */
package com.branefen.callback;

public interface WebCallBack {
    void callback(int status);
}
