/*
 * Shows a translucent, full-screen dialog that hosts a WebView and a "loading" spinner. onCreate
 * builds the empty mContent layout and shows the spinner; the first page to finish loading
 * dismisses it. setUpWebView(url) then builds the WebView and wraps it in a container whose
 * background is a nine-patch image from assets, or a drawable resource if that asset can't be
 * opened. The container is added to mContent with fixed margins, so setUpWebView needs onCreate to
 * have run first, which happens when the dialog is shown. A page error or the callback address
 * simply dismisses the dialog, with no result reported. All cookies are cleared at the start of
 * each page load.
 */
package com.sina.mgp.sdk.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class PayDialog2 extends Dialog {
	private final static String TAG = "Weibo-WebView";

	private StringBuilder errorDesc = new StringBuilder("received WebView error : ");

	private ProgressDialog mSpinner;
	private WebView mWebView;
	private RelativeLayout mContent;
	private RelativeLayout webViewContainer;

	static FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	private static int theme = android.R.style.Theme_Translucent_NoTitleBar;
	
	/**
	 * Outer margins between the container and the dialog edge, in raw pixels with no density
	 * scaling.
	 */
	private static int left_margin = 10;
	private static int top_margin = 20;
	private static int right_margin = 10;
	private static int bottom_margin = 20;
	
	private Context mContext;
	
	public PayDialog2(Context context ) {
		super(context, theme);
		mContext = context;
	}
	
	private void clearCookies(Context context) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
	}
	
	

	/**
	 * Stops and destroys the WebView and drops the spinner. Any exception is swallowed so that
	 * dismiss always runs.
	 */
	protected void onBack() {
		try {
			mSpinner.dismiss();
			if (mWebView != null) {
				mWebView.stopLoading();
				mWebView.destroy();
			}
		} catch (Exception e) {

		}
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("加载中...");
		// While the spinner is showing it receives the keys, so a back key release is routed to
		// onBack here. Returning false lets the spinner's own handling run as well.
		mSpinner.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					PayDialog2.this.onBack();
				}
				return false;
			}
		});
		// Requested before any content is added, because window features must be set before the
		// decor is created.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		mContent = new RelativeLayout(getContext());
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// The spinner is shown on top of this dialog and stays until onPageFinished.
		mSpinner.show();

	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setUpWebView(String url) {

		// Reads mContent, which onCreate creates, so the dialog must already be shown.
		webViewContainer = new RelativeLayout(this.getContext());

		mWebView = new WebView(getContext());
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WyxWebViewClient());
		mWebView.loadUrl(url);
		mWebView.setLayoutParams(FILL);
		mWebView.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams wvParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		RelativeLayout.LayoutParams wvParam2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mContent.setBackgroundColor(Color.TRANSPARENT);
		AssetManager am = getContext().getAssets();
		InputStream ins = null;
		try {
			
			ins = am.open("weibosdk_dialog_bg.9.png");
			// The inner margins are 10dp scaled by density; at density 2.0 each one is 20px. They
			// are set only when the asset opened.
			float density = getContext().getResources().getDisplayMetrics().density;

			wvParam2.leftMargin = (int) (10.0f * density);
			wvParam2.topMargin = (int) (10.0f * density);
			wvParam2.rightMargin = (int) (10.0f * density);
			wvParam2.bottomMargin = (int) (10.0f * density);

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// fall back to the drawable resource when the nine-patch asset is missing
			try {
				// ins is still null when am.open threw, so the background falls back to the
				// drawable resource looked up by name.
				if (ins == null) {
					webViewContainer.setBackgroundResource(mContext.getResources().getIdentifier("sinasdk_dialog_bg", "drawable", mContext.getPackageName()));
				} else {
					Bitmap bitmap = BitmapFactory.decodeStream(ins);
					// An empty Rect gives the nine-patch zero padding.
					NinePatchDrawable patchy = new NinePatchDrawable(bitmap, bitmap.getNinePatchChunk(), new Rect(), null);
					webViewContainer.setBackgroundDrawable(patchy);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The stream is closed only after decoding in the block above has finished with it.
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		webViewContainer.addView(mWebView, wvParam2);
		webViewContainer.setGravity(Gravity.CENTER);
		wvParam.leftMargin = left_margin;
		wvParam.topMargin = top_margin;
		wvParam.rightMargin = right_margin;
		wvParam.bottomMargin = bottom_margin;

		// wvParam uses the static outer margins, so the container sits 10px in from the sides and
		// 20px in from the top and bottom.
		mContent.addView(webViewContainer, wvParam);

	}

	class WyxWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(TAG, "onPageFinished URL: " + url);
			super.onPageFinished(view, url);
			// Only the first finished page needs to drop the spinner; later pages find it already
			// gone.
			if (mSpinner.isShowing()) {
				mSpinner.dismiss();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(TAG, "onPageStarted URL: " + url);
			// CookieManager is process-wide, so each page start removes session and persistent
			// cookies for every WebView in the app.
			clearCookies(mContext);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);
			// Errors close the dialog without reporting anything.
			dismiss();

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the custom scheme after the dialog
			// closes.
			if (url.contains("wyxandroidsdk://callback")) {// 跳转到回调地址
				dismiss();
				return true;
			} else {
				return false;
			}
		}

	}
}
