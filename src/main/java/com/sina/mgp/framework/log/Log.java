/*
 * Sends SDK messages to android.util.Log, under the tag sinasdk unless d is given its own tag. The
 * switch starts off, so nothing is written until setEnabled(true).
 */
package com.sina.mgp.framework.log;

/**
 * The SDK's switchable log, written under one tag.
 */
public class Log {
	private static final String TAG = "sinasdk";
	private static boolean enabled = false;

	public static void setEnabled(boolean enabled) {
		Log.enabled = enabled;
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (enabled)
			android.util.Log.d(tag, msg);
	}

	public static void i(String msg) {
		if (enabled)
			android.util.Log.i(TAG, msg);
	}

	public static void e(String msg) {
		if (enabled)
			android.util.Log.e(TAG, msg);
	}
}
