// Stand-in for the sign-in service's SDK (com.zalrafen.sdk.android), which is not here: the holder
// of the app key, secret and redirect URL that the sign-in dialog reads.
package com.zalrafen.sdk.android;

public class Weibo {
	public static String app_key = "";
	public static String client_secret = "";
	public static String redirecturl = "";
}
