/*
 * Shows a full-screen payment page for one order and reports how it ended. The constructor builds
 * the page URL; onCreate inflates the layout and loads that URL in the WebView. The WebViewClient
 * records the outcome in status: a page error sets 1 and the callback address sets 2, and each of
 * these then calls dismiss. dismiss sends success or error both to the listener set here and to
 * every listener in PayAPI.payListener, clears that shared list, and finishes payUI if one was
 * given. Call setListener and setPayUI before the page can end the flow.
 */
package com.sina.mgp.sdk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalrafen.android.account.AccountManager;
import com.zalrafen.android.account.AccountParameter;
import com.sina.mgp.framework.log.Log;
import com.sina.mgp.sdk.api.PayAPI;
import com.sina.mgp.sdk.api.callback.PayListener;

@SuppressLint("SetJavaScriptEnabled")
public class PayDialog extends Dialog {

	private String orderId;
	private Context mContext;
	private WebView mWebView;
	private WyxWebViewClient wyxWebViewClient;
	private PayListener listener;
	private String mUrl;
	ProgressBar progressBar;
	// 0: initial, 1: page error, 2: callback reached
	private int status = 0;
	/**
	 * Holds a fixed prefix; onReceivedError appends the description and the failing URL to it.
	 */
	private StringBuilder errorDesc = new StringBuilder("received WebView error : ");
	/**
	 * Activity that dismiss finishes, so closing the dialog also closes the screen that hosts it.
	 */
	private Activity payUI;

	public PayDialog(Context context, String orderId) {
		super(context, android.R.style.Theme_Black_NoTitleBar);
		mContext = context;
		this.orderId = orderId;
		AccountParameter loadAccountParameter = AccountManager.getInstance().loadAccountParameter(context);
		mUrl = PayAPI.ordURL + "?method=page" + "&order_id=" + orderId + "&ru=wyxandroidsdk://callback";
		if(loadAccountParameter.getAccessToken()!=null){
			mUrl+="&access_token="+loadAccountParameter.getAccessToken();
		}
	}

	private void clearCookies(Context context) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
	}

	private void setUpWebView() {
		// Must run after setContentView in onCreate; before that, findViewById finds nothing in
		// the dialog.
		mWebView = (WebView) findViewById(mContext.getResources().getIdentifier("sinasdk_paydialog_webView", "id", mContext.getPackageName()));
		progressBar = (ProgressBar) findViewById(mContext.getResources().getIdentifier("sinasdk_paydialog_progress", "id",mContext.getPackageName()));
		progressBar.setMax(100);
		wyxWebViewClient = new WyxWebViewClient();
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.setWebViewClient(wyxWebViewClient);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);

		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 取消滚动条白边效果
		mWebView.loadUrl(mUrl);
		// The token value is masked before logging. For example "...&access_token=abc" is logged
		// as "...&access_token=***"; any parameter after the next '&' is kept.
		Log.d("URL:" + mUrl.replaceAll("access_token=[^&]*", "access_token=***"));
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setVisibility(View.VISIBLE);
				Log.d("progress:" + newProgress);
				progressBar.setProgress(newProgress);
				// The bar hides when progress reaches 100 and reappears on the next progress
				// event, such as the next page load.
				if (progressBar.getProgress() == progressBar.getMax()) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	public void dismiss() {
		
		// 1 is a page error; 0, closed before the callback address was reached, is a cancel.
		if (status != 2) {
			// The error text is either the accumulated WebView error or the localized cancel
			// string resource.
			String error = status == 1 ? errorDesc.toString() : mContext.getString(
					mContext.getResources().getIdentifier("sinasdk_pay_cancel", "string", mContext.getPackageName()));
			if(listener!=null){
				listener.onPayError(error);
			}
			for (PayListener listener : PayAPI.payListener) {
				listener.onPayError(error);
			}
		} else {
			if(listener!=null){
				listener.onPaySucess(orderId);
			}
			for (PayListener listener : PayAPI.payListener) {
				listener.onPaySucess(orderId);
			}
		}
		// The shared static list is emptied, so listeners registered through PayAPI hear only this
		// one payment's result.
		PayAPI.payListener.clear();
		// The result is told once; a later error or dismiss tells no one.
		listener = null;
		if(payUI!=null){
			payUI.finish();
		}
		super.dismiss();
	}

	@Override
	public void onBackPressed() {
		// Back steps through the web history first. Only on the first page does it dismiss, which
		// reports a cancel unless status was already set.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			dismiss();
		}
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
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);
			status = 1;
			errorDesc.append(description).append(",").append(failingUrl);
			dismiss();

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL containing the callback address counts, including one with a query string
			// added. Returning true keeps the WebView from trying to open the custom scheme.
			if (url.contains("wyxandroidsdk://callback")) {// 跳转到回调地址
				status = 2;
				dismiss();
				return true;
			} else {
				return false;
			}
		}

	}

	public void setPayUI(Activity payUI) {
		this.payUI = payUI;
	}

}
