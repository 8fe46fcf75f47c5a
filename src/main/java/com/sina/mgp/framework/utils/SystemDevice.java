package com.sina.mgp.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.sina.mgp.framework.security.DigestUtil;
import com.sina.mgp.sdk.SdkConstants;

/**
 * What the SDK tells the server about this device and itself.
 */
public class SystemDevice {
	/**
	 * Meta-data key that loadChannel looks up in the manifest.
	 */
	private static final String CHANNEL_KEY = "SINA_SNG_CHANNEL";
	/**
	 * Null until initDevice has run.
	 */
	private static SystemDevice instance;

	/** A digest of the device's id, the same on every start. */
	public final String DEVICE_HASH;
	/**
	 * Maker, model and Android release joined by "__", e.g. maker M, model X, release 9 gives
	 * "M__X__android__9".
	 */
	public final String UA;
	public final String SDK_VERSION;
	public final String SDK_PLATFORM = "android";

	private SystemDevice(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Maker and model go into the digest with the id, so the same id on another model gives
		// another hash.
		DEVICE_HASH = DigestUtil.digest(Build.MANUFACTURER + Build.MODEL + id);
		UA = Build.MANUFACTURER + "__" + Build.MODEL + "__android__" + Build.VERSION.RELEASE;
		SDK_VERSION = SdkConstants.sdkVersion;
	}

	/**
	 * Each call replaces the instance.
	 */
	public static synchronized void initDevice(Context context) {
		instance = new SystemDevice(context);
	}

	public static SystemDevice getInstance() {
		return instance;
	}

	/**
	 * The app's channel id from its manifest meta-data; empty when the manifest names none.
	 */
	public static String loadChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest has no meta-data at all; a numeric value comes
			// back as a number, which String.valueOf turns into text.
			Object channel = info.metaData == null ? null : info.metaData.get(CHANNEL_KEY);
			return channel == null ? "" : String.valueOf(channel);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
