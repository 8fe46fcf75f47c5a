/*
 * Serializable holder for one account authorization: app key, secret and redirect URL, plus the
 * access token, its expiry value, user id, permission and key hash. It only stores and returns
 * values, with no checks. Any field left unset stays null, and expiresIn stays 0. Callers build it
 * through the setters, as the example above shows, and read it back through the getters.
 */
package com.zalrafen.android.account;

import java.io.Serializable;

/**
 * <h5>*****华丽的分隔符*****</h5> 类名称：AccountParameter<br>
 * 类描述：SSO授权信息<br>
 * 示例代码如下： <code><pre>
 *  AccountParameter param = new AccountParameter();
 *  param.setAccessToken(...);
 *  param.setAppKey(...);
 *  param.setAppSecret(...);
 *  param.setExpiresIn(...);
 *  param.setRedirectUrl(...);
 *  param.setUserId(...);
 * </pre></code>
 */
public class AccountParameter implements Serializable {

	/**
	 * Fixed at 1, so serialized copies still deserialize after compatible field changes instead of
	 * failing on a computed UID mismatch.
	 */
	private static final long serialVersionUID = 1L;

	/** 当前的DSK所对应的appKey **/
	private String appKey = null;

	/** 当前的DSK所对应的appSecret **/
	private String appSecret = null;

	/** 当前的DSK所对应的redirectUrl **/
	private String redirectUrl = null;

	/** accessToken **/
	private String accessToken = null;

	/** accessToken过期的时间戳 **/
	private long expiresIn;

	/** uid 用户ID **/
	private String userId = null;

	/** 授权的权限 **/
	private String permission = null;

	/** 签名 **/
	private String keyHash = null;

	public AccountParameter() {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	/**
	 * A primitive long, so an instance that was never set returns 0 rather than null.
	 */
	public long getExpiresIn() {
		return expiresIn;
	}

	public String getKeyHash() {
		return keyHash;
	}

	public String getPermission() {
		return permission;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setKeyHash(String keyHash) {
		this.keyHash = keyHash;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Lists six of the eight fields; permission and keyHash are left out of the text.
	 */
	@Override
	public String toString() {
		return "AccountParameter [appKey=" + appKey + ", appSecret="
				+ appSecret + ", redirectUrl=" + redirectUrl + ", accessToken="
				+ accessToken + ", expiresIn=" + expiresIn + ", userId="
				+ userId + "]";
	}
}
