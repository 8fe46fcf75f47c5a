/*
 * Logs each notification download event through the framework Log at debug level and does nothing
 * else, so it can stand in wherever a NotificationListener is required.
 */
package com.sina.mgp.sdk.controller.listener;

import com.sina.mgp.framework.log.Log;
import com.sina.mgp.sdk.controller.exception.NotifactionException;

public class DefaultNotifacationListener implements NotificationListener {

	@Override
	public void onComplete(String savePath) {
		Log.d("onComplete path:" + savePath);
	}

	@Override
	public void onDownloadding(String link) {
		Log.d("onDownloadding url:" + link);
	}

	@Override
	public void onError(NotifactionException e) {
		// A NotifactionException built with a null message logs as "onError:null".
		Log.d("onError:" + e.getMessage());
	}

	@Override
	public void onStart() {
		Log.d("onStart");
	}
	
	@Override
	public void onEmptyMessage() {
		Log.d("onEmptyMessage");
		
	}
}
