/*
 * Extends the account callbacks with one cancel notification.
 */
package com.zalrafen.android.account;

public interface AccountSsoListener extends AccountListener {

	/**
	 * 访问取消.
	 * 
	 */
	abstract public void onCancel();

}
