/*
 * Builds the request URL in two steps. The public parseIn makes a new RequestURL and sets its
 * baseURL from the subclass's baseURL. It then passes both to the subclass's parseIn to add
 * parameters.
 */
package com.sina.mgp.framework.network;

import com.sina.mgp.framework.network.request.RequestURL;

/**
 * @title AbstractAPI.java
 * @package  com.sina.mgp.framework.network
 *
 */
public abstract  class AbstractAPI<P,T> implements API<P, T> {
	
	protected abstract String baseURL(P parameter);

	protected abstract RequestURL parseIn(RequestURL requestURL,P parameter);

	@Override
	public RequestURL parseIn(P parameter) {
		RequestURL requestURL=new RequestURL();
		requestURL.baseURL=baseURL(parameter);
		return parseIn(requestURL,parameter);
	}
}
