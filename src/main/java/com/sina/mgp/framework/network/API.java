package com.sina.mgp.framework.network;

import com.sina.mgp.framework.network.exception.HttpParseException;
import com.sina.mgp.framework.network.request.RequestURL;

/**
 * Turns a request parameter into the URL to call, and the response bytes into the result.
 */
public interface API<P, T> {

	RequestURL parseIn(P parameter);

	/**
	 * HttpCore passes Request.getBean() as object. The return value is what onSuccess receives.
	 */
	T parseOut(T object, byte[] src) throws HttpParseException;
}
