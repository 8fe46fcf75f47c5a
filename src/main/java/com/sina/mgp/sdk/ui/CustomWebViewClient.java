/*
 * Makes the WebView open every link itself and shows a fixed failure message, both in the page and
 * as a toast, when loading fails.
 */
package com.sina.mgp.sdk.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class CustomWebViewClient extends WebViewClient {
	/**
	 * Activity used for toasts and finished when a go-back request has no history left.
	 */
	Activity context;
	
	public CustomWebViewClient(Activity context){
		this.context=context;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		 super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Replaces the failed page with the message so the broken content is no longer displayed.
		view.loadDataWithBaseURL("", "内容加载失败，请检查网络", "text/html", "utf-8", "");
		Toast.makeText(context, "内容加载失败，请检查网络", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean flag;
		flag = url.startsWith("content://") || url.startsWith("file://");
		// Any URL containing "login", in any case, clears the back history so going back cannot
		// return past the login page.
		if (url.toLowerCase().contains("login")){
			view.clearHistory();
		}
		if (!flag){
			try {
				// A "javascript:goback" URL goes back one page, or closes the activity when there
				// is nothing to go back to.
				if (url.toLowerCase().contains("javascript:goback")){
					if (view.canGoBack()){
						view.goBack();
					}else{
						context.finish();
					}
				}else{
					view.loadUrl(url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}

	
}
