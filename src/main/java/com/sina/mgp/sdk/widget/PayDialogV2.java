/*
 * Shows a full-screen payment page at a URL the caller supplies and reports the outcome to one
 * PayListener. onCreate inflates the layout and loads the URL. The WebViewClient sets status to 1
 * on a page error and to 2 on the exact callback address, and each then calls dismiss. dismiss
 * maps status to a callback: 0 or 2 reports success with PayFactory's current order id, and 1
 * reports errorDesc. Closing before either event, with status still 0, is therefore also reported
 * as success.
 */
package com.sina.mgp.sdk.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sina.mgp.framework.log.Log;
import com.sina.mgp.sdk.api.callback.PayListener;
import com.sina.mgp.sdk.controller.PayFactory;

@SuppressLint("SetJavaScriptEnabled")
public class PayDialogV2 extends Dialog {

	private Context mContext;
	private WebView mWebView;
	private WyxWebViewClient wyxWebViewClient;
	private PayListener listener;
	private String mUrl;
	ProgressBar progressBar;
	// 0: initial, 1: page error, 2: callback reached
	private int status = 0;
	private StringBuilder errorDesc = new StringBuilder("received WebView error : ");

	public PayDialogV2(Context context, String url) {
		super(context, android.R.style.Theme_Black_NoTitleBar);
		mContext = context;
		// The URL is loaded exactly as given; nothing such as a token is appended here.
		mUrl = url;

	}

	private void setUpWebView() {
		mWebView = (WebView) findViewById(mContext.getResources().getIdentifier("sinasdk_paydialog_webView", "id", mContext.getPackageName()));
		progressBar = (ProgressBar) findViewById(mContext.getResources().getIdentifier("sinasdk_paydialog_progress", "id", mContext.getPackageName()));
		progressBar.setMax(100);
		wyxWebViewClient = new WyxWebViewClient();
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.setWebViewClient(wyxWebViewClient);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);

		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 取消滚动条白边效果
		mWebView.loadUrl(mUrl);
		Log.d("URL:" + mUrl);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
				if (progressBar.getProgress() == progressBar.getMax()) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	public void dismiss() {
		if (listener != null) {
			// The listener is kept after reporting, so every call to dismiss reports again with
			// the current status.
			switch (status) {
			case 0:
			case 2:
				listener.onPaySucess(PayFactory.getCurrentOrderId());
				break;
			case 1:
				listener.onPayError(errorDesc.toString());
				break;
			default:
				break;
			}

		}
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCancelable(true);
		this.setContentView(mContext.getResources().getIdentifier("sinasdk_paydialog", "layout", mContext.getPackageName()));
		setUpWebView();
	}

	public void setListener(PayListener listener) {
		this.listener = listener;
	}

	class WyxWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.d("onPageFinished:" + url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d("onPageFinished:" + url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.d("onReceivedError:" + failingUrl);
			if (!failingUrl.equals("wyxandroidsdk://callback")) {
				status = 1;
				errorDesc.append(description).append(",").append(failingUrl);
				dismiss();
			}

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("shouldOverrideUrlLoading:" + url);
			// Unlike the contains test in PayDialog, this needs an exact match, so a callback
			// address carrying a query string is let through to the WebView.
			if (url.equals("wyxandroidsdk://callback")) {// 跳转到回调地址
				status = 2;
				dismiss();
				return true;
			} else {
				return false;
			}
		}

	}

}
