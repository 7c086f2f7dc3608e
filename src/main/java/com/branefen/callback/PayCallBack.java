/*
 * Receives a purchase result code together with its PayInfo.
 */
package com.branefen.callback;

import com.branefen.bean.PayInfo;

public interface PayCallBack {
    void callBack(int code, PayInfo payInfo);
}
