package com.bt.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpParams extends HashMap<String, String> {

	/**
	 * Joins the parameters as k=v pairs separated by "&", with each value URL-encoded. A null value
	 * is sent as "null", the text Utils.getSign signs for it.
	 */
	public String toUrlString() {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : entrySet()) {
			if (builder.length() > 0) {
				builder.append("&");
			}
			String value = String.valueOf(entry.getValue());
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
