/*
 * An OkHttp Dns that returns every address InetAddress finds for the name, and throws
 * UnknownHostException when the name doesn't resolve.
 */
package com.bt.http;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * Resolves host names through the system resolver.
 */
public class HttpDNS implements Dns {

	@Override
	public List<InetAddress> lookup(String hostname) throws UnknownHostException {
		return Arrays.asList(InetAddress.getAllByName(hostname));
	}
}
