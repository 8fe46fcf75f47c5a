/*
 * Reads and writes a user's archive through the mgp/archive get and update endpoints under
 * baseUrlSng via requestWithUser. Reads use GET and updates use POST. The key-less load and update
 * use archive key 1, while the overloads take an int or String key. Content is URL-encoded as
 * UTF-8 before sending.
 */
package com.sina.mgp.sdk.api;

import com.sina.mgp.sdk.api.callback.WeiboListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 提供应用用户信息存储类接口
 * 
 */
public class ArchiveAPI extends BaseApi {
	
	/**
	 * Static and non-final, so the value is shared by every instance.
	 */
	private static int defaultKey = 1;

	/**
	 * 获取存档
	 */
	public void load(WeiboListener listener) {
		show(defaultKey, listener);
	}
	
	/**
	 * 更新存档内容
	 * @param content		存档内容
	 */
	public void update(String content, WeiboListener listener) {
		WeiboParameters bundle = new WeiboParameters();
		try {
			bundle.add("archive_key", defaultKey);
			// content must be non-null; URLEncoder.encode throws NullPointerException on null,
			// which this catch does not handle.
			bundle.add("content", URLEncoder.encode(content, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		requestWithUser(baseUrlSng + "mgp/archive/update.json", bundle, "POST", listener);
	}

	

	/**
	 * 获取存档
	 */
	public void show(int archiveKey, WeiboListener listener) {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("archive_key", archiveKey);
		requestWithUser(baseUrlSng + "mgp/archive/get.json", bundle, "GET", listener);
	}

	/**
	 * 获取存档
	 */
	public void show(String archiveKey, WeiboListener listener) {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("archive_key", archiveKey);
		requestWithUser(baseUrlSng + "mgp/archive/get.json", bundle, "GET", listener);
	}

	/**
	 * 更新存档内容
	 * @param content		存档内容
	 */
	public void update(String archiveKey /* 存档标示 */, String content /* 存档内容 */, WeiboListener listener) {
		WeiboParameters bundle = new WeiboParameters();
		try {
			bundle.add("archive_key", archiveKey);
			// UTF-8 is a required charset, so this catch only covers the checked exception the
			// signature declares.
			bundle.add("content", URLEncoder.encode(content, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		requestWithUser(baseUrlSng + "mgp/archive/update.json", bundle, "POST", listener);
	}
}
