package com.bt.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpParams extends HashMap<String, String> {

	/**
	 * Keeps a null value as "null", the text Utils.getSign signs for it, so that a GET and a POST
	 * send it alike.
	 */
	@Override
	public String put(String key, String value) {
		return super.put(key, String.valueOf(value));
	}

	/**
	 * Joins the parameters as k=v pairs separated by "&", with each value URL-encoded.
	 */
	public String toUrlString() {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : entrySet()) {
			if (builder.length() > 0) {
				builder.append("&");
			}
			String value = entry.getValue();
			try {
				value = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			builder.append(entry.getKey()).append("=").append(value);
		}
		return builder.toString();
	}
}
