/*
 * Hashes the UTF-8 bytes of text with MD5 and gives 32 lower-case hex digits; the two checked
 * exceptions become IllegalStateException.
 */
package com.sina.mgp.framework.security;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public class DigestUtil {

	public static String digest(String text) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// Signum 1 reads the bytes as a positive number, and %032x puts back the leading zeros
			// that BigInteger drops.
			return String.format("%032x", new BigInteger(1, md5));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
