/*
 * Wraps one shared OkHttp client for GET, form POST and file download requests, set up with
 * 10-second timeouts, a custom DNS resolver, an in-memory per-host cookie store and a trust
 * manager that checks the leaf certificate's dates before deferring to the platform trust store.
 * getCall and postCall build the requests. The blocking overloads execute them and return the body
 * text or null. The Callback overloads queue them on OkHttp's threads. The HttpCallback overloads
 * read the body there and pass SUCCESS or FAIL to the main thread through the shared Handler. The
 * instance comes only from defaultClient, since the constructor is private.
 */
package com.bt.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import newsdk.base.BTLog;

public class HttpClient {
	public final static int SUCCESS = 0;
	public final static int FAIL = -1;
	/**
	 * Read only when the instance is built, as a 10,000 ms limit for each of connect, read and
	 * write; changing it after the first defaultClient call does not affect that client.
	 */
	public static int NET_TIMEOUT = 10 * 1000;
	private static volatile HttpClient _instance;
	/**
	 * Bound to the main looper by the constructor; the main-thread variants post their results
	 * through it.
	 */
	private static Handler handler = null;
	private OkHttpClient okHttpClient;
	private HttpDNS dns = new HttpDNS();
	private static String tag = "bthttp";
	/**
	 * Keeps cookies in memory, keyed by host alone, so they are shared across ports and paths of
	 * one host and are lost when the process ends.
	 */
	private static CookieJar cookieJar = new CookieJar() {
		private final Map<String, List<Cookie>> cookiesMap = new ConcurrentHashMap<String, List<Cookie>>();

		public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
			String host = url.host();
			if (cookies != null) {
				// Replaces the host's whole list, so a cookie not repeated in the latest response
				// is no longer sent.
				cookiesMap.put(host, cookies);
			}
		}

		public List<Cookie> loadForRequest(HttpUrl url) {
			String host = url.host();
			List<Cookie> cookiesList = cookiesMap.get(host);
			// Unknown hosts get an empty list rather than null.
			return cookiesList != null ? cookiesList : new ArrayList<Cookie>();
		}
	};
	// Platform trust manager used to verify that server chains lead to a trusted root
	private static final X509TrustManager systemTrustManager = loadSystemTrustManager();
	/**
	 * Used both by the socket factory and by OkHttp's builder, so these checks govern every TLS
	 * handshake this client makes.
	 */
	private static X509TrustManager trustManager = new X509TrustManager() {
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			if (chain == null || chain.length == 0) {
				throw new IllegalArgumentException("Certificate chain is invalid.");
			}

			if (authType == null || authType.length() == 0) {
				throw new IllegalArgumentException("Authentication type is invalid.");
			}

			// Rejects a leaf certificate outside its validity dates, measured against the current
			// clock, before any chain building.
			try {
				chain[0].checkValidity();
			} catch (Exception e) {
				throw new CertificateException("Certificate not valid or trusted.");
			}

			// Without a platform trust manager no server can be trusted, so every handshake fails
			// here.
			if (systemTrustManager == null) {
				throw new CertificateException("Certificate not valid or trusted.");
			}
			systemTrustManager.checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return systemTrustManager != null ? systemTrustManager.getAcceptedIssuers() : new X509Certificate[0];
		}
	};

	/**
	 * A null KeyStore makes the factory use the platform's default trusted roots; the first
	 * X509TrustManager found is returned, or null if there is none or the factory fails.
	 */
	private static X509TrustManager loadSystemTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager trustManager : factory.getTrustManagers()) {
				if (trustManager instanceof X509TrustManager) {
					return (X509TrustManager) trustManager;
				}
			}
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		return null;
	}

	private HttpClient() {
		handler = new Handler(Looper.getMainLooper());
		SSLSocketFactory sslSocketFactory = new HttpSSLSocketFactory(trustManager);

		// The trust manager given here must be the one the socket factory uses, because OkHttp
		// relies on it to clean the certificate chain.
		this.okHttpClient = new OkHttpClient.Builder().dns(dns).connectTimeout(NET_TIMEOUT, TimeUnit.MILLISECONDS)
				.readTimeout(NET_TIMEOUT, TimeUnit.MILLISECONDS).writeTimeout(NET_TIMEOUT, TimeUnit.MILLISECONDS)
				.cookieJar(cookieJar).sslSocketFactory(sslSocketFactory, trustManager).build();
	}

	/**
	 * Double-checked locking on the volatile field yields one instance even under concurrent first
	 * calls; any thread may trigger construction because the Handler asks for the main looper
	 * explicitly.
	 */
	public static HttpClient defaultClient() {
		if (_instance == null) {
			synchronized (HttpClient.class) {
				if (_instance == null) {
					_instance = new HttpClient();
				}
			}
		}
		return _instance;
	}

	/**
	 * The status code is not checked, so any body received is written to path and SUCCESS is
	 * reported. The callback runs on an OkHttp worker thread, and a null or empty url means no
	 * request and no callback.
	 */
	public void download(final String url, HttpParams params, final String path, final HttpCallback callback) {
		httpGet(url, params, new Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				FileOutputStream fos = null;
				InputStream inputStream = null;
				try {
					inputStream = response.body().byteStream();
					File saveFile = new File(path);
					// getParentFile is null for a bare file name; that throws here and the catch
					// reports FAIL.
					File saveDir = saveFile.getParentFile();
					if (!saveDir.exists()) {
						saveDir.mkdirs();
					}
					fos = new FileOutputStream(saveFile);
					int len = 0;
					// Copies in 512-byte chunks until read returns -1 at end of stream.
					byte[] buffer = new byte[512];
					while ((len = inputStream.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.close();
					if (inputStream != null) {
						inputStream.close();
					}
					callback.onResponse(SUCCESS, null);
					BTLog.d(tag, "url " + url + " download ok");
				} catch (Exception e) {
					e.printStackTrace();
					BTLog.i(tag, "url:" + url);
					BTLog.e(tag, e.getLocalizedMessage());
					callback.onResponse(FAIL, null);
				} finally {
					if (fos != null) {
						fos.close();
					}
					// Closing the response releases its connection for reuse.
					response.close();
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				BTLog.i(tag, "url:" + url);
				BTLog.e(tag, e.getLocalizedMessage());
				callback.onResponse(FAIL, null);
			}
		});
	}

	private Call getCall(String url, HttpParams params) {
		if (url == null || "".equals(url)) {
			return null;
		}
		if (params != null && params.size() > 0) {
			url += url.contains("?") ? "&" : "?";
			url += params.toUrlString();
		}

		BTLog.d(tag, url);
		Request request = new Request.Builder().url(url).build();
		Call call = okHttpClient.newCall(request);
		return call;
	}

	private Call postCall(String url, HttpParams params) {
		if (url == null || "".equals(url)) {
			return null;
		}
		FormBody.Builder builder = new FormBody.Builder();
		// Null params still produce a POST, with an empty form body.
		if (params != null) {
			Iterator<Map.Entry<String, String>> entries = params.entrySet().iterator();

			while (entries.hasNext()) {
				Map.Entry<String, String> entry = entries.next();
				builder.add(entry.getKey(), entry.getValue());
			}
		}
		RequestBody formBody = builder.build();
		Request request = new Request.Builder().url(url).post(formBody).build();
		Call call = okHttpClient.newCall(request);
		return call;
	}

	/**
	 * The string is sent as is with a form-urlencoded type, so the caller must already have
	 * encoded it; null sends an empty body with no content type. Blocks the calling thread and
	 * returns the body for any status, or null on an I/O failure.
	 */
	public String httpPost(String url, String params) {
		if (url == null || "".equals(url))
			return null;
		RequestBody formBody = null;
		if (params == null) {
			formBody = RequestBody.create(null, "");
		} else {
			formBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), params);
		}
		Request request = new Request.Builder().url(url).post(formBody).build();
		Call call = okHttpClient.newCall(request);
		try {
			Response response = call.execute();
			String ret = response.body().string();
			return ret;
		} catch (IOException e) {
			e.printStackTrace();
			BTLog.e(tag, url + "request failed");
			return null;
		}
	}

	/**
	 * Blocks the calling thread; returns the body whatever the status code, and null for an empty
	 * url or an I/O failure.
	 */
	public String httpPost(String url, HttpParams params) {
		Call call = postCall(url, params);
		if (call == null)
			return null;
		try {
			Response response = call.execute();
			String ret = response.body().string();
			return ret;
		} catch (IOException e) {
			e.printStackTrace();
			BTLog.e(tag, url + "request failed");
			return null;
		}
	}

	/**
	 * The callback runs on OkHttp's dispatcher thread; nothing is called back when url is null or
	 * empty.
	 */
	public void httpPost(String url, HttpParams params, Callback callback) {
		Call call = postCall(url, params);
		if (call == null)
			return;
		call.enqueue(callback);
	}

	/**
	 * Same as httpPostInMainThread: the callback runs on the main thread.
	 */
	public void httpPost(String url, HttpParams params, HttpCallback callback) {
		httpPostInMainThread(url, params, callback);
	}

	public void httpPostInMainThread(final String url, HttpParams params, final HttpCallback callback) {
		httpPost(url, params, new Callback() {

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				// The body is read here, off the main thread, because string() does blocking I/O
				// and the body can be consumed only once.
				final String ret = response.body().string();
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Codes 0 to 399 count as success: 200 passes the body on, while 404 gives
						// FAIL with null.
						if (response.code() >= 0 && response.code() < 400) {
							callback.onResponse(SUCCESS, ret);
						} else {
							callback.onResponse(FAIL, null);
							BTLog.e(tag, "httpGet url: " + url + " onResponse response=" + response + " ret=" + ret);
						}
					}
				});
			}

			@Override
			public void onFailure(Call call, IOException e) {
				BTLog.i(tag, "httpGet url: " + url);
				e.printStackTrace();
				BTLog.e(tag, url + " " + url + "request failed");

				handler.post(new Runnable() {

					@Override
					public void run() {
						callback.onResponse(FAIL, null);
					}
				});
			}
		});
	}

	/**
	 * Same contract as the blocking form POST, but getCall appends params to the query string.
	 */
	public String httpGet(String url, HttpParams params) {
		Call call = getCall(url, params);
		if (call == null)
			return null;
		try {
			Response response = call.execute();
			String ret = response.body().string();
			return ret;
		} catch (IOException e) {
			e.printStackTrace();
			BTLog.e(tag, url + "request failed");
			return null;
		}
	}

	public void httpGet(String url, HttpParams params, Callback callback) {
		Call call = getCall(url, params);
		if (call == null)
			return;
		call.enqueue(callback);
	}

	/**
	 * Same as httpGetInMainThread: the callback runs on the main thread.
	 */
	public void httpGet(Context context, String url, HttpParams params, HttpCallback callback) {
		// The context argument is not used.
		httpGetInMainThread(url, params, callback);
	}

	public void httpGetInMainThread(final String url, HttpParams params, final HttpCallback callback) {
		BTLog.d(tag, "url " + url);
		httpGet(url, params, new Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String ret = response.body().string();
				// The code is copied before posting, so the runnable needs only these two values.
				final int code = response.code();
				BTLog.d(tag, url + " response " + ret);
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (code >= 0 && code < 400) {
							callback.onResponse(SUCCESS, ret);
						} else {
							callback.onResponse(FAIL, null);
							BTLog.e(tag, url + " response code =" + code);
						}
					}
				});
			}

			@Override
			public void onFailure(Call call, IOException e) {
				BTLog.i(tag, "httpGet url: " + url);
				e.printStackTrace();
				BTLog.e(tag, url + "request failed");

				handler.post(new Runnable() {

					@Override
					public void run() {
						callback.onResponse(FAIL, null);
					}
				});
			}
		});
	}
}
