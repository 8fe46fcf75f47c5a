package com.sina.mgp.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.mgp.sdk.api.callback.InviteCallBack;
import com.sina.mgp.sdk.api.callback.WeiboListener;
import com.sina.mgp.sdk.ui.InviteFriendUI;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 邀请、炫耀等互动相关的接口
 * 
 * 
 */

public class InteractionAPI extends BaseApi {

	/**
	 * 给他人发送邀请消息
	 * 
	 * @param toUid
	 *            {@link String},参数传递格式如：1111,2222
	 * @param notifyContent
	 *            {@link String} 文案
	 * 
	 * @param imageUrl
	 *            {@link String} 图片地址，传绝对地址 可以传 可以不传
	 * @param listener
	 *            {@link WeiboListener} http结果
	 */

	public void invate(String toUid, String notifyContent, WeiboListener listener) {
		invate(toUid, notifyContent, "", listener);
	}

	public void invate(String toUid, String notifyContent, String imageUrl, WeiboListener listener) {
		WeiboParameters wp= new WeiboParameters();
		wp.add("uids",toUid);
		wp.add("data",getMessageData(notifyContent, "", imageUrl));
		String url = baseUrlSng + "mgp" + "/" + "friend" + "/" + "invite" + ".json";
		request(url,wp, "POST", listener);
	}

	public void invate(String[] toUid, String notifyContent, WeiboListener listener) {
		invate(toUid, notifyContent, "", listener);
	}

	public void invate(String[] toUid, String notifyContent,
			String imageUrl, WeiboListener listener) {
		// A null or empty array returns without any request and without calling the listener.
		if (toUid == null || toUid.length <= 0) {
			return;
		}
		// Joins ids with commas and no leading separator. For example, {"11","22"} gives "11,22".
		String uids = "";
		for (String uids_1 : toUid) {
			if (TextUtils.isEmpty(uids)) {
				uids = uids_1;
			} else {
				uids += "," + uids_1;
			}
		}
		invate(uids, notifyContent, imageUrl, listener);
	}

	/**
	 * 发送消息统一的格式
	 * 
	 * @param text
	 * @param url
	 * @param imageUrl
	 * @return URL 编码后的 JSON 字符串
	 */
	public static String getMessageData(String text, String url, String imageUrl) {
		// Returns "" when building or encoding fails. invite_logo is included only for a non-empty
		// imageUrl.
		String data = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("text", text);
			obj.put("url", url);
			if (!TextUtils.isEmpty(imageUrl)){
				obj.put("invite_logo", imageUrl);
			}
			data = URLEncoder.encode(obj.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;

	}

	/**
	 * 呼出邀请消息发送页面
	 * 
	 * @param context
	 *            {@link Activity}
	 * @param inviteContent
	 *            {@link String} 消息内容
	 * 
	 * @param imageUrl
	 *            {@link String} 图片地址，传绝对地址 可以传 可以不传
	 */
	public void invateUI(Activity context, String inviteContent,
			String imageUrl) {
		Intent intent = new Intent();
		intent.putExtra("SNG_KEY_INVITECONTENT", inviteContent);
		intent.putExtra("SNG_KEY_INVITE_IMAGE_URL", imageUrl);
		intent.setClass(context, InviteFriendUI.class);
		// The result comes back with requestCode_invite. Pass it to handleSngCallBack from
		// onActivityResult.
		context.startActivityForResult(intent, requestCode_invite);
	}

	/**
	 * 处理邀请页面返回的结果，需在 onActivityResult 中调用
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @param mSngCallBack
	 */
	public void handleSngCallBack(int requestCode, int resultCode, Intent data,
			InviteCallBack mSngCallBack) {

		// Other request codes are ignored. Missing id arrays are replaced with empty arrays so the
		// callback never gets null.
		switch (requestCode) {
		case requestCode_invite:
			if (resultCode == Activity.RESULT_OK) {
				String[] mSuccessIds = data
						.getStringArrayExtra("SNG_KEY_SUCCESS_IDS");
				if (mSuccessIds == null) {
					mSuccessIds = new String[] {};
				}

				String[] mFailIds = data
						.getStringArrayExtra("SNG_KEY_FAIL_IDS");
				if (mFailIds == null) {
					mFailIds = new String[] {};
				}
				mSngCallBack.onSucess(mSuccessIds, mFailIds);
			} else {
				mSngCallBack.onFail();
			}
			break;
		}
	}

	/**
	 * 邀请页面的请求码
	 */
	public final static int requestCode_invite = 10634;

	/**
	 * 发微博炫耀，并 @ 指定的用户
	 * 
	 * 
	 * @param userName
	 *            {@link String[]} 要 @ 的用户昵称
	 * @param statusText
	 *            {@link String} 微博内容
	 * @param imagePath
	 *            {@link String} 图片路径，为空时只发文字
	 * @param listener
	 *            {@link WeiboListener} http结果
	 */

	public void showOffByFeed(String[] userName, String statusText, String imagePath, WeiboListener listener) {
		// Each name is appended as " @name" after the status text. A null array adds nothing.
		String notifyContent = "";
		if (userName != null) {
			for (String uName : userName) {
				notifyContent += " @" + uName;
			}
		}

		StatusAPI sapi = new StatusAPI();

		// An empty or null imagePath posts text only. Otherwise the image is uploaded with the
		// text.
		if (TextUtils.isEmpty(imagePath)) {
			sapi.update(statusText + notifyContent, "0", "0", listener);
		} else {
			sapi.upload(statusText + notifyContent, imagePath, "0", "0", listener);
		}

	}

	/**
	 * 通过消息炫耀
	 * 
	 * @param uid
	 *            {@link String[]} 接收消息的用户uid
	 * @param notifyContent
	 *            {@link String} 通知内容
	 * @param imageUrl
	 *            {@link String} 图片地址
	 * @param listener
	 *            {@link WeiboListener} http结果
	 */

	public void showOffByMessage(String[] uid, String notifyContent, String imageUrl, WeiboListener listener) {
		// A null or empty array returns without a request or a listener call.
		if (uid == null || uid.length <= 0) {
			return;
		}
		String uids = "";
		for (String uids_1 : uid) {
			if (TextUtils.isEmpty(uids)) {
				uids = uids_1;
			} else {
				uids += "," + uids_1;
			}
		}

		WeiboParameters wp = new WeiboParameters();
		wp.add("uids", uids);
		wp.add("data", getMessageData(notifyContent, "", imageUrl));

		String url = baseUrlSng + "mgp" + "/" + "friend" + "/" + "showoff" + ".json";
		request(url, wp, "POST", listener);

	}



}
