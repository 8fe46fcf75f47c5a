// Stand-in for the sign-in service's SDK (com.zalrafen.sdk.android), which is not here: a page of
// the sign-in dialog that failed to load.
package com.zalrafen.sdk.android;

public class WeiboDialogError extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message, int errorCode, String failingUrl) {
		super(message);
	}
}
