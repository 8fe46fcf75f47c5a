/*
 * Keeps one process-wide account. A sign-in runs through a web dialog, an activity result or a
 * direct code-for-token POST, and each path ends in a SignIn that turns the returned bundle into
 * an AccountParameter. SignIn writes that account to private preferences and then calls the
 * caller's listener and the session's listeners. Reads come from an in-memory copy that is filled
 * from preferences once and refreshed by save, reload and logout. Each sign-in start writes the
 * app key, secret and redirect onto Weibo's static fields, which the code exchange and the site
 * login read back, so those two need an earlier start.
 */
package com.zalrafen.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.mgp.framework.network.other.ErrorObject;
import com.sina.mgp.framework.network.other.HttpListener;
import com.sina.mgp.framework.network.request.RequestURL;
import com.sina.mgp.framework.network.utils.HttpUtil;
import com.sina.mgp.framework.resource.SharedExecutor;
import com.sina.mgp.sdk.Session;
import com.zalrafen.android.account.api.Revokeoauth2API;
import com.zalrafen.android.cp.ui.WeiboDialog;
import com.zalrafen.sdk.android.Weibo;
import com.zalrafen.sdk.android.WeiboAuthListener;
import com.zalrafen.sdk.android.WeiboDialogError;
import com.zalrafen.sdk.android.WeiboException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * The SDK's account: signs the user in through the sign-in service's OAuth2 pages, keeps the
 * authorization in preferences under AccountConstans' prefix (cached in memory), signs out and
 * revokes the token.
 */
public class AccountManager implements AccountController {
	/** The sign-in service's OAuth2 pages. */
	private static final String OAUTH2 = "https://api.weibo.com/oauth2/";
	/**
	 * All stored keys are built on the same prefix. The app key and secret use AccountConstans'
	 * own key names in the same preferences file.
	 */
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
	/**
	 * Bound to the main looper, so the background token exchange hands its result back to that
	 * thread before any listener runs.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The sign-in under way: where its result goes. */
	private SignIn signIn;

	/**
	 * The constructor is private, so getInstance is the only way to obtain the object.
	 */
	private AccountManager() {
	}

	/**
	 * Synchronized, so two threads calling at once cannot each create an instance.
	 */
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
	@Override
	public synchronized AccountParameter loadAccountParameter(Context context) {
		// loaded separates "not read yet" from "read and empty". Without it, a signed-out state
		// would read preferences again on every call, because account stays null.
		if (!loaded) {
			reLoadAccountParameter(context);
		}
		return account;
	}

	/** Reads the stored account again. */
	@Override
	public synchronized void reLoadAccountParameter(Context context) {
		SharedPreferences prefs = prefs(context);
		account = null;
		// The token key alone decides whether an account exists. The other fields fall back to
		// null or 0 when they are absent.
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
		// commit writes synchronously, so the values are on disk before the in-memory copy is
		// replaced.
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
	@Override
	public boolean isLogin(Context context) {
		AccountParameter parameter = loadAccountParameter(context);
		return parameter != null && !TextUtils.isEmpty(parameter.getAccessToken());
	}

	/** True when no account is stored or its token's expiry time has passed. */
	@Override
	public boolean isExpires(Context context) {
		AccountParameter parameter = loadAccountParameter(context);
		// expiresIn holds an absolute time in milliseconds, as onComplete sets it, so it is
		// compared with the clock directly. A stored 0 always counts as expired.
		return parameter == null || parameter.getExpiresIn() <= System.currentTimeMillis();
	}

	@Override
	public boolean isLoginAndNoExpires(Context context) {
		return isLogin(context) && !isExpires(context);
	}

	/** Forgets the stored account and tells the logout listeners. */
	@Override
	public void logout(Context context) {
		synchronized (this) {
			// clear removes every key in the file, including the app key and secret, so a later
			// reload yields null.
			prefs(context).edit().clear().commit();
			account = null;
			loaded = true;
		}
		// The listeners are called on a copy and outside the lock, so a listener may unregister
		// itself during the loop.
		for (LogoutListener listener : new LinkedHashSet<LogoutListener>(logoutListeners)) {
			listener.logout();
		}
	}

	@Override
	public void registerLogoutListener(LogoutListener ll) {
		logoutListeners.add(ll);
	}

	@Override
	public void unRegisterLogoutListener(LogoutListener ll) {
		logoutListeners.remove(ll);
	}

	@Override
	public void login(Activity activity, AccountParameter parameter, AccountListener listener) {
		login(activity, parameter.getAppKey(), parameter.getAppSecret(), parameter.getRedirectUrl(),
				parameter.getPermission(), parameter.getKeyHash(), listener);
	}

	/** Exchanges an authorization code for a token, with the app set by an earlier login. */
	@Override
	public void login(Activity activity, final String authorizationCode, AccountListener listener) {
		// Permission and key hash are passed as null, so the account saved by this path stores
		// them as null.
		final SignIn auth = start(activity, Weibo.app_key, Weibo.client_secret, Weibo.redirecturl, null, null,
				listener);
		// The POST runs on the shared executor, off the calling thread.
		SharedExecutor.get().execute(new Runnable() {
			@Override
			public void run() {
				RequestURL request = new RequestURL();
				request.baseURL = OAUTH2 + "access_token";
				request.putPostParams("client_id", Weibo.app_key);
				request.putPostParams("client_secret", Weibo.client_secret);
				request.putPostParams("grant_type", "authorization_code");
				request.putPostParams("code", authorizationCode);
				request.putPostParams("redirect_uri", Weibo.redirecturl);
				try {
					// A non-JSON answer, like a network failure, ends in onWeiboException with
					// WEIBOAPI_ERROR.
					JSONObject answer = new JSONObject(HttpUtil.post(request));
					final Bundle values = new Bundle();
					// optString yields an empty string for a missing key, so an answer without
					// access_token reaches onComplete and becomes TOKEN_ERROR. A numeric
					// expires_in arrives as its text.
					for (String key : new String[] { "access_token", "expires_in", "uid" }) {
						values.putString(key, answer.optString(key));
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							auth.onComplete(values);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							auth.onWeiboException(new WeiboException(e.getMessage(), AccountError.WEIBOAPI_ERROR));
						}
					});
				}
			}
		});
	}

	@Override
	public void login(Activity activity, String appKey, String secret, String redirectUri, AccountListener listener) {
		login(activity, appKey, secret, redirectUri, null, null, listener);
	}

	@Override
	public void login(Activity activity, String appKey, String secret, String redirectUri, String permission,
			AccountListener listener) {
		login(activity, appKey, secret, redirectUri, permission, null, listener);
	}

	/** Opens the sign-in dialog on the authorize page. */
	@Override
	public void login(Activity activity, String appKey, String secret, String redirectUri, String permission,
			String keyHash, AccountListener listener) {
		SignIn auth = start(activity, appKey, secret, redirectUri, permission, keyHash, listener);
		// Builds, for key K and redirect R,
		// authorize?client_id=K&redirect_uri=R&response_type=code, with Uri.Builder encoding each
		// value.
		Uri.Builder authorize = Uri.parse(OAUTH2 + "authorize").buildUpon().appendQueryParameter("client_id", appKey)
				.appendQueryParameter("redirect_uri", redirectUri).appendQueryParameter("response_type", "code");
		// scope is sent only for a non-empty permission.
		if (!TextUtils.isEmpty(permission)) {
			authorize.appendQueryParameter("scope", permission);
		}
		new WeiboDialog(activity, authorize.build().toString(), auth).show();
	}

	/** Opens the sign-in dialog on a third-party site, with the app set by an earlier login. */
	@Override
	public void loginByWebView(Activity activity, String siteUrl, String secret, String redirectUri,
			AccountListener listener) {
		// The app key comes from Weibo.app_key as the last start left it, while the secret and
		// redirect come from the caller.
		SignIn auth = start(activity, Weibo.app_key, secret, redirectUri, null, null, listener);
		new WeiboDialog(activity, siteUrl, auth).show();
	}

	@Override
	public void loginByWebView(Activity activity, String appKey, String secret, String redirectUri, String permission,
			AccountListener listener) {
		// Both of these overloads delegate to login, so they open the authorize page rather than a
		// given site.
		login(activity, appKey, secret, redirectUri, permission, null, listener);
	}

	@Override
	public void loginByWebView(Activity activity, String appKey, String secret, String redirectUri, String permission,
			String keyHash, AccountListener listener) {
		login(activity, appKey, secret, redirectUri, permission, keyHash, listener);
	}

	/** Sets the app on the sign-in SDK's holder and tells the listeners that a sign-in starts. */
	private SignIn start(Activity activity, String appKey, String secret, String redirectUri, String permission,
			String keyHash, AccountListener listener) {
		// These static fields are what the code exchange and the site login read back later.
		Weibo.app_key = appKey;
		Weibo.client_secret = secret;
		Weibo.redirecturl = redirectUri;
		AccountParameter app = new AccountParameter();
		app.setAppKey(appKey);
		app.setAppSecret(secret);
		app.setRedirectUrl(redirectUri);
		app.setPermission(permission);
		app.setKeyHash(keyHash);
		// Replaces any earlier sign-in, so only the latest one receives authorizeCallBack results.
		// It keeps the application context for the later preference write.
		signIn = new SignIn(activity.getApplicationContext(), app, listener);
		// onPrepare reaches the caller's listener first, then the session's listeners.
		for (AccountListener each : signIn.listeners()) {
			each.onPrepare();
		}
		return signIn;
	}

	/**
	 * The result of a sign-in activity: its extras carry access_token, expires_in and uid, or an
	 * error; a cancelled result is a cancel.
	 */
	@Override
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		SignIn auth = signIn;
		// A result that arrives before any sign-in has started is ignored.
		if (auth == null) {
			return;
		}
		// Missing data counts as an empty bundle. An OK result without extras therefore reaches
		// onComplete and ends in TOKEN_ERROR.
		Bundle values = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
		// Any result code other than OK is a cancel, and this is checked before the error keys.
		if (resultCode != Activity.RESULT_OK) {
			auth.onCancel();
		} else if (values.getString("error") != null || values.getString("error_code") != null) {
			// Either error or error_code marks a failure. The message comes from error alone and
			// may be null.
			auth.onWeiboException(new WeiboException(values.getString("error"), AccountError.WEIBOAPI_ERROR));
		} else {
			auth.onComplete(values);
		}
	}

	/** Revokes the stored token; when the service says it did, the account is signed out. */
	@Override
	public void revokeoauth2(final Context context, final HttpListener<Boolean> listener) {
		// With no stored account, a null token is handed to the revoke call.
		AccountParameter account = loadAccountParameter(context);
		new Revokeoauth2API(Revokeoauth2API.url).revokeOauth2(account == null ? null : account.getAccessToken(),
				new HttpListener<Boolean>() {
					@Override
					public void onStart() {
						listener.onStart();
					}

					@Override
					public void onSuccess(Boolean revoked) {
						// Boolean.TRUE.equals treats a null answer as not revoked.
						if (Boolean.TRUE.equals(revoked)) {
							logout(context);
						}
						// logout runs first, so the caller's onSuccess already sees the signed-out
						// state.
						listener.onSuccess(revoked);
					}

					@Override
					public void onFailure(ErrorObject errorObj) {
						listener.onFailure(errorObj);
					}
				});
	}

	/** One sign-in: turns the dialog's report into a stored account and the listeners' calls. */
	private final class SignIn implements WeiboAuthListener {
		private final Context context;
		private final AccountParameter app;
		private final AccountListener listener;

		SignIn(Context context, AccountParameter app, AccountListener listener) {
			this.context = context;
			this.app = app;
			this.listener = listener;
		}

		/** The caller's listener, then those registered with the session. */
		List<AccountListener> listeners() {
			// Built anew on each call, so it includes session listeners registered after the
			// sign-in started.
			List<AccountListener> all = new ArrayList<AccountListener>();
			if (listener != null) {
				all.add(listener);
			}
			// Without a session, only the caller's listener is called.
			if (Session.getInstance() != null) {
				all.addAll(Session.getInstance().getLoginListeners());
			}
			return all;
		}

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			if (TextUtils.isEmpty(token)) {
				error(AccountError.TOKEN_ERROR);
				return;
			}
			AccountParameter account = new AccountParameter();
			account.setAppKey(app.getAppKey());
			account.setAppSecret(app.getAppSecret());
			account.setRedirectUrl(app.getRedirectUrl());
			account.setPermission(app.getPermission());
			account.setKeyHash(app.getKeyHash());
			account.setAccessToken(token);
			long expiresIn = 0;
			try {
				expiresIn = Long.parseLong(values.getString("expires_in"));
			} catch (NumberFormatException e) {
				// no expiry given: the token counts as expired
			}
			// expires_in is in seconds: "3600" gives now + 3,600,000 ms. A missing value keeps 0,
			// so the expiry equals the save time and isExpires is true at once.
			account.setExpiresIn(System.currentTimeMillis() + expiresIn * 1000);
			account.setUserId(values.getString("uid"));
			// The account is saved before the listeners run, so isLogin is already true inside
			// their onComplete.
			saveAccountParameter(context, account);
			for (AccountListener each : listeners()) {
				each.onComplete(account);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Only the error code reaches listeners; the exception's message is dropped.
			error(AccountError.WEIBOAPI_ERROR);
		}

		@Override
		public void onError(WeiboDialogError e) {
			error(AccountError.WEIBODIALOG_ERROR);
		}

		private void error(int code) {
			for (AccountListener each : listeners()) {
				each.onError(code);
			}
		}

		@Override
		public void onCancel() {
			// Only AccountSsoListener instances hear a cancel; the other listeners are not called.
			for (AccountListener each : listeners()) {
				if (each instanceof AccountSsoListener) {
					((AccountSsoListener) each).onCancel();
				}
			}
		}
	}
}
