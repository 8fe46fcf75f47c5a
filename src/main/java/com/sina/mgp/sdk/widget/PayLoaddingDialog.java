/*
 * Shows a full-screen loading dialog whose text is animated by a LoaddingTv view. The constructor
 * sizes the window to the screen width and to the screen height less the status bar, inflates the
 * layout, and then finds the views. show starts the animation with either the default string
 * resource or the caller's text, using a fixed delay, and dismiss stops it. The style, layout, id
 * and string names are resolved through the Session context.
 */
package com.sina.mgp.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sina.mgp.framework.utils.UIUtil;
import com.sina.mgp.sdk.Session;

public class PayLoaddingDialog extends Dialog {
	/**
	 * Passed to LoaddingTv.start on every show.
	 */
	private static final int delay = 800;
	ViewGroup contentView;
	LoaddingTv loaddingTv;
	
	StringBuilder loadding = new StringBuilder();

	public PayLoaddingDialog(Context context) {
		super(context, getStyle("sinasdk_pay_translucent_dialog"));
		// The window size is set before setContentView, and initView must follow setContentView so
		// that the views exist.
		setDialogParamete(context);
		setContentView(getLayout("sinasdk_pay_loadding"));
		initView();
	}

	private static int getId(String strId) {
		return Session.getInstance().getContext().getResources().getIdentifier(strId, "id", Session.getInstance().getContext().getPackageName());
	}

	private static int getLayout(String strId) {
		return Session.getInstance().getContext().getResources().getIdentifier(strId, "layout", Session.getInstance().getContext().getPackageName());
	}

	private static int getString(String strId) {
		return Session.getInstance().getContext().getResources().getIdentifier(strId, "string", Session.getInstance().getContext().getPackageName());
	}

	private static int getStyle(String strId) {
		return Session.getInstance().getContext().getResources().getIdentifier(strId, "style", Session.getInstance().getContext().getPackageName());
	}

	private void initView() {
		contentView = (ViewGroup) findViewById(getId("paydialog_content_layout"));
		loaddingTv = (LoaddingTv) findViewById(getId("paydialog_tv_loadding"));
	}

	private void setDialogParamete(Context context) {
		Window window = this.getWindow();
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值

		window.setGravity(Gravity.CENTER);
		p.width  = UIUtil.getInstance().getmScreenWidth(true);
		// For a 1920px-high screen and a 75px status bar, the window is 1845px high.
		p.height = UIUtil.getInstance().getmScreenHeight(true)-UIUtil.getStatusBarHeight(context);
		window.setAttributes(p);
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The animation is stopped after the window is removed.
		loaddingTv.stop();
	}

	@Override
	public void show() {
		super.show();
		// The default text is a string resource looked up by name in the Session context's
		// package.
		loaddingTv.start(Session.getInstance().getContext().getResources().getString(getString("sinasdk_pay_loadding")), delay);
	}
	/**
	 * Shows the caller's text instead of the default resource, with the same delay.
	 */
	public void show(String loaddingTag) {
		super.show();
		loaddingTv.start(loaddingTag, delay);
	}
}
