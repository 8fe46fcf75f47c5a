/*
 * Queries a game's bilateral records from the appsvc endpoint on domain_2, with responses parsed
 * as strings. Each query fills the inherited parameter object with a cmd, the access token when
 * account info exists, the appkey, page and count, then calls excute with a wrapped listener.
 */
package com.sina.mgp.sdk.api;

import com.sina.mgp.framework.network.request.annotation.HttpParameterApi;
import com.sina.mgp.framework.network.request.annotation.StringHttpParameterApi;
import com.sina.mgp.sdk.api.callback.WeiboListener;
import com.sina.mgp.sdk.api.parameter.AppParameter;

public class AppUserAPI extends BaseApi2<AppParameter, String>{
	
	private static final String USE_APPURL = domain_2 + "/appsvc/appsvc.php";
	
	public AppUserAPI() {
		super(USE_APPURL);
	}
	
	@Override
	public HttpParameterApi<AppParameter, String> createParser(
			AppParameter parameter) {
		return new StringHttpParameterApi<AppParameter>(parameter);
	}
	
	/**
	 * 根据游戏的appkey查询出尚未领取的业务信息
	 * @param appKey
	 * @param listener
	 */
	public void getUnUsedAllBilaterals(String appKey, WeiboListener listener) {
		// The "All" variant passes 0 for both count and page.
		getUnUsedBilaterals(appKey, 0, 0, listener);
	}
	
	/**
	 * 根据游戏的appkey查询出尚未领取的业务信息
	 * @param appKey
	 * @param count
	 * @param page
	 * @param listener
	 */
	public void getUnUsedBilaterals(String appKey, int count, int page, WeiboListener listener) {
		// This is the inherited instance, not a copy, so fields set here persist. If accountInfo
		// is null on a later call, the previous access token stays in place.
		AppParameter parameter = this.parameter;
		parameter.setCmd("appnobilateral");
		if(null != accountInfo)
			parameter.setAccessToken(accountInfo.getAccessToken());
		parameter.setAppkey(appKey);
		parameter.setPage(page);
		parameter.setCount(count);
		excute(new BaseApi.WeiboHttpListenerImpl("error", listener));
	}
	
	/**
	 * 根据游戏的appkey查询出已领取的业务信息
	 * @param appKey
	 * @param listener
	 */
	public void getUsedAllBilaterals(String appKey, WeiboListener listener) {
		getUsedBilaterals(appKey, 0, 0, listener);
	}
	
	/**
	 * 根据游戏的appkey查询出已领取的业务信息
	 * @param appKey
	 * @param count
	 * @param page
	 * @param listener
	 */
	public void getUsedBilaterals(String appKey, int count, int page, WeiboListener listener) {
		AppParameter parameter = this.parameter;
		// Differs from getUnUsedBilaterals only in the cmd value.
		parameter.setCmd("appbilateral");
		if(null != accountInfo)
			parameter.setAccessToken(accountInfo.getAccessToken());
		parameter.setAppkey(appKey);
		parameter.setPage(page);
		parameter.setCount(count);
		excute(new BaseApi.WeiboHttpListenerImpl("error", listener));
	}
	
}
