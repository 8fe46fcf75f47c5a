/*
 * Retry policy for the Apache HTTP client that decides after each IOException whether to run the
 * request again. It first stops once the execution count passes retryCount, then sleeps 1500 ms
 * before checking the exception type. Interruptions and timeouts, unknown hosts, refused
 * connections, SSL errors and aborted requests are never retried. Requests without an entity are
 * retried. Requests with an entity are retried only when not yet sent, or when
 * requestSentRetryEnabled is set.
 */
package com.sina.mgp.framework.network.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.protocol.HttpContext;

public class RequestRetryHandler implements HttpRequestRetryHandler {

    private static final String TAG = "http";
    private static final int TIME =  1500;

    public RequestRetryHandler(){
        // Defaults to at most 3 retries and no resending of entity requests that were already
        // sent.
        this(3, false);
    }

    public RequestRetryHandler(int retryCount, boolean requestSentRetryEnabled){
        this.retryCount = retryCount;
        this.requestSentRetryEnabled = requestSentRetryEnabled;
    }

    private final int retryCount;
    private final boolean requestSentRetryEnabled;

    public int getRetryCount() {
        return retryCount;
    }

    protected boolean handleAsIdempotent(HttpRequest request){
        // Requests without an entity, such as GET, count as idempotent. A null request also
        // counts, since null fails instanceof.
        return !(request instanceof HttpEntityEnclosingRequest);
    }

    public boolean isRequestSentRetryEnabled(){
        return requestSentRetryEnabled;
    }

    protected boolean requestIsAborted(HttpRequest request){
        HttpRequest req = request;
        // The client may hand over a wrapper, so the abort flag is read from the original request.
        if (request instanceof RequestWrapper){
            req = ((RequestWrapper) request).getOriginal();
        }
        return (req instanceof HttpUriRequest && ((HttpUriRequest) req).isAborted());
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context){
        Log.d(TAG,"retry:"+executionCount);
        if (exception == null)
            throw new IllegalArgumentException("Exception parameter may not be null");
        if (context == null)
            throw new IllegalArgumentException("HTTP context may not be null");
        // With retryCount 3, execution counts 1, 2 and 3 can retry, and count 4 stops.
        if (executionCount > retryCount) {
            return false;
        }
        try {
            // The pause also happens for exception types that are refused just below.
            Thread.sleep(TIME);
        } catch (InterruptedException e) {
            // The request was cancelled: keep the interrupt and stop retrying.
            Thread.currentThread().interrupt();
            return false;
        }
        // This also covers socket timeouts, because SocketTimeoutException extends
        // InterruptedIOException.
        if ((exception instanceof InterruptedIOException)) {
            return false;
        }
        if ((exception instanceof UnknownHostException)) {
            return false;
        }
        if ((exception instanceof ConnectException)) {
            return false;
        }
        if ((exception instanceof SSLException)) {
            return false;
        }
        // This is the request the client stores in the context under "http.request". If it is
        // absent, the request is not treated as aborted and is treated as idempotent.
        HttpRequest request =(HttpRequest) context.getAttribute("http.request");
        if (requestIsAborted(request)) {
            return false;
        }

        if (handleAsIdempotent(request)) {
            Log.d(TAG, "retry - HttpEntityEnclosingRequest , count:"+executionCount);
            return true;
        }

        Boolean b = (Boolean)context.getAttribute("http.request_sent");
        // A missing "http.request_sent" attribute counts as not sent, which allows a retry.
        boolean sent = (b != null) && (b);

        if (!(sent) || (requestSentRetryEnabled)) {
            Log.d(TAG, "requestSentRetryEnabledr true, count:" + executionCount);
            return true;
        }
        return false;
    }


}
