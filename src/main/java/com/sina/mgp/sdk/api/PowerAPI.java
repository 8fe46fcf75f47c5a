/*
 * Changes or reads the player's power value on the server through the base request, always with
 * power_key 1. add sends the increment as given. subtract turns a positive value negative, so
 * subtract(5) sends -5, while zero or a negative value is sent unchanged. sync fetches the current
 * value with a GET.
 */
package com.sina.mgp.sdk.api;

import com.sina.mgp.sdk.api.callback.WeiboListener;

/**
 * 控制体力的API
 *
 */
public class PowerAPI extends BaseApi{
	
	private void update(int power,WeiboListener listener){
		
		WeiboParameters parameters = new WeiboParameters();
		parameters.add("power_key", 1);
		parameters.add("increment", power);
		
		request(baseUrlSng+"mgp/power/update.json", parameters, "POST",listener);
	}
	
	/**
	 * 增加  体力值
	 * @param power
	 * @param listener
	 */
	public void add(int power,WeiboListener listener){
		update(power,listener);
	}
	/**
	 * 减少 体力值
	 * @param power
	 * @param listener
	 */
	public void subtract(int power,WeiboListener listener){
		
		if(power>0){
			power = 0-power;
		}
		update(power,listener);
	}
	
	/**
	 * 同步体力值
	 * @param listener
	 */
	public void sync(WeiboListener listener){
		WeiboParameters parameters = new WeiboParameters();
		parameters.add("power_key", 1);
		request(baseUrlSng + "mgp/power/sync.json", parameters, "GET",listener);
	}
	
}
