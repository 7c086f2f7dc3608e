// Stand-in for the Facebook SDK's FacebookCallback: receives success, cancel or error from an SDK operation.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
