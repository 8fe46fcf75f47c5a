/*
 * Runs one HTTP request as an AsyncTask: onPreExecute tells the listener it starts, doInBackground
 * builds the URL, loads the body, falls back on the cache where the policy allows and parses the
 * body, and onPostExecute reports on the main thread. A failure crosses threads as a private
 * Failure value rather than an exception, and onPostExecute tells it from a result by its type.
 * The Request's stop flag is checked before loading, after loading and when reporting, while stop
 * aborts the request on the wire from another thread through the volatile mHttpRequest. Upload
 * progress comes in through progress and is passed on to progress listeners.
 */
package com.sina.mgp.framework.network;

import android.os.AsyncTask;

import com.sina.mgp.framework.cache.CacheManager;
import com.sina.mgp.framework.network.exception.HttpException;
import com.sina.mgp.framework.network.exception.HttpParseException;
import com.sina.mgp.framework.network.other.HttpAsyncCancelListener;
import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.network.other.HttpAsyncProgressListener;
import com.sina.mgp.framework.network.other.HttpError;
import com.sina.mgp.framework.network.other.UploaddingCallBack;
import com.sina.mgp.framework.network.request.Request;
import com.sina.mgp.framework.network.request.RequestURL;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one request: executed with the Request, or with a custom API and the Request. Its
 * listener hears the outcome on the main thread.
 */
public class HttpCore<P, T> extends AsyncTask<Object, Object, Object> implements UploaddingCallBack {

	private final AbstractHttpClient mHttpClient;
	private final HttpContext mHttpContext;
	private final HttpCachePolicy mCachePolicy;
	private final HttpAsyncListener<T> mListener;
	private Request<P, T> mRequest;
	private volatile HttpUriRequest mHttpRequest;

	/** The outcome of a request that failed: what the listener's onFailure gets. */
	private static final class Failure {
		final Throwable error;
		final String message;

		/**
		 * Takes the message for one of HttpError's codes from errorDict.
		 */
		Failure(Throwable error, int code) {
			this(error, HttpError.errorDict.get(code));
		}

		Failure(Throwable error, String message) {
			this.error = error;
			this.message = message;
		}
	}

	public HttpCore(AbstractHttpClient client, HttpContext context, HttpCachePolicy policy,
			HttpAsyncListener<T> listener) {
		this.mHttpClient = client;
		this.mHttpContext = context;
		// A null policy means the cache is never used.
		this.mCachePolicy = policy == null ? HttpCachePolicy.Cache_Policy_NeverUseCache : policy;
		this.mListener = listener;
	}

	/**
	 * Aborts the request on the wire. Request.stop has set its stop flag: the answer is dropped
	 * and the listener hears onCancel.
	 */
	public void stop() {
		// Read once into a local, since the background thread sets the field; before load has
		// built a request it is null and nothing is aborted.
		HttpUriRequest request = mHttpRequest;
		if (request != null) {
			request.abort();
		}
	}

	@Override
	protected void onPreExecute() {
		if (mListener != null) {
			mListener.onStart();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {
		API<P, T> api;
		RequestURL url;
		// Two ways to run: with (api, request) the URL comes from the given API's parseIn on the
		// request's parameter; with (request) alone, the request's own API and URL are used.
		if (params.length > 1) {
			api = (API<P, T>) params[0];
			mRequest = (Request<P, T>) params[1];
			url = api.parseIn(mRequest.getParameter());
		} else {
			mRequest = (Request<P, T>) params[0];
			api = mRequest.getmApi();
			url = mRequest.getmReuqestURL();
		}
		// A stop before any network work returns null; onPostExecute then sees the flag and
		// reports a cancel.
		if (isStopped()) {
			return null;
		}
		// The URL's text is the cache key, so equal URLs share one cache file.
		String key = url.toString();
		byte[] body;
		try {
			body = load(url);
			if (mCachePolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenFailed) {
				// Only this policy writes the answer, so only it has anything for cached to read
				// back later.
				CacheManager.getInstance().putCache(key, body);
			}
		} catch (HttpException e) {
			body = cached(key);
			if (body == null) {
				// A non-2xx status arrives with the body as its message: for 400 with
				// {"error":"..."} that JSON goes to the listener as the message, while a
				// plain-text or HTML body gets error_1.
				return isErrorJson(e.getMessage()) ? new Failure(e, e.getMessage()) : new Failure(e, HttpError.error_1);
			}
		} catch (IOException e) {
			body = cached(key);
			if (body == null) {
				// Network failures, such as timeouts or an aborted request, get error_2 unless the
				// cache has an answer.
				return new Failure(e, HttpError.error_2);
			}
		} catch (Exception e) {
			// Any other failure gets error_3 and no cache fallback.
			return new Failure(e, HttpError.error_3);
		}
		// Checked again so that a stop while loading skips parsing.
		if (isStopped()) {
			return null;
		}
		try {
			return api.parseOut(mRequest.getBean(), body);
		} catch (HttpParseException e) {
			// A parse error with a message passes that message on; one without gets error_12.
			return e.getMessage() != null ? new Failure(e, e.getMessage()) : new Failure(e, HttpError.error_12);
		} catch (RuntimeException e) {
			return new Failure(e, HttpError.error_12);
		}
	}

	/** True for a JSON object that names an error: the server's own account of a refusal. */
	private static boolean isErrorJson(String body) {
		try {
			// isNull is also true for a missing key or a JSON null, so {"error":null} does not
			// count; text that is not a JSON object gives false.
			return !new JSONObject(body).isNull("error");
		} catch (JSONException e) {
			return false;
		}
	}

	private boolean isStopped() {
		return mRequest.isStopHttp();
	}

	private byte[] load(RequestURL url) throws IOException, HttpException {
		HttpUriRequest request;
		if (url.isPost()) {
			HttpPost post = new HttpPost(url.getEncode());
			post.setEntity(url.isUpload() ? url.postMultipartEntity(this) : url.postEntiry());
			request = post;
		} else {
			request = new HttpGet(url.getEncode());
		}
		// Set before execute so that stop can abort the request while it is in flight.
		mHttpRequest = request;
		HttpResponse response = mHttpClient.execute(request, mHttpContext);
		int status = response.getStatusLine().getStatusCode();
		// A response with no entity gives an empty body, which would then be cached as zero bytes.
		byte[] body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
		// Integer division keeps only 2xx: 204 passes, while 301 (3) and 404 (4) throw.
		if (status / 100 != 2) {
			throw new HttpException(status, new String(body, "UTF-8"));
		}
		return body;
	}

	private byte[] cached(String key) {
		if (mCachePolicy == HttpCachePolicy.Cache_Policy_UseCacheWhenFailed) {
			return CacheManager.getInstance().getCache(key);
		}
		return null;
	}

	@Override
	public void progress(File file, long progress, long total) {
		// Called on the upload's thread; publishProgress hands the values to onProgressUpdate on
		// the main thread.
		publishProgress(file, progress, total);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// Only progress listeners get it, with the values in the order file, done, total.
		if (mListener instanceof HttpAsyncProgressListener) {
			((HttpAsyncProgressListener<T>) mListener).onLoading((File) values[0], (Long) values[1], (Long) values[2]);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		// Busy is cleared first, so it happens in every branch, even without a listener.
		mRequest.setIsbusy(false);
		// Stop wins over any result: a request stopped after its answer arrived still ends as a
		// cancel, which only a cancel listener hears.
		if (isStopped()) {
			if (mListener instanceof HttpAsyncCancelListener) {
				((HttpAsyncCancelListener<T>) mListener).onCancel();
			}
		} else if (mListener == null) {
			return;
		} else if (result instanceof Failure) {
			mListener.onFailure(((Failure) result).error, ((Failure) result).message);
		} else {
			// Anything that is not a Failure counts as success, including null from parseOut.
			mListener.onSuccess((T) result);
		}
	}
}
