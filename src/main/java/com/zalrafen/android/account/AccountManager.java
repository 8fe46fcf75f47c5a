package com.zalrafen.android.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The SDK's account: the signed-in user's authorization, kept in preferences under
 * AccountConstans' prefix and cached in memory.
 */
public class AccountManager {
	private static final String PREFS = AccountConstans.WYX_PREFIX + "account";
	private static final String REDIRECT_URL = AccountConstans.WYX_PREFIX + "redirect_url";
	private static final String ACCESS_TOKEN = AccountConstans.WYX_PREFIX + "access_token";
	private static final String EXPIRES_IN = AccountConstans.WYX_PREFIX + "expires_in";
	private static final String USER_ID = AccountConstans.WYX_PREFIX + "uid";
	private static final String PERMISSION = AccountConstans.WYX_PREFIX + "permission";
	private static final String KEY_HASH = AccountConstans.WYX_PREFIX + "key_hash";

	private static AccountManager instance;

	private AccountParameter account;
	private boolean loaded;
	private final Set<LogoutListener> logoutListeners = new LinkedHashSet<LogoutListener>();

	private AccountManager() {
	}

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The stored account, or null when nobody is signed in. */
	public synchronized AccountParameter loadAccountParameter(Context context) {
		if (!loaded) {
			reLoadAccountParameter(context);
		}
		return account;
	}

	/** Reads the stored account again. */
	public synchronized void reLoadAccountParameter(Context context) {
		SharedPreferences prefs = prefs(context);
		account = null;
		if (prefs.contains(ACCESS_TOKEN)) {
			account = new AccountParameter();
			account.setAppKey(prefs.getString(AccountConstans.WYX_APPKEY, null));
			account.setAppSecret(prefs.getString(AccountConstans.WYX_APPSECRET, null));
			account.setRedirectUrl(prefs.getString(REDIRECT_URL, null));
			account.setAccessToken(prefs.getString(ACCESS_TOKEN, null));
			account.setExpiresIn(prefs.getLong(EXPIRES_IN, 0));
			account.setUserId(prefs.getString(USER_ID, null));
			account.setPermission(prefs.getString(PERMISSION, null));
			account.setKeyHash(prefs.getString(KEY_HASH, null));
		}
		loaded = true;
	}

	/** Stores the account as the signed-in one. */
	synchronized void saveAccountParameter(Context context, AccountParameter parameter) {
		prefs(context).edit().putString(AccountConstans.WYX_APPKEY, parameter.getAppKey())
				.putString(AccountConstans.WYX_APPSECRET, parameter.getAppSecret())
				.putString(REDIRECT_URL, parameter.getRedirectUrl())
				.putString(ACCESS_TOKEN, parameter.getAccessToken())
				.putLong(EXPIRES_IN, parameter.getExpiresIn()).putString(USER_ID, parameter.getUserId())
				.putString(PERMISSION, parameter.getPermission()).putString(KEY_HASH, parameter.getKeyHash())
				.commit();
		account = parameter;
		loaded = true;
	}

	/** True when an account with a token is stored. */
	public boolean isLogin(Context context) {
		AccountParameter parameter = loadAccountParameter(context);
		return parameter != null && !TextUtils.isEmpty(parameter.getAccessToken());
	}

	/** True when no account is stored or its token's expiry time has passed. */
	public boolean isExpires(Context context) {
		AccountParameter parameter = loadAccountParameter(context);
		return parameter == null || parameter.getExpiresIn() <= System.currentTimeMillis();
	}

	public boolean isLoginAndNoExpires(Context context) {
		return isLogin(context) && !isExpires(context);
	}

	/** Forgets the stored account and tells the logout listeners. */
	public void logout(Context context) {
		synchronized (this) {
			prefs(context).edit().clear().commit();
			account = null;
			loaded = true;
		}
		for (LogoutListener listener : new LinkedHashSet<LogoutListener>(logoutListeners)) {
			listener.logout();
		}
	}

	public void registerLogoutListener(LogoutListener ll) {
		logoutListeners.add(ll);
	}

	public void unRegisterLogoutListener(LogoutListener ll) {
		logoutListeners.remove(ll);
	}
}
