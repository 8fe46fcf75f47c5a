/*
 * Callbacks for one notification download, as WebViewNotification drives them: onStart, then
 * onEmptyMessage, or onDownloadding followed by onComplete or onError.
 */
package com.sina.mgp.sdk.controller.listener;

import com.sina.mgp.sdk.controller.exception.NotifactionException;

public interface NotificationListener {
	void onStart();
	void onDownloadding(String url);
	void onComplete(String path);
	void onError(NotifactionException e);
	void onEmptyMessage();
}
