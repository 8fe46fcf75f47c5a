/*
 * Callbacks for a request's start, its raw response text, or an error message.
 */
package com.sina.mgp.sdk.api.callback;

/**
 * 异步请求的返回监听器接口。 异步请求执行完毕后通知的接口。取得请求的执行结果或者错误信息。此接口需要开发者自行实现。
 *
 */
public interface WeiboListener {
	public void onStart();
    public void onComplete(final String response);
    public void onError(final String errMsg);
}
