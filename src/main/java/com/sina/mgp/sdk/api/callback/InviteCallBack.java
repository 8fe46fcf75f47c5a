/*
 * Invite result callback; success passes parallel arrays of user ids and names.
 */
package com.sina.mgp.sdk.api.callback;

public abstract class InviteCallBack {
	public abstract void onSucess(String [] uids, String [] names);
	public abstract void onFail();
}
