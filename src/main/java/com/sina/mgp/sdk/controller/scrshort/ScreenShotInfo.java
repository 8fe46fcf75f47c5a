/*
 * Holds one screenshot result, the bitmap and the path where it was saved.
 * OnScreenShotListener.onComplete receives it.
 */
package com.sina.mgp.sdk.controller.scrshort;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ScreenShotInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String savePath;
	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
}
