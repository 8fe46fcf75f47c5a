/*
 * Posts a status for the logged-in user. update sends the text and optional coordinates as a POST
 * to friend/showoff_with_card.json. upload also attaches an image file as the binary "pic" part
 * and sends an UPLOAD request to friend/showoff_with_pic.json, with the access token and app key
 * in the query string.
 */
package com.sina.mgp.sdk.api;

import android.text.TextUtils;

import com.sina.mgp.sdk.api.callback.WeiboListener;

/**
 * 分享接口
 */
public class StatusAPI extends BaseApi {
    /**
     * 悬浮窗口更新状态 新版发送微博
     * @param content 发送的微博内容
     * @param lat
     * @param lon
     * @param listener
     */
    public void update(String content, String lat, String lon, final WeiboListener listener) {
        WeiboParameters params = new WeiboParameters();
        params.add("status", content);
        // A coordinate is sent only when it is non-empty, and longitude goes under the key "long".
        if (!TextUtils.isEmpty(lon)) {
            params.add("long", lon);
        }

        if (!TextUtils.isEmpty(lat)) {
            params.add("lat", lat);
        }
        request(mgpUrl + "friend/showoff_with_card.json", params, "POST", listener);
    }

    /**
     * 悬浮窗口更新状态 带图片
     * @param path 图片地址
     * @param listener
     */
    public void upload(String content, String path, String lat, String lon, final WeiboListener listener) {
        WeiboParameters params = new WeiboParameters();
        if (TextUtils.isEmpty(content) == false) {
            if (content.toLowerCase().contains("http://") == false) {
                content += "http://m.game.weibo.cn/sng/appinfo?appkey=" + oAuth2accessToken.getAppKey();
            }
        }

        params.add("status", content);

        if (!TextUtils.isEmpty(lon)) {
            params.add("long", lon);
        }

        if (!TextUtils.isEmpty(lat)) {
            params.add("lat", lat);
        }

        params.putBinaryParameter("pic", path);
        request(mgpUrl + "friend/showoff_with_pic.json?access_token=" + accessToken + "&appkey="
                + oAuth2accessToken.getAppKey(), params, "UPLOAD", listener);
    }
}
