/*
 * Process-wide session singleton that loads a native library and runs a one-time startup sequence.
 * That sequence covers a native check, image, UI, account and directory setup, and version
 * suffixes, then optional sign-in and a message download. initSession creates the instance on the
 * first call and keeps that first Context. Later calls return early once inited is true. Because
 * inited is set only at the end, an exception partway leaves it false, and the next initSession
 * repeats every step, including the version suffix appends.
 */
package com.sina.mgp.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.zalrafen.android.account.AccountListener;
import com.zalrafen.android.account.AccountManager;
import com.zalrafen.android.account.AccountParameter;
import com.se.blueshit.R;
import com.sina.mgp.framework.log.Log;
import com.sina.mgp.framework.storage.dir.DirectoryContextExample;
import com.sina.mgp.framework.storage.dir.DirectoryManager;
import com.sina.mgp.framework.utils.CommonUtil;
import com.sina.mgp.framework.utils.SystemDevice;
import com.sina.mgp.framework.utils.UIUtil;
import com.sina.mgp.sdk.api.SystemAPI;
import com.sina.mgp.sdk.api.UsersAPI;
import com.sina.mgp.sdk.api.callback.WeiboListener;
import com.sina.mgp.sdk.controller.listener.DefaultNotifacationListener;
import com.sina.mgp.sdk.controller.notification.WebViewNotification;
import com.sina.mgp.sdk.utils.BundleConstans;
import com.sina.mgp.sdk.utils.WeiboUtil;

import java.util.HashSet;
import java.util.Set;

public class Session {
	
	static {
		try {
			// A load failure is only printed, so the class still loads, but checkSign has no
			// native body to run.
			System.loadLibrary("sina_mgp_sdk");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	
	static public String SecurityString = "";
	private Context mContext;
	/**
	 * Kept as a HashSet, so registering the same listener twice stores it once; getLoginListeners
	 * hands out this live set.
	 */
	private Set<AccountListener> LoginListeners = new HashSet<AccountListener>();
	private boolean inited = false;
	private WeiboUtil.WeiboInfo weiboInfo;

	private static Session __instance = null;
	
	private Session(Context context) {
		mContext = context;
	}
	
	private void init(WeiboListener listener) {
		if(inited)
			return;
		
		// check params and signs
		checkSign(mContext);
		
		// set image displayer
		ImageDisplayer.initImageDisplayer(mContext);
		
		// init UIUtil
		UIUtil.initUIUtil(mContext);
		
		// load accounts
		AccountManager.getInstance();
		
		// append suffix to version id
		RequestSigner.appendVersionSuffix();
		
		// init directory support
		DirectoryManager.init(new DirectoryContextExample(CommonUtil.getRootPath(mContext)));
		// Relies on DirectoryManager.init having been called just above.
		DirectoryManager.getInstance().createAll();
		
		// force-load the resource class
		try {
			// Loading the class by name runs its static initializer; any failure is printed and
			// ignored.
			Class.forName("com.sina.mgp.framework.resource.a");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		Log.setEnabled(true);
		
		// Runs after appendVersionSuffix, so sdkVersion ends as version, then "-" plus suffix,
		// then the decrypted value.
		getHash();
		
		initLog(mContext);
		
		// sign in
		SystemAPI systemAPI = new SystemAPI();
		// initSession(Context) passes null, so that path skips sign-in.
		if (null != listener) {
			systemAPI.signIn(mContext, listener);
		}
		
		
		// get msg from server
		getNewMsg();
		inited = true;
	}
	
	private void getNewMsg() {
		// Notification content is downloaded only for a logged-in account.
		if(AccountManager.getInstance().isLogin(mContext)) {
			DefaultNotifacationListener listener = new DefaultNotifacationListener();
			WebViewNotification.getInstance().downloadContent(listener);
		}
	}
	
	static native public void checkSign(Context context);
	
	private void getHash() {
		// Sets BundleConstans.key from the hash code of a fresh UsersAPI; an unmatched value
		// leaves the key unchanged.
		switch (new UsersAPI().hashCode()) {
		case 1594359887:
			BundleConstans.key = UsersAPI.class.getName();
			break;
		case 1862795375:
			BundleConstans.key = "E33CG";
			break;
		case 1862799439:
			BundleConstans.key = "FA3CG";
			break;
		case 1862795338:
			BundleConstans.key = "F36GG";
			break;
		case 1862795343:
			BundleConstans.key = UsersAPI.class.getName();
			break;
		case 2131230799:
			BundleConstans.key = getClass().getSimpleName();
			break;
		case 2131234895:
			BundleConstans.key = getClass().getName();
			break;
		default:
			break;
		}
		// getIdentifier returns 0 when the style is absent, which initLog then rejects.
		BundleConstans.style = mContext.getResources().getIdentifier(
				"SINA_AppTheme1", "style", mContext.getPackageName());
		// Chooses SecurityString from the resource id found for sinasdk_btn_submit, falling back
		// to the default string.
		switch (mContext.getResources().getIdentifier("sinasdk_btn_submit",
				"id", mContext.getPackageName())) {
		case R.style.text_black_grey_20sp_bold:
			SecurityString = "IvWast35QRqOoYRL3HOm2g==";
			break;
		case R.style.sinasdk_notifacation_translucent_dialog:
			SecurityString = "IvWast35QRqAoYrL3HOm2g==";
			break;
		case R.style.sinasdk_notifacation_dialog_animation:
			SecurityString = "IvWast35QRqOoYrL3HOm2g==";
			break;
		case 2131230782:
			SecurityString = "IvWast35QRqOoYrF6HOMZg==";
			break;
		case 2131230981:
			SecurityString = "IvWast35CRqOoYrL3HOm2g==";
			break;
		case 2131234821:
			SecurityString = "IvWast65QRqOoYrL3HOm2g==";
			break;
		case 2131235077:
			SecurityString = "IvWaCC35QRqOoYrL3HOm2g==";
			break;
		default:
			SecurityString = "IvWast35QRqOoYrL3HOMZg==";
			break;
		}
		SdkConstants.sdkVersion = SdkConstants.sdkVersion
				+ com.sina.mgp.framework.security.CipherUtil.decrypt(SecurityString, BundleConstans.key,
						"");
	}
	
	private void initLog(Context context) {
		SystemDevice.initDevice(context);
		AccountParameter parameter = AccountManager.getInstance().loadAccountParameter(context);
		if(null != parameter)
			TextUtils.isEmpty(parameter.getUserId());
		
		
		// A missing style aborts init with an exception before inited is set.
		if (BundleConstans.style == 0) {
			throw new RuntimeException("");
		}
	}
	
	
	public static synchronized void initSession(Context context, WeiboListener listener) {
		// Only the first call's Context is stored; later contexts are ignored.
		if(__instance == null)
			__instance = new Session(context);
		__instance.init(listener);
	}
	
	public static synchronized void initSession(Context context) {
		initSession(context, null);
	}
	
	public static synchronized Session getInstance() {
		return __instance;
	}
	
	/**
	 * Loads weibo info lazily and caches it. Returns null while no session exists.
	 */
	public static synchronized WeiboUtil.WeiboInfo weiboInfo() {
		// Queries only when nothing is cached, so a null result is queried again on the next call.
		if (null != getInstance() && null == getInstance().weiboInfo) {
			getInstance().weiboInfo = WeiboUtil.queryWeiboInfo(getInstance().getContext());
		}
		
		return null == getInstance() ? null : getInstance().weiboInfo;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	public void registerLogInListener(AccountListener listener) {
		LoginListeners.add(listener);
	}

	public void unRegisterLoginListener(AccountListener listener) {
		LoginListeners.remove(listener);
	}
	
	public Set<AccountListener> getLoginListeners() {
		return LoginListeners;
	}

	public Context getmContext() {
		return mContext;
	}
	
}
