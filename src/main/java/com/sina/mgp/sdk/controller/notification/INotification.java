/*
 * Contract for a notification source: fetch its content, report whether saved content exists, give
 * that content's path and display it.
 */
package com.sina.mgp.sdk.controller.notification;

import android.content.Context;

import com.sina.mgp.sdk.controller.listener.NotificationListener;

public interface INotification {
	/**
	 * 是否有通知
	 */
	boolean hasNotification(Context context);
	
	/**
	 * 展示通知
	 */
	void showNotification(Context context);
	
	/**
	 * 得到通知内容的保存路径
	 */
	String getContentPath();
	/**
	 * 下载通知
	 */
	void downloadContent(NotificationListener listener);
	
}
