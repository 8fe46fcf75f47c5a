package com.sina.mgp.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sina.mgp.framework.security.DigestUtil;
import com.sina.mgp.sdk.utils.PayUtil;

/**
 * Questions to the package manager about installed apps.
 */
public class SystemApiUtil {

	private static PackageInfo info(PackageManager pm, String packageName, int flags) {
		try {
			// Flags of 0 fetch only the basic record, which is all the version code and name need.
			return pm.getPackageInfo(packageName, flags);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isAppInstall(PackageManager pm, String packageName) {
		return info(pm, packageName, 0) != null;
	}

	/** The installed version code, or -1 when the app is not installed. */
	public static int versionCode(PackageManager pm, String packageName) {
		PackageInfo info = info(pm, packageName, 0);
		return info == null ? -1 : info.versionCode;
	}

	/** The installed version name, or null when the app is not installed. */
	public static String queryVersionName(PackageManager pm, String packageName) {
		PackageInfo info = info(pm, packageName, 0);
		return info == null ? null : info.versionName;
	}

	/** Starts the app's launcher activity; false when it has none. */
	public static boolean open(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		// A context that is not an Activity can start an activity only into a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	/** The MD5 digest of the app's signing certificate; empty when it has none. */
	public static String getSign(Context context, String packageName) {
		String sign = PayUtil.getSign(context, packageName);
		// A null from PayUtil.getSign would throw here. An empty signature is returned as empty
		// rather than digested.
		return sign.isEmpty() ? "" : DigestUtil.digest(sign);
	}
}
