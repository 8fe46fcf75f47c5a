package com.sina.mgp.sdk.utils;

/**
 * Values Session works out at start: the key its version suffix is decoded with, and the id of
 * the SDK's theme style.
 */
public class BundleConstans {
	/**
	 * Empty until Session sets it.
	 */
	public static String key = "";
	/**
	 * 0 until Session sets it; 0 is never a valid resource id.
	 */
	public static int style = 0;
}
