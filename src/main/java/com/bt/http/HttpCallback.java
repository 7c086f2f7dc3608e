/*
 * Receives a request's HTTP status code and its response body as text.
 */
package com.bt.http;

public interface HttpCallback {
	void onResponse(int code, String response);
}
