package com.sina.mgp.framework.utils;

import android.content.Context;

import java.io.File;

public class CommonUtil {

	/**
	 * The root of the SDK's directory tree: the app's external files directory, or its internal
	 * one when there is no external storage.
	 */
	public static String getRootPath(Context context) {
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable, hence the internal
		// fallback.
		return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
	}
}
