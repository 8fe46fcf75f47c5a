package com.sina.mgp.sdk.controller.scrshort;

import android.graphics.Bitmap;

import com.sina.mgp.sdk.controller.exception.ScreenShotException;

/**
 * Screen Shot interface.
 */
public interface IScreenShot {

	/**
	 * 运行截图操作。
	 * 
	 * @throws ScreenShotException
	 */
	Bitmap getBitmap() throws ScreenShotException;
}
