/*
 * Told of a purchase found unfinished; it has no failure callback.
 */
package com.google.android.gms.billing.listener;

import com.google.android.gms.billing.bean.GoogleIssusResult;

public interface GoogleIssusListener {
    void onSuccess(GoogleIssusResult result);
}
