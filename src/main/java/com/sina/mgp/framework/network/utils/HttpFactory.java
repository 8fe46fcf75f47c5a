package com.sina.mgp.framework.network.utils;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * Makes the Apache HTTP clients the requests run on.
 */
public class HttpFactory {
	/**
	 * 30 seconds, used for connecting and for each socket read.
	 */
	private static final int DEFAULT_TIMEOUT = 30 * 1000;

	public static AbstractHttpClient createHttpClient() {
		// Three retries, the default timeout and no extra headers. Each call builds a new client
		// and its own connection pool.
		return createHttpClient(null, 3, DEFAULT_TIMEOUT, null);
	}

	/**
	 * @param headers   sent with every request; may be null
	 * @param retryCount retries of a failed request, decided by RequestRetryHandler
	 * @param timeout   connect and read timeout in milliseconds
	 * @param proxy     not used: every caller connects directly and passes null
	 */
	public static AbstractHttpClient createHttpClient(final Map<String, String> headers, int retryCount,
			int timeout, HttpHost proxy) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		// The socket timeout bounds each wait for data, not the whole request, so a slow but
		// steady transfer can run longer than timeout.
		HttpConnectionParams.setSoTimeout(params, timeout);
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// Only http and https are registered; a URL with any other scheme fails at execute.
		schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		// The thread-safe manager lets one client serve several requests at once.
		DefaultHttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
		client.setHttpRequestRetryHandler(new RequestRetryHandler(retryCount, false));
		// The map is read on every request, so later changes to it reach later requests. Headers
		// are added alongside any the request already has.
		if (headers != null && !headers.isEmpty()) {
			client.addRequestInterceptor(new HttpRequestInterceptor() {
				@Override
				public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
					for (Map.Entry<String, String> header : headers.entrySet()) {
						request.addHeader(header.getKey(), header.getValue());
					}
				}
			});
		}
		return client;
	}
}
