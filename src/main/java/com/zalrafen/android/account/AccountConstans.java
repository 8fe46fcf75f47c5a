/*
 * Holds key strings built from one shared prefix, e.g. sina_mgp_ plus appkey gives
 * sina_mgp_appkey.
 */
package com.zalrafen.android.account;

public class AccountConstans {
	public static final String WYX_PREFIX = "sina_mgp_".intern();
	public static final String WYX_APPKEY = (WYX_PREFIX+"appkey").intern();
	public static final String WYX_APPSECRET = (WYX_PREFIX+"appsecret").intern();
}
