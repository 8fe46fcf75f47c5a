package com.sina.mgp.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sina.mgp.sdk.Session;
import com.sina.mgp.sdk.controller.WeiboPay;

/**
 * This app as the wallet app sees it.
 */
public class PayUtil {

	/** Tells the wallet app that this app pays through it. */
	public static void register() {
		// Needs Session set up with its context first.
		Context context = Session.getInstance().getContext();
		Intent intent = new Intent(WeiboPay.ACTION_WEIBO_REGISTER);
		intent.putExtra(WeiboPay.APP_PKG, context.getPackageName());
		intent.putExtra(WeiboPay.SDK_VER, WeiboPay.WEIBO_SDK_VERSION);
		// Reaches only receivers that hold that permission.
		context.sendBroadcast(intent, WeiboPay.ACTION_WEIBO_SDK_PERMISSION);
	}

	/** The package's signing certificate as text; empty when it has none. */
	@SuppressWarnings("deprecation")
	public static String getSign(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// Only the first signature is used, as hex text. GET_SIGNATURES is deprecated, hence
			// the suppression.
			return info.signatures == null || info.signatures.length == 0 ? "" : info.signatures[0].toCharsString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
