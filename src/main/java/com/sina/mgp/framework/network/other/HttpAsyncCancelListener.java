package com.sina.mgp.framework.network.other;

/**
 * Also hears that the request was stopped before its answer.
 */
public interface HttpAsyncCancelListener<T> extends HttpAsyncListener<T> {
	/**
	 * Heard instead of onSuccess or onFailure, never alongside them.
	 */
	void onCancel();
}
