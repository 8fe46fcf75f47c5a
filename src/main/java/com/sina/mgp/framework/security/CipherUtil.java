package com.sina.mgp.framework.security;

/**
 * Would decode the code's own encoded strings. No decoder is written here: the encoded values
 * stay undecoded.
 */
public class CipherUtil {

	/**
	 * Always throws; callers take their unsigned path.
	 */
	public static String decrypt(String text, String key) throws Exception {
		// Callers must handle this exception. The three-argument form returns its fallback
		// instead.
		throw new Exception("no decoder for encoded strings");
	}

	/**
	 * Returns the fallback.
	 */
	public static String decrypt(String text, String key, String fallback) {
		return fallback;
	}
}
