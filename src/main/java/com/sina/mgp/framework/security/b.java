package com.sina.mgp.framework.security;

/**
 * Digests used as a pay secret (a) and as a sign passed to the wallet app (b): MD5 hex.
 */
public class b {
	public static String a(String text) {
		return DigestUtil.digest(text);
	}

	public static String b(String text) {
		return DigestUtil.digest(text);
	}
}
