package com.sina.mgp.framework.network.other;

/**
 * The light listener of AnnotationRequest.
 */
public interface HttpListener<T> {
	void onStart();

	void onSuccess(T t);

	/**
	 * Receives an ErrorObject rather than HttpAsyncListener's Throwable and message.
	 */
	void onFailure(ErrorObject errorObj);
}
