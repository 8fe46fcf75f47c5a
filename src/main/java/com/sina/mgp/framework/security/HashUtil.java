package com.sina.mgp.framework.security;

/**
 * The checksum of score requests: an MD5 hex digest.
 */
public class HashUtil {
	public static String hash(String text) {
		return DigestUtil.digest(text);
	}
}
