package com.sina.mgp.sdk.api;

import android.text.TextUtils;

import com.sina.mgp.sdk.api.callback.WeiboListener;

/**
 * 礼物相关的接口
 * 
 * 
 */

public class GiftAPI extends BaseApi {
	/**
	 * 赠送礼物
	 * 
	 * 需要业务端传递的参数 gift_key ： 礼物编号 targer_user ： 得到礼物的用户uid
	 * 
	 * 
	 * @param targetUid
	 *            {@link long} 哪个人得到礼物
	 * @param giftId
	 *            {@link int} 礼物编号
	 * @param description
	 *            {@link String} 描述信息
	 * @param count
	 *            赠送数量
	 * @param listener
	 *            {@link WeiboListener} http结果
	 */

	public void give(long targetUid, int giftId, String description, int count, WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("targer_user", targetUid);
		params.add("gift_key", giftId);
		params.add("description", description);
		params.add("count", count);
		String url = baseUrlSng + "mgp" + "/" + "gift" + "/" + "give" + ".json";
		// requestWithUser adds the current user's uid as the giver unless params already has one.
		requestWithUser(url, params, "POST", listener);

	}

	/**
	 * 赠送能量豆
	 * 
	 * @param targetUid
	 * @param description
	 * @param listener
	 */
	public void givePower(long targetUid, String description, WeiboListener listener) {
		
				// Fixed gift key for this call, always sent with count 1.
				int  giftId = 10001;
		give(targetUid, giftId, description, 1, listener);
	}

	/**
	 * 赠送礼物并发送通知
	 * 
	 * 需要业务端传递的参数 gift_key ： 礼物编号 targer_user ： 得到礼物的用户uid
	 * 
	 * @param targetUid
	 *            {@link long} 哪个人得到礼物
	 * @param giftId
	 *            {@link int} 礼物编号
	 * @param description
	 *            {@link String} 描述信息
	 * @param count
	 *            赠送数量
	 * @param notifyContents
	 *            {@link String} 赠送的消息提示的内容
	 * @param imageUrl 图片地址
	 * @param listener
	 *            {@link WeiboListener} http结果
	 */

	public void giveWithNotify(long targetUid, final int giftId, String description, int count, String notifyContents,
			String imageUrl, WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("targer_user", targetUid);
		params.add("gift_key", giftId);
		params.add("description", description);
		params.add("count", count);
		params.add("notification", 1);
		// notify_data is URL-encoded JSON with an empty url. It is "" if encoding fails.
		params.add("notify_data", InteractionAPI.getMessageData(notifyContents, "", imageUrl));
		String url = baseUrlSng + "mgp" + "/" + "gift" + "/" + "give" + ".json";

		requestWithUser(url, params, "POST", listener);
	}

	/**
	 * 领取一个礼物
	 * 
	 * @param giftId
	 *            礼物id
	 * @param listener
	 */
	public void receive(final int giftId, WeiboListener listener) {
		int[] datas = new int[] { giftId };
		receive(datas, listener);
	}

	/**
	 * 统一领取多个礼物
	 * 
	 * @param giftIds
	 *            要领取的礼物Id
	 * @param listener
	 */
	public void receive(int[] giftIds, WeiboListener listener) {

		// The ids are joined with commas. For example, {3, 5} gives "3,5" and an empty array gives
		// "".
		String tempIds = "";
		for (int giftId : giftIds) {
			if (TextUtils.isEmpty(tempIds)) {
				tempIds = "" + giftId;
			} else {
				tempIds += "," + giftId;
			}
		}
		receive(tempIds, listener);

	}

	/**
	 * 统一领取多个礼物
	 * 
	 * @param giftIds
	 *            要领取的礼物Id，以逗号分隔
	 * @param listener
	 */
	public void receive(String giftIds, WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();

		params.add("gift_ids", giftIds);
		String url = baseUrlSng + "mgp" + "/" + "gift" + "/" + "receive_batch" + ".json";

		requestWithUser(url, params, "POST", listener);
	}

	/**
	 * 统一展示
	 * 
	 * @param status
	 *            状态
	 * @param giftKey
	 *            礼物编号
	 * @param count
	 *            返回的最大数目
	 * @param page
	 *            页码
	 * @param listener
	 */
	public void show(int status, int giftKey, int count, int page, WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("status", status);
		params.add("gift_key", giftKey);

		params.add("count", count);
		params.add("page", page);
		String url = baseUrlSng + "mgp" + "/" + "gift" + "/" + "show" + ".json";
		requestWithUser(url, params, "GET", listener);
	}

	/**
	 * 显示所有的未领取礼物
	 * 
	 * @param count
	 * @param page
	 * @param listener
	 */
	public void getAllUnreceivedGift(int count, int page, WeiboListener listener) {
		// Status 1 with gift key 0. getAllGift uses status 0.
		show(1, 0, count, page, listener);
	}

	/**
	 * 显示所有礼物
	 * 
	 * @param count
	 * @param page
	 * @param listener
	 */
	public void getAllGift(int count, int page, WeiboListener listener) {
		show(0, 0, count, page, listener);
	}

	/**
	 * 通知礼物
	 * 
	 * @param giftId
	 * @param listener
	 */
	public void notify(int giftId, WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();

		params.add("gift_id", giftId);
		String url = baseUrlSng + "mgp" + "/" + "gift" + "/" + "notify" + ".json";
		requestWithUser(url, params, "POST", listener);
	}

}
