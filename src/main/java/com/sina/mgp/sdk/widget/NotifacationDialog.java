/*
 * Shows a centered, dimmed, translucent dialog whose WebView loads a local file, at the path given
 * by WebViewNotification's content path. Its style, layout and view ids are looked up by name in
 * the Session context's package. A header button closes the dialog. The back key first steps back
 * through the WebView's history and only closes the dialog when there is no earlier page.
 */
package com.sina.mgp.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.sina.mgp.sdk.Session;
import com.sina.mgp.sdk.controller.notification.WebViewNotification;
import com.sina.mgp.sdk.utils.WebViewUtil;

import java.io.File;

public class NotifacationDialog extends Dialog {

	private WebView webView;

	public NotifacationDialog(Context context, String url) {
		// getStyle is static, so it can run inside the super call before the instance exists.
		super(context, getStyle("sinasdk_notifacation_translucent_dialog"));
		this.setContentView(getLayout("sinasdk_mgp_notifacation"));
		this.setDialogParamete(context);
		findViewById(getId("sinasdk_btn_back")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		webView = (WebView) findViewById(getId("sinasdk_paydialog_webView"));
		// A background colour of 0 makes the WebView transparent, so the translucent dialog style
		// shows through.
		webView.setBackgroundColor(0);
		WebViewUtil.initWebViewParameter(webView);
		WebViewUtil.initWebViewSetting(webView);
		// the url argument is not used; the local notification content is shown instead
		webView.loadUrl("file://" + new File(WebViewNotification.getInstance().getContentPath()).getAbsolutePath());
	}

	/**
	 * getIdentifier returns 0 when the Session context's package has no id of that name.
	 */
	private static int getId(String strId) {
		return Session.getInstance().getContext().getResources().getIdentifier(strId, "id",
				Session.getInstance().getContext().getPackageName());
	}
	
	private static int getLayout(String strId) {
		return Session.getInstance().getContext().getResources().getIdentifier(strId, "layout",
				Session.getInstance().getContext().getPackageName());
	}

	private static int getStyle(String strId) {
		return Session.getInstance().getContext().getResources().getIdentifier(strId, "style",
				Session.getInstance().getContext().getPackageName());
	}

	/**
	 * The first setAttributes call runs before dimAmount is set, so the second call is the one
	 * that applies the 0.4 dim. Touches outside the window do not close the dialog.
	 */
	private void setDialogParamete(Context context) {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(p);
		p.dimAmount = 0.4f;
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 设置当前window的Flags.
		dialogWindow.setAttributes(p);
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only when there is history to go back to; otherwise the default
		// handling runs, which cancels the dialog.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
