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
		// Focus lets the page's fields take keyboard input.
		webView.requestFocus();
	}

	/** Its settings: scripts and local files. */
	public static void initWebViewSetting(WebView webView) {
		WebSettings settings = webView.getSettings();
		// Scripts run in every page this view loads.
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
	}
}
