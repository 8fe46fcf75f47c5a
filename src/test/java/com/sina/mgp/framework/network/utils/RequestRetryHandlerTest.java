/*
 * Exercises RequestRetryHandler.retryRequest against contexts built by the context helper, which
 * stores the request under "http.request" and, when given, a sent flag under "http.request_sent".
 * The tests fix four rules. Timeout, unknown-host, refused-connection and SSL exceptions never
 * retry. A plain IOException retries while the execution count is within the limit. A POST already
 * marked as sent retries only when the handler's second constructor argument is true. An aborted
 * request never retries.
 */
package com.sina.mgp.framework.network.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestRetryHandlerTest {
	/**
	 * A null sent flag leaves the attribute out entirely, which lets one check cover a POST whose
	 * sent state is unknown.
	 */
	private static HttpContext context(Object request, Boolean sent) {
		HttpContext c = new BasicHttpContext();
		c.setAttribute("http.request", request);
		if (sent != null)
			c.setAttribute("http.request_sent", sent);
		return c;
	}

	@Test
	public void neverRetriesTimeoutsUnknownHostsRefusalsAndSsl() {
		RequestRetryHandler h = new RequestRetryHandler();
		HttpContext c = context(new HttpGet("http://svc.example/"), false);
		assertFalse(h.retryRequest(new InterruptedIOException(), 1, c));
		assertFalse(h.retryRequest(new UnknownHostException(), 1, c));
		assertFalse(h.retryRequest(new ConnectException(), 1, c));
		assertFalse(h.retryRequest(new SSLException("x"), 1, c));
	}

	@Test
	public void retriesUpToTheCountThenStops() {
		// With a limit of 2, a count of 2 still retries, while a count of 3 is past it and stops.
		RequestRetryHandler h = new RequestRetryHandler(2, false);
		HttpContext c = context(new HttpGet("http://svc.example/"), true);
		assertTrue(h.retryRequest(new IOException(), 2, c));
		assertFalse(h.retryRequest(new IOException(), 3, c));
	}

	@Test
	public void sentPostIsRetriedOnlyWhenEnabled() {
		HttpPost post = new HttpPost("http://svc.example/");
		// The default handler refuses a sent POST, yet retries the same POST when the flag is
		// absent, so only a recorded true flag blocks it.
		assertFalse(new RequestRetryHandler().retryRequest(new IOException(), 1, context(post, true)));
		assertTrue(new RequestRetryHandler().retryRequest(new IOException(), 1, context(post, null)));
		assertTrue(new RequestRetryHandler(3, true).retryRequest(new IOException(), 1, context(post, true)));
	}

	@Test
	public void abortedRequestIsNotRetried() {
		HttpGet get = new HttpGet("http://svc.example/");
		// The sent flag here is false, so the abort is the only thing that can stop the retry.
		get.abort();
		assertFalse(new RequestRetryHandler().retryRequest(new IOException(), 1, context(get, false)));
	}
}
