package com.zalrafen.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.mgp.framework.network.other.HttpListener;

/**
 * Entry point for login, token state and logout. The login overloads differ only in how much of
 * the app key, secret, redirect URI, permission and key hash the caller supplies directly.
 */
public interface AccountController {

	/**
	 * 获取本地的AccountParameter
	 * 
	 * @param context
	 * @return AccountParameter 用户授权的信息
	 */
	public AccountParameter loadAccountParameter(Context context);

	/**
	 * 更新内存中的AccountParameter
	 * 
	 * @param context
	 */
	public void reLoadAccountParameter(Context context);

	/**
	 * 检测用户授权信息是否有效
	 * 
	 * @param context
	 * @return true:有效 false：过期
	 */
	public boolean isLoginAndNoExpires(Context context);

	/**
	 * 检测用户授权信息是否有效
	 * 
	 * @param context
	 * @return true:过期 false：没有过期
	 */
	public boolean isExpires(Context context);

	/**
	 * 检测用户授权信息是否有效
	 * 
	 * @param context
	 * @return true:有效 false:无效
	 */
	public boolean isLogin(Context context);

	/**
	 * 登录方式二,适用于Android客户端的登录
	 * 
	 * @param activity
	 *            Activity对象
	 * @param accountParameter
	 *            第三方网站 SDK 的登录
	 * @param listener
	 * 
	 */
	public void login(Activity activity, AccountParameter accountParameter,
			AccountListener listener);

	/**
	 * 登录方式三 登录信息取配置资源中提供的值
	 * 
	 * @param activity
	 *            Activity对象
	 * @param listener
	 *            回调接口
	 */
	public void login(Activity activity, String authorizationCode, AccountListener listener);

	/**
	 * 登录方式四
	 * 
	 * @param activity
	 *            Activity对象
	 * @param appKey
	 *            应用的appKey
	 * @param secret
	 *            应用秘钥
	 * @param redirectUri
	 *            回调地址
	 * @param listener
	 *            回调接口
	 */
	public void login(Activity activity, String appKey, String secret,
			String redirectUri, AccountListener listener);

	/**
	 * 登录方式五
	 * 
	 * @param activity
	 *            Activity对象
	 * @param appKey
	 *            应用的appKey
	 * @param secret
	 *            应用秘钥
	 * @param redirectUri
	 *            回调地址
	 * @param permission
	 *            授权的权限
	 * @param listener
	 *            回调接口
	 */
	public void login(Activity activity, String appKey, String secret,
			String redirectUri, String permission,
			AccountListener listener);

	/**
	 * 登录方式六
	 * 
	 * @param activity
	 *            Activity对象
	 * @param appKey
	 *            应用的appKey
	 * @param secret
	 *            应用秘钥
	 * @param redirectUri
	 *            回调地址
	 * @param permission
	 *            授权的权限
	 * @param keyHash
	 *            签名
	 * @param listener
	 *            回调接口
	 */
	public void login(Activity activity, String appKey, String secret,
			String redirectUri, String permission,
			String keyHash, AccountListener listener);

	/**
	 * 登录方式二,适用于第三方网站登录
	 * 
	 * @param activity
	 *            Activity对象
	 * @param siteUrl
	 *            siteUrl 第三方网站的基地址
	 * @param secret
	 * @param redirectUri
	 * @param listener
	 *            回调接口
	 */
	public void loginByWebView(Activity activity, String siteUrl,
			String secret, String redirectUri, AccountListener listener);

	/**
	 * 登录方式四
	 * 
	 * @param activity
	 *            Activity对象
	 * @param appKey
	 *            应用的appKey
	 * @param secret
	 *            应用秘钥
	 * @param redirectUri
	 *            回调地址
	 * @param permission
	 *            授权的权限
	 * @param listener
	 *            回调接口
	 */
	public void loginByWebView(Activity activity, String appKey, String secret,
			String redirectUri, String permission, AccountListener listener);

	/**
	 * 登录方式五
	 * 
	 * @param activity
	 *            Activity对象
	 * @param appKey
	 *            应用的appKey
	 * @param secret
	 *            应用秘钥
	 * @param redirectUri
	 *            回调地址
	 * @param permission
	 *            授权的权限
	 * @param keyHash
	 *            签名
	 * @param listener
	 *            回调接口
	 */
	public void loginByWebView(Activity activity, String appKey, String secret,
			String redirectUri, String permission, String keyHash,
			AccountListener listener);

	/**
	 * 注销登录
	 * 
	 * @param context
	 */
	public void logout(Context context);

	/**
	 * 根据用户的登录状态是否登陆成功
	 * 
	 * @param requestCode
	 *            请求Code
	 * @param resultCode
	 *            返回Code
	 * @param data
	 *            Intent 响应数据
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data);

	/**
	 * 注销当前账号
	 * 
	 * @param context
	 * @param listener
	 */
	public void revokeoauth2(Context context, HttpListener<Boolean> listener);

	/**
	 * Registered listeners are told when the session ends for reasons other than an explicit call.
	 */
	public void registerLogoutListener(LogoutListener ll);

	/**
	 * Removes a listener added through registerLogoutListener; the given instance must match the
	 * registered one.
	 */
	public void unRegisterLogoutListener(LogoutListener ll);
}
