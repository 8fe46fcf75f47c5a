/*
 * HttpListener whose three callbacks only write a debug log line. Subclasses override the ones
 * they need, as OrderListener does.
 */
package com.sina.mgp.sdk.api.listener.impl;

import com.sina.mgp.framework.log.Log;
import com.sina.mgp.framework.network.other.ErrorObject;
import com.sina.mgp.framework.network.other.HttpListener;

public class DefaultHttpListener<T> implements HttpListener<T>{

	@Override
	public void onFailure(ErrorObject errorObj) {
		Log.d("onFailure");
	}

	@Override
	public void onStart() {
		Log.d("onStart");
	}

	@Override
	public void onSuccess(T weiboOrder) {
		Log.d("onSuccess");
	}

}
