// Stand-in for the sign-in service's SDK (com.zalrafen.sdk.android), which is not here: a failure
// the service reported.
package com.zalrafen.sdk.android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message, int statusCode) {
		super(message);
	}
}
