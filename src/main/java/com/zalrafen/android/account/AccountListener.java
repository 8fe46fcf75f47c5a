/*
 * Callback contract: a prepare step, completion carrying account parameters, and an integer error
 * code.
 */
package com.zalrafen.android.account;

public interface AccountListener {

	public void onPrepare();

	public void onComplete(AccountParameter accountParameter);

	public void onError(int errorCode);
}
