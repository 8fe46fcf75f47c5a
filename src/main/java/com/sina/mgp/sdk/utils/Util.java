package com.sina.mgp.sdk.utils;

/**
 * Holds a single mutable static that other code can replace at run time.
 */
public class Util {
	/** An encoded part of the signing key; its value is not known here. */
	public static String key4 = "";
}
