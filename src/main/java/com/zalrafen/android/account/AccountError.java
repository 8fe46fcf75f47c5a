/*
 * Defines negative account error codes and a static SparseArray that maps each code to a message;
 * the map is filled once when the class loads.
 */
package com.zalrafen.android.account;

import android.util.SparseArray;

public class AccountError {
	/**
	 * Looked up by code, e.g. ERROR.get(NO_NETWORK), which is ERROR.get(-10004), gives the
	 * no-network message.
	 */
	public static SparseArray<String> ERROR = new SparseArray<String>();

	public static int TOKEN_ERROR = -10000;

	public static int WEIBOAPI_ERROR = -10001;

	public static int WEIBODIALOG_ERROR = -10002;

	public static int WEIBOOTHER_ERROR = -10003;
	
	public static int NO_NETWORK = -10004;

	static {
		ERROR.put(TOKEN_ERROR, "accesToken过期");// token过期
		ERROR.put(WEIBOAPI_ERROR, "WeiboException");// 微博一般性异常
		ERROR.put(WEIBODIALOG_ERROR, "WeiboDialogError");// 微博精确到WebView级别的异常
		ERROR.put(WEIBOOTHER_ERROR, "Other Exception");// 其他异常
		ERROR.put(NO_NETWORK, "请开启网络再试");// 网络
	}
}
