// Stand-in for Twitter Kit's Result: the data of a successful request (the raw response is not kept).
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    public Result(T data, Object response) {
        this.data = data;
    }
}
