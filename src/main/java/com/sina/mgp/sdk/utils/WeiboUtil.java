package com.sina.mgp.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sina.mgp.framework.utils.SystemApiUtil;

/**
 * The wallet app (the Weibo client) as seen from this app: is it installed, which API it
 * supports, and the intents that open pages in it.
 */
public class WeiboUtil {
	public static final String WEIBO_PACKAGE = "com.sina.weibo";

	public static class WeiboInfo {
		public String packageName;
		/** The version code of the installed app. */
		public int supportApi;
	}

	/** The installed wallet app, or null when it is not installed. */
	public static WeiboInfo queryWeiboInfo(Context context) {
		int version = SystemApiUtil.versionCode(context.getPackageManager(), WEIBO_PACKAGE);
		// A negative version code means the package is not installed.
		if (version < 0) {
			return null;
		}
		WeiboInfo info = new WeiboInfo();
		info.packageName = WEIBO_PACKAGE;
		// supportApi holds the installed version code.
		info.supportApi = version;
		return info;
	}

	/** True when the package that answered is the installed wallet app. */
	public static boolean validateWeiboSign(Context context, String packageName) {
		WeiboInfo info = queryWeiboInfo(context);
		// True only when the wallet is installed and packageName is exactly its package name.
		return info != null && info.packageName.equals(packageName);
	}

	/** Opens a game's detail page in the wallet app. */
	public static Intent initDetailIntent(String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		// Limits the intent to the wallet app; starting it throws ActivityNotFoundException when
		// the app is not installed.
		intent.setPackage(WEIBO_PACKAGE);
		return intent;
	}

	/** Opens a web page in the wallet app's browser. */
	public static Intent initWebViewIntent(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("sinaweibo://browser").buildUpon().appendQueryParameter("url", url).build());
		intent.setPackage(WEIBO_PACKAGE);
		return intent;
	}

	/** Opens a web page in the default browser. */
	public static void forwordDefaultBrowserIntent(Activity activity, String url) {
		// No chooser is shown; with no app to handle the URL, this throws
		// ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
