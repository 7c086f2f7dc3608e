// Stand-in for Google Play services' Status: the status code an API call finished with.
package com.google.android.gms.common.api;

public class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    public boolean isCanceled() {
        // 16 is the generic cancel code, 12501 the sign-in cancel code.
        return statusCode == 16 || statusCode == 12501;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
