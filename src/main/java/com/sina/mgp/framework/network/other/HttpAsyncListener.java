package com.sina.mgp.framework.network.other;

/**
 * Hears one request run by HttpCore, on the main thread.
 */
public interface HttpAsyncListener<T> {
	/**
	 * Called from onPreExecute, before any network work starts.
	 */
	void onStart();

	void onSuccess(T t);

	/**
	 * @param strMsg the server's answer, or one of HttpError's messages
	 */
	void onFailure(Throwable t, String strMsg);
}
