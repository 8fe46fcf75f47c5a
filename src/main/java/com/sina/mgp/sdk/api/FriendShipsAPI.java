package com.sina.mgp.sdk.api;

import android.text.TextUtils;

import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.sdk.api.callback.WeiboListener;

/**
 * 加好友 接口获取相关的接口
 * 
 * 
 */

public class FriendShipsAPI extends BaseApi {
	/**
	 * 关注一个用户
	 * 
	 * @param uid
	 *            要关注的用户ID {@link long}
	 * @param listener
	 *            {@link WeiboListener}
	 */
	public void create(long uid, WeiboListener listener) {

		create(uid, null, listener);
	}

	/**
	 * 关注一个用户
	 * 
	 * @param screen_name
	 *            要关注的用户昵称 {@link String}
	 * @param listener
	 *            {@link WeiboListener}
	 */
	public void create(String screen_name, WeiboListener listener) {
		// -1 means "no uid". Only screen_name identifies the user.
		create(-1, screen_name, listener);
	}

	private void create(long uid, String screen_name, WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();
		// A uid of 0 or below is left out. If screen_name is also empty, neither identifier is
		// sent.
		if (uid > 0) {
			params.add("uid", uid);
		}
		if (!TextUtils.isEmpty(screen_name)) {
			params.add("screen_name", screen_name);
		}
		String url = baseUrlSng + "2" + "/" + "friendships" + "/" + "create.json";
		request(url, params, "POST", listener);
	}

	/**
	 * 获取互粉好友列表
	 * 
	 * @param uid
	 * @param count
	 * @param page
	 * @param listener
	 */
	public void bilateral(long uid, int count, int page, WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("uid", uid);
		params.add("count", count);
		params.add("page", page);

		String url = baseUrlSng + "2" + "/" + "friendships" + "/" + "friends" + "/" + "bilateral" + ".json";
		request(url, params, "GET", listener);

	}

	/**
	 * 获取互粉好友的用户ID
	 * 
	 * @param uid
	 * @param count
	 * @param page
	 * @param listener
	 */
	public void bilateralIds(long uid, int count, int page, WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("uid", uid);
		params.add("count", count);
		params.add("page", page);

		String url = baseUrlSng + "2" + "/" + "friendships" + "/" + "friends" + "/" + "bilateral" + "/" + "ids"
				+ ".json";
		request(url, params, "GET", listener);
	}

	/**
	 * 获取最近活跃的互粉用户ID
	 * 
	 * @param uid
	 * @param count
	 * @param listener
	 */
	public void bilateral_latest(long uid, int count, HttpAsyncListener<String> listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("uid", uid);
		params.add("count", count);

		String url = baseUrlSng + "2" + "/" + "friendships" + "/" + "friends" + "/" + "bilateral" + "/" + "latest"
				+ ".json";
		request(url, params, "GET", listener);
	}

	/**
	 * 获取喜欢指定用户的人（喜欢某个用户就是该用户的粉丝）
	 * 
	 * @param uid
	 *            用户uid
	 * @param count
	 *            单页返回的记录条数
	 * @param cursor
	 *            返回结果的游标
	 * @param trim_status
	 *            是否返回用户最新状态信息
	 * @param listener
	 */
	public void followers(long uid, int count, int cursor, boolean trim_status, WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("uid", uid);
		params.add("count", count);
		params.add("cursor", cursor);
		// true sends trim_status=0 and false sends 1.
		if (trim_status) {
			params.add("trim_status", 0);
		} else {
			params.add("trim_status", 1);
		}
		String url = baseUrlSng + "2" + "/" + "friendships" + "/" + "followers" + ".json";
		request(url, params, "GET", listener);
	}

	/**
	 * 获取某用户最新活跃的粉丝列表
	 * 
	 * @param uid
	 * @param count
	 * @param listener
	 */
	public void followersActive(long uid, int count, WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("uid", uid);
		params.add("count", count);
		String url = baseUrlSng + "2" + "/" + "friendships" + "/" + "followers" + "/" + "active" + ".json";
		request(url, params, "GET", listener);
	}

	/**
	 * 获取用户的关注列表的uid
	 * 
	 * @param uid
	 *            用户uid
	 * @param count
	 *            单页返回的记录条数
	 * @param cursor
	 *            返回结果的游标
	 * @param listener
	 */
	public void friendsIds(long uid, int count, int cursor, WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("uid", uid);
		params.add("count", count);
		params.add("cursor", cursor);
		String url = baseUrlSng + "2" + "/" + "friendships" + "/" + "friends" + "/" + "ids" + ".json";
		request(url, params, "GET", listener);

	}

	/**
	 * 获取某个用户的关注列表的uid
	 * 
	 * 
	 * @param screen_name
	 * @param count
	 * @param cursor
	 * @param listener
	 */
	public void friendsIds(String screen_name, int count, int cursor, WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("screen_name", screen_name);
		params.add("count", count);
		params.add("cursor", cursor);
		String url = baseUrlSng + "2" + "/" + "friendships" + "/" + "friends" + "/" + "ids" + ".json";
		request(url, params, "GET", listener);

	}

	/**
	 * 获取两个用户之间的关注状况
	 * 
	 * @param source_id
	 *            显示关注状况的源用户ID
	 * @param target_id
	 *            显示关注状况的目标用户ID
	 */
	public void show(long source_id, long target_id, WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("source_id", source_id);
		params.add("target_id", target_id);
		String url = baseUrlSng + "2" + "/" + "friendships" + "/" + "show" + ".json";
		request(url, params, "GET", listener);
	}

	/**
	 * 获取所有互粉好友
	 * 
	 * @param listener
	 */
	public void getAllBilaterals(WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();
		// No call-specific parameters. Only the token and appkey added by request() go out.
		String url = baseUrlSng + "mgp/friend/bilateral" + ".json";
		request(url, params, "GET", listener);
	}

	/**
	 * 获取业务好友列表
	 * 
	 * @param uid
	 *            登录用户
	 * @param count
	 *            返回条数
	 * @param page
	 *            偏移
	 * @param trim_status
	 *            是否过滤status
	 * @param listener
	 */
	public void getAppFriendInfos(String appKey, long uid, int count, int page, boolean trim_status,
			WeiboListener listener) {
		// uid and trim_status are accepted but not sent.
		WeiboParameters params = new WeiboParameters();
		params.add("appkey", appKey);
		params.add("count", count);
		params.add("page", page);
		String url = baseUrlSng + "mgp" + "/" + "app" + "/" + "bilateral" + ".json";
		request(url, params, "GET", listener);

	}

	/**
	 * 获取非业务好友列表
	 * 
	 * @param appKey
	 * @param uid
	 * @param count
	 *            返回条数，大于0时才传递
	 * @param page
	 *            偏移，大于0时才传递
	 * @param trim_status
	 *            是否过滤status
	 * @param listener
	 */
	public void getNoAppFriendInfos(String appKey, long uid, int count, int page, boolean trim_status,
			WeiboListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("appkey", appKey);
		// count and page are sent only when above 0. Passing 0 leaves the server defaults.
		if (count > 0) {
			params.add("count", count);
		}
		if (page > 0) {
			params.add("page", page);
		}

		String url = baseUrlSng + "mgp" + "/" + "app" + "/" + "no_bilateral" + ".json";
		request(url, params, "GET", listener);
	}

	public void getNoAppFriendInfos(String appKey, long uid, boolean trim_status, WeiboListener listener) {
		// Zeros mean count and page are omitted.
		getNoAppFriendInfos(appKey, uid, 0, 0, trim_status, listener);
	}
}
