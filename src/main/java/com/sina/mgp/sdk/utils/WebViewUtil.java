package com.sina.mgp.sdk.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The setup the SDK's web views share.
 */
public class WebViewUtil {

	/** The view itself: no scroll bars, focus for its input fields. */
	public static void initWebViewParameter(WebView webView) {
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.requestFocus();
	}

	/** Its settings: scripts, local files and pages scaled to the view. */
	public static void initWebViewSetting(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}
}
