package com.sina.mgp.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.mgp.sdk.utils.ImageUtil;
import com.sina.mgp.universalimageloader.core.process.BitmapProcessor;

/**
 * Bitmap blur tool
 *
 */
public final class BitmapBlurrer implements BitmapProcessor {

	private Context context;
	private int targetWidth;
	private int targetHeight;

	/**
	 * 
	 * @param context		Context
	 * @param targetWidth		target width
	 * @param targetHeight		target height
	 */
	public BitmapBlurrer(Context context, int targetWidth, int targetHeight) {
		this.context = context;
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
	}

	/**
	 * scale and fast blur
	 * @param srcBmp		bitmap
	 * @return the blurred bitmap, or null if srcBmp is null
	 */
	public final Bitmap scaleAndBlur(Bitmap srcBmp) {
		Bitmap resultBmp = null;
		if (null != srcBmp) {
			// scaled bmp
			Bitmap scaledBmp = ImageUtil.createScaledBitmap(srcBmp, targetWidth, targetHeight,
					ImageUtil.ScalingLogic.FIT);
			// get blured bmp
			resultBmp = ImageUtil.fastblur(context, scaledBmp, 12);
			// release resource
			if (null != scaledBmp && !scaledBmp.isRecycled())
				scaledBmp.recycle();
		}
		return resultBmp;
	}

	/**
	 * As an image loader's processor: the scaled and blurred bitmap.
	 */
	@Override
	public Bitmap process(Bitmap bitmap) {
		return scaleAndBlur(bitmap);
	}
}
