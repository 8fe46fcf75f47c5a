/*
 * Fetches the list of recommended games and parses it into a RecommendGames object.
 * getRecommendGame fills the shared AppParameter with an app key and access token, then calls
 * excute. The reply bytes go to the RecommendApi parser that createParser returns, and its
 * byteToObject turns the JSON into Game, User and RecommendGame beans. openRecommendUI is a
 * separate static shortcut that starts the recommendation screen.
 */
package com.sina.mgp.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.mgp.framework.network.exception.HttpParseException;
import com.sina.mgp.framework.network.other.HttpListener;
import com.sina.mgp.framework.network.request.annotation.HttpParameterApi;
import com.sina.mgp.sdk.api.parameter.AppParameter;
import com.sina.mgp.sdk.bean.Game;
import com.sina.mgp.sdk.bean.RecommendGame;
import com.sina.mgp.sdk.bean.RecommendGames;
import com.sina.mgp.sdk.bean.User;
import com.sina.mgp.sdk.ui.RecommendGameActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 官方推荐内容接口
 */
public class RecommendAPI extends BaseApi2<AppParameter, RecommendGames> {
	/**
	 * Static, so the URL is built once from baseUrlSng and used by every instance through the
	 * super constructor.
	 */
	private static String recommendURL = baseUrlSng + "/app/recommend.json";

	public RecommendAPI() {
		super(recommendURL);
	}

	class RecommendApi extends HttpParameterApi<AppParameter, RecommendGames> {

		public RecommendApi(AppParameter p, boolean needAutoAdd) {
			super(p, needAutoAdd);
		}

		@Override
		public RecommendGames byteToObject(AppParameter parameter, byte[] retValue) throws HttpParseException {
			try {
				// The reply is decoded as UTF-8. An encoding failure or malformed JSON anywhere in
				// the body becomes an HttpParseException, so no partial result is returned.
				JSONObject json = new JSONObject(new String(retValue, "UTF-8"));
				RecommendGames recommendGames = new RecommendGames();
				List<RecommendGame> recommendGameList = new ArrayList<RecommendGame>();
				// The list is attached before it is filled, so entries added below show up in the
				// result. A missing or empty "recommendGames" array yields an empty list, not
				// null.
				recommendGames.setRecommendGames(recommendGameList);

				// optBoolean and optInt fall back to false and 0 when the keys are absent.
				recommendGames.setHas_more(json.optBoolean("has_more"));
				recommendGames.setTotal_number(json.optInt("total_number"));
				final JSONArray recommendGameJSONArray = json.optJSONArray("recommendGames");

				// 轮循推荐游戏
				for (int i = 0; recommendGameJSONArray != null && i < recommendGameJSONArray.length(); i++) {
					// Every array entry yields one RecommendGame, even when its "game" object is
					// missing; in that case the Game keeps its default field values.
					final RecommendGame recommendGame = new RecommendGame();
					// getJSONObject throws JSONException if an element is not an object, which
					// fails the whole parse.
					final JSONObject recommendGameJSON = recommendGameJSONArray.getJSONObject(i);
					JSONObject gameJSON = recommendGameJSON.optJSONObject("game");
					JSONArray userJSONArray = recommendGameJSON.optJSONArray("users");
					List<User> userList = new ArrayList<User>();
					Game game = new Game();
					if (gameJSON != null) {
						game.setAppKey(gameJSON.optString("appkey"));
						game.setAppName(gameJSON.optString("app_name"));
						game.setAppDesc(gameJSON.optString("app_desc"));
						game.setAppLogoUrl(gameJSON.optString("app_logo_url"));
						game.setAppPosterUrl(gameJSON.optString("app_poster_url"));
						game.setPackageName(gameJSON.optString("package"));
						game.setDownloadUrl(gameJSON.optString("download_url"));
						game.setVersionCode(gameJSON.optInt("version_code"));
						game.setVersionName(gameJSON.optString("version_name"));
						game.setUserPlayTotal(gameJSON.optLong("user_total"));
						game.setWeiboMinVcode(gameJSON.optInt("weibo_min_vcode"));
						game.setWeiboUrl(gameJSON.optString("weibo_url"));
						game.setLink(gameJSON.optString("link"));
						game.setFriendPlayTotal(gameJSON.optInt("friend_total"));
					}

					// A missing "users" array leaves an empty user list; each user object adds
					// exactly one User to it.
					for (int j = 0; userJSONArray != null && j < userJSONArray.length(); j++) {
						final JSONObject userJSON = userJSONArray.getJSONObject(j);
						User user = new User();
						if (userJSON != null) {
							user.setUserId(userJSON.optLong("user_id"));
							user.setUserName(userJSON.optString("user_name"));
							user.setSex(userJSON.optInt("sex"));
							user.setUserIcon(userJSON.optString("userIcon_url"));
							user.setYourFriend(userJSON.optBoolean("your_friend"));
						}
						userList.add(user);
					}
					recommendGame.setGame(game);
					recommendGame.setUsers(userList);
					recommendGameList.add(recommendGame);
				}
				return recommendGames;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw new HttpParseException();
			} catch (JSONException e) {
				e.printStackTrace();
				throw new HttpParseException();
			}
		}

	}

	@Override
	public HttpParameterApi<AppParameter, RecommendGames> createParser(AppParameter parameter) {
		return new RecommendApi(parameter, true);
	}

	/**
	 * @param listener
	 */
	public void getRecommendGame(HttpListener<RecommendGames> listener) {
		// Passing nulls means the values come only from the logged-in account, or the app key
		// becomes "-1".
		this.getRecommendGame(null, null, listener);
	}

	public void getRecommendGame(String appkey, HttpListener<RecommendGames> listener) {
		this.getRecommendGame(appkey, null, listener);
	}

	/**
	 * Precedence: account values first, then any non-empty appkey or access_token argument
	 * overrides them. With no account and no access_token argument, the token is not set in this
	 * call.
	 */
	public void getRecommendGame(String appkey, String access_token, HttpListener<RecommendGames> listener) {
		// 如果用户已登录
		if (accountInfo != null) {
			parameter.setAppkey(accountInfo.getAppKey());
			parameter.setAccessToken(accountInfo.getAccessToken());
		} else {
			parameter.setAppkey("-1");
		}

		// 如果已经指定appkey与access_token
		if (!TextUtils.isEmpty(appkey)) {
			parameter.setAppkey(appkey);
		}

		if (!TextUtils.isEmpty(access_token)) {
			parameter.setAccessToken(access_token);
		}
		excute(listener);
	}

	/**
	 * Needs an Activity to start RecommendGameActivity; the app key goes in the
	 * "SNG_RECOMMEND_APPKEY" extra, which may be null.
	 */
	public static void openRecommendUI(Activity activity, String appkey) {
		Intent intent = new Intent();
		intent.putExtra("SNG_RECOMMEND_APPKEY", appkey);
		intent.setClass(activity, RecommendGameActivity.class);
		activity.startActivity(intent);
	}
}
