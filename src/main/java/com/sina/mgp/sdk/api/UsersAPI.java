/*
 * Wraps the user endpoints: profile lookups by id or by screen name, plus reads and updates of a
 * user's gift and message receive settings. Each method builds its parameter set and hands it to
 * the inherited request method with the caller's listener. No result is handled here.
 */
package com.sina.mgp.sdk.api;

import com.sina.mgp.sdk.api.callback.WeiboListener;

/**
 * 用户接口
 */
public class UsersAPI extends BaseApi{
	
    /**
     * 根据用户ID展示用户信息
     * 
     * @param uid 需要查询的用户ID。
     * @param listener
     */
    public void show(long uid, WeiboListener listener) {
        // The numeric id is turned into its decimal string and sent through the string overload.
        show(String.valueOf(uid), listener);
    }
	
    /**
     * 根据用户ID展示用户信息
     * 
     * @param uid 需要查询的用户ID。
     * @param listener
     */
    public void show(String uid, WeiboListener listener) {
        WeiboParameters params = new WeiboParameters();
        params.add("uid", uid);
        request(baseUrlSng + "2/users/show.json", params, "GET", listener);
    }
    
    /**
     * 根据用户昵称展示用户信息
     * @param screen_name
     * @param listener
     */
    public void showByName(String screen_name, WeiboListener listener){
        WeiboParameters parameters=new WeiboParameters();
        parameters.add("screen_name", screen_name);
        // Same endpoint as show, but keyed by screen_name instead of uid.
        request(baseUrlSng + "2/users/show.json", parameters, "GET", listener);
    }
    
    /**
     * 显示用户接收礼物的状态
     * @param uid 用户ID。
     * @param listener
     */
    public void showReceiveGiftStatus(String uid, WeiboListener listener){
    	WeiboParameters parameters=new WeiboParameters();
    	parameters.add("uid", uid);
    	// Gift and message settings are read with GET and changed with POST on parallel endpoints.
    	request(baseUrlSng + "mgp/user/show_receive_gift", parameters, "GET", listener);
    }
    
    /**
     * 显示用户接收消息的状态
     * @param uid 用户ID。
     * @param listener
     */
    public void showReceiveMessageStatus(String uid, WeiboListener listener){
    	WeiboParameters parameters=new WeiboParameters();
    	parameters.add("uid", uid);
    	request(baseUrlSng + "mgp/user/show_receive_message", parameters, "GET", listener);
    }
    
    /**
     * 更新用户接收礼物的状态。
     * @param uid 用户ID。
     * @param value 是否开启
     * @param listener
     */
    public void updateReceiveGiftStatus(String uid, boolean value, WeiboListener listener){
    	WeiboParameters parameters=new WeiboParameters();
    	parameters.add("uid", uid);
    	// The flag is sent as 1 for on and 0 for off.
    	if(value){
    		parameters.add("setting_value", 1);
    	}else{
    		parameters.add("setting_value", 0);
    	}
    	request(baseUrlSng + "mgp/user/update_receive_gift", parameters, "POST", listener);
    }
    
    /**
     * 更新用户接收的消息状态
     * @param uid 用户ID。
     * @param value 是否开启
     * @param listener
     */
    public void updateReceiveMessageStatus(String uid, boolean value, WeiboListener listener){
		WeiboParameters parameters=new WeiboParameters();
		parameters.add("uid", uid);
		// Same 1/0 encoding as the gift setting, posted to the message setting endpoint.
		if(value){
			parameters.add("setting_value", 1);
		}else{
			parameters.add("setting_value", 0);
		}
		request(baseUrlSng + "mgp/user/update_receive_message", parameters, "POST", listener);
	}
}
