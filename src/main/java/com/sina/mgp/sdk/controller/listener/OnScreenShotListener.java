/*
 * Callbacks for one screenshot attempt: onStart when it begins, then onComplete with a
 * ScreenShotInfo or onFailure with the exception.
 */
package com.sina.mgp.sdk.controller.listener;

import com.sina.mgp.sdk.controller.exception.ScreenShotException;
import com.sina.mgp.sdk.controller.scrshort.ScreenShotInfo;

public interface OnScreenShotListener {
	/**
	 * 开始操作截图
	 */
	void onStart();
	/**
	 * 成功截取屏幕
	 * 
	 * @param shotInfo screen shot
	 */
	void onComplete(ScreenShotInfo shotInfo);

	/**
	 * 截屏失败
	 */
	void onFailure(ScreenShotException ex);
}
