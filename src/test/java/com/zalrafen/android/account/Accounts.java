package com.zalrafen.android.account;

import android.content.Context;

/** Stores a signed-in account the way a finished sign-in does. */
public final class Accounts {
	private Accounts() {
	}

	public static AccountParameter signedIn(Context context, String appKey, String uid, String token) {
		AccountParameter account = new AccountParameter();
		account.setAppKey(appKey);
		account.setAppSecret("secret");
		account.setUserId(uid);
		account.setAccessToken(token);
		account.setExpiresIn(System.currentTimeMillis() + 3600000);
		AccountManager.getInstance().saveAccountParameter(context, account);
		return account;
	}
}
