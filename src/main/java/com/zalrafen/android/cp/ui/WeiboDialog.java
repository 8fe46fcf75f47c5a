/*
 * Hosts a login WebView inside a dialog and turns the authorization redirect into
 * WeiboAuthListener callbacks. onCreate builds the spinner and the layout, then loads mUrl.
 * WeiboWebViewClient intercepts any page whose URL begins with the decoded Weibo.redirecturl and
 * passes it to handleRedirectUrl. That method either reports an error, reports the parsed values,
 * or starts requestToken, which trades a code for a token on a worker thread and posts the outcome
 * back through mHandler. The shared isFinished flag marks that an outcome was reported: later page
 * starts and token answers are skipped, and dismiss reports onCancel only while the flag is still
 * unset.
 */
package com.zalrafen.android.cp.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalrafen.android.account.AccountError;
import com.zalrafen.sdk.android.Weibo;
import com.zalrafen.sdk.android.WeiboAuthListener;
import com.zalrafen.sdk.android.WeiboDialogError;
import com.zalrafen.sdk.android.WeiboException;
import com.zalrafen.sdk.android.util.Utility;
import com.sina.mgp.framework.network.exception.HttpException;
import com.sina.mgp.framework.network.request.RequestURL;
import com.sina.mgp.framework.network.utils.HttpUtil;

import java.net.URLDecoder;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/*
 * 微博SDK的登录窗口.
 */
public class WeiboDialog extends Dialog {

	/** logcat **/
	private static final String TAG = "Weibo-WebView";

	/** 全屏大小 **/
	static FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);

	/** Login主题标题 **/
	private static int theme = android.R.style.Theme_Translucent_NoTitleBar;

	/** isFinished **/
	AtomicBoolean isFinished = new AtomicBoolean(false);

	/** mContent内容 **/
	private RelativeLayout mContent;

	/** 请求 **/
	private String mUrl;

	/** 监听器 **/
	WeiboAuthListener mListener;
	
	/**
	 * Used for resource lookup, the package name and cookie clearing during setUpWebView.
	 */
	private Context mContext;

	/** 滚动条 **/
	ProgressDialog mSpinner;
	/** WebView **/
	private WebView mWebView;
	/** WebView的父控件 **/
	private RelativeLayout webViewContainer;

	/**
	 * Bound to the looper of the thread that constructs the dialog; requestToken posts its results
	 * here, so listener calls and dismiss leave the worker thread.
	 */
	Handler mHandler = new Handler();

	/**
	 * Only stores the URL, listener and context; the views and spinner are built later, in
	 * onCreate.
	 */
	public WeiboDialog(Context context, String url, WeiboAuthListener listener) {
		super(context, theme);
		mUrl = url;
		mListener = listener;
		mContext = context;
	}
	
    /**
     * Removes session and persistent cookies and then syncs, so the login page starts without a
     * stored session; createInstance has to run before CookieSyncManager.getInstance.
     */
    private void clearCookies(Context context) {  
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        
        cookieManager.removeAllCookie();
        
        CookieSyncManager.getInstance().sync();
    }

	/**
	 * 处理oauth2请求重定向,并向Activity返回数据
	 * 
	 * @param view
	 * @param url
	 */
	private void handleRedirectUrl(WebView view, String url) {
		Bundle values = Utility.parseUrl(url);

		String error = values.getString("error");
		String error_code = values.getString("error_code");
		String code = values.getString("code");

		// Query values pick the path: any error or error_code ends the dialog through
		// onWeiboException; otherwise a code starts the token exchange, and without a code the
		// parsed values themselves go to onComplete.
		if (error == null && error_code == null) {
			
			// 请求AccessToken
			if (code != null) {
				// The spinner is closed and shown again so it stays up during the token request;
				// onPageFinished leaves it up for redirect URLs.
				if (mSpinner.isShowing()) {
					mSpinner.dismiss();	
				}
				mSpinner.show();
				requestToken(code);
			} else {
				// Set before onComplete and dismiss, so dismiss logs completion and reports no
				// cancel.
				isFinished.set(true);
				mListener.onComplete(values);
				if (mSpinner.isShowing()) {
					mSpinner.dismiss();
				}
				WeiboDialog.this.dismiss();
			}
		} else {

			// error_code is parsed as an int, e.g. "21330" gives 21330; when it is missing or not
			// numeric, parsing throws and the code falls back to 0.
			try {
				mListener.onWeiboException(new WeiboException(error,
						Integer.parseInt(error_code)));
			} catch (Throwable e) {
				mListener.onWeiboException(new WeiboException(error, 0));
			}
			// Marked finished before dismissing, so no onCancel follows the exception.
			isFinished.set(true);
			if (mSpinner.isShowing()) {
				mSpinner.dismiss();
			}
			WeiboDialog.this.dismiss();
		}
	}

	/**
	 * Exchanges the authorization code for a token with a blocking POST on a new thread; the
	 * client id, secret and redirect URI come from static Weibo fields.
	 */
	private void requestToken(final String code) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final RequestURL requestURL = new RequestURL();
				requestURL.baseURL = "https://api.weibo.com/oauth2/access_token";
				requestURL.putPostParams("client_id", Weibo.app_key);
				requestURL.putPostParams("client_secret", Weibo.client_secret);
				requestURL.putPostParams("grant_type", "authorization_code");
				requestURL.putPostParams("code", code);
				requestURL.putPostParams("redirect_uri", Weibo.redirecturl);
				try {

					String retString = HttpUtil.post(requestURL);
					JSONObject jsonObject = new JSONObject(retString);
					// optString turns missing response fields into empty strings, so the bundle
					// always holds these four keys.
					final Bundle bundle = new Bundle();
					bundle.putString("uid",
							jsonObject.optString("uid"));
					bundle.putString("remind_in",
							jsonObject.optString("remind_in"));
					bundle.putString("expires_in",
							jsonObject.optString("expires_in"));
					bundle.putString("access_token",
							jsonObject.optString("access_token"));
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// onComplete runs first; isFinished is then set before dismiss, so
							// dismiss reports no cancel.
							if (!isFinished.get()) {
								mListener.onComplete(bundle);
								if (mSpinner.isShowing()) {
									mSpinner.dismiss();
								}
								Log.d(TAG, "get accessToken ok!");
								isFinished.set(true);
								WeiboDialog.this.dismiss();
							}
						}
					});

				} catch (final Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mSpinner.isShowing()) {
								mSpinner.dismiss();
							}
							if (!isFinished.get()) {
								isFinished.set(true);
								Log.d(TAG, "get accessToken error!");
								WeiboDialog.this.dismiss();
								// An HttpException passes its own code on; any other failure, such
								// as a reply that is not JSON, gets WEIBOAPI_ERROR (-10001).
								if (e instanceof HttpException) {
									mListener.onWeiboException(new WeiboException(
											"Server Exception,Plese check your paramter!",
											((HttpException) e).getCode()));
								} else {
									mListener.onWeiboException(new WeiboException(
											"Weibo Exception!",
											AccountError.WEIBOAPI_ERROR));
								}
							}
						}
					});
				}
			}
		}).start();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setUpWebView() {
		// Needs mContent, which onCreate creates just before calling this method.
		webViewContainer = new RelativeLayout(getContext());  
        
		mWebView = new WebView(getContext());
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSavePassword(false);
		mWebView.setWebViewClient(new WeiboWebViewClient());
		// Cookies are cleared before loadUrl, so the first request carries none.
		clearCookies(mContext);
		mWebView.loadUrl(mUrl);
		mWebView.requestFocus();
		// Stays hidden until the first onPageFinished makes it visible.
		mWebView.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams webViewContainerLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		RelativeLayout.LayoutParams webviewParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		DisplayMetrics dm = getContext()
				.getResources().getDisplayMetrics();
		float density = dm.density;
		// The inner margin scales with density, e.g. 10 × 3.0 gives 30 px around the WebView.
		int margin = (int) (10.0f * density);
		webviewParam.setMargins(margin, margin, margin, margin);
		mContent.setBackgroundColor(Color.TRANSPARENT);
		try {
			// The drawable is looked up by name in the host app's package; an exception here is
			// only logged.
			webViewContainer
					.setBackgroundResource(mContext.getResources()
							.getIdentifier("sinasdk_dialog_bg", "drawable",
									mContext.getPackageName()));
		} catch (Exception e) {
			Log.e(TAG, "drawable have not sinasdk_dialog_bg");
		}
		webViewContainer.addView(mWebView, webviewParam);
		webViewContainer.setGravity(Gravity.CENTER);

		// Outer margins are raw pixels; the top margin is 15 at density 1.0, 25 at density 1.5,
		// and otherwise one fifteenth of the screen height.
		webViewContainerLayout.leftMargin = 10;
		if (density == 1.0) {
			webViewContainerLayout.topMargin = 15;
		} else if (density == 1.5) {
			webViewContainerLayout.topMargin = 25;
		} else {
			webViewContainerLayout.topMargin = dm.heightPixels / 15;
		}
		webViewContainerLayout.rightMargin = 10;
		// The bottom margin makes the container 1.5 times as tall as its width. On 1080×1920 at
		// density 3, the top is 128, the height is 1060 × 1.5 = 1590, and the bottom is 1920 − 128
		// − 1590 = 202; a result of 0 or less becomes 10.
		int topBottom = (int) (((dm.widthPixels) - (webViewContainerLayout.leftMargin * 2)) * 1.5);
		webViewContainerLayout.bottomMargin = dm.heightPixels
				- webViewContainerLayout.topMargin - topBottom;
		webViewContainerLayout.bottomMargin = webViewContainerLayout.bottomMargin > 0 ? webViewContainerLayout.bottomMargin
				: 10;
		mContent.addView(webViewContainer, webViewContainerLayout);
	}

	@Override
	public void dismiss() {
		// Uses mSpinner, which exists only after onCreate has run.
		Log.d(TAG, "dismiss hit");
		// A cancel finishes the dialog too, so a token answer that comes later is dropped.
		if (!isFinished.getAndSet(true)) {
			Log.d(TAG, "cancel");
			mListener.onCancel();
		} else {
			Log.d(TAG, "complete");
		}
		if (mSpinner.isShowing()) {
			mSpinner.dismiss();
		}
		super.dismiss();
	}

	/**
	 * Stops and destroys the WebView, then calls dismiss, which reports onCancel unless an outcome
	 * was already reported; exceptions from the teardown are swallowed so that dismiss still runs.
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

		// Created before setUpWebView because the client callbacks and dismiss use it.
		mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Locale locale = Locale.getDefault();
		String tmpLanguage = locale.getLanguage();

		String loadString = "loading……";

		// Picks the message from the default locale: Chinese gets the simplified text, Chinese
		// with country TW gets the traditional one (e.g. zh-TW gives 加載中……), and any other locale
		// gets loading…….
		if ("zh".equalsIgnoreCase(tmpLanguage)
				|| "zh_CN".equalsIgnoreCase(tmpLanguage)) {
			loadString = "加载中……";
			if ("TW".equalsIgnoreCase(locale.getCountry())) {
				loadString = "加載中……";
			}
		}

		mSpinner.setMessage(loadString);
		mSpinner.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back on the spinner, once released, closes the whole dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					onBack();
				}
				return false;
			}
		});

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

		// Must exist before setUpWebView, which sets its background and adds the WebView container
		// to it.
		mContent = new RelativeLayout(getContext());

		setUpWebView();
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	class WeiboWebViewClient extends WebViewClient {

		private WeiboWebViewClient() {
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			Log.d(TAG, "onPageFinished URL: " + url);
			super.onPageFinished(view, url);
			// For redirect URLs the spinner stays up, because handleRedirectUrl may have started
			// the token request.
			if (!url.startsWith(URLDecoder.decode(Weibo.redirecturl))) {

				if (mSpinner.isShowing()) {
					mSpinner.dismiss();
					Log.d(TAG, "mSpinner dismiss");
				}
			}
			mWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			Log.d(TAG, "onPageStarted URL: " + url);
			// Once an outcome has been reported, later page starts are ignored, so a redirect is
			// never handled twice.
			if (isFinished.get()) {
				return;
			}
			// The redirect prefix is compared after URL-decoding; loading stops once the redirect
			// values have been handled.
			if (url.startsWith(URLDecoder.decode(Weibo.redirecturl))) {
				handleRedirectUrl(view, url);
				view.stopLoading();
				return;
			}
			super.onPageStarted(view, url, favicon);
			mSpinner.show();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A load error is reported through onError alone; the dialog is finished first, so
			// dismiss() reports no cancel.
			isFinished.set(true);
			mListener.onError(new WeiboDialogError(description, errorCode,
					failingUrl));
			WeiboDialog.this.dismiss();
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// Every SSL error cancels the load instead of letting it proceed.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "Redirect URL: " + url);
			boolean ret = true;
			// sms: links open the platform messaging app with the rest of the URL as the address,
			// and returning true keeps the WebView from loading them; other URLs get
			// WebViewClient's default result.
			if (url.startsWith("sms:")) {
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra("address", url.replace("sms:", ""));
				sendIntent.setType("vnd.android-dir/mms-sms");
				getContext().startActivity(sendIntent);
			} else {
				ret = super.shouldOverrideUrlLoading(view, url);
			}
			return ret;
		}
	}

}
