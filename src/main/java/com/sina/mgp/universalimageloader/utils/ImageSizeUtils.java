package com.sina.mgp.universalimageloader.utils;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Field;

/**
 * Provides calculation of sampling scale needed for compression real image to provided size
 *
 */
public final class ImageSizeUtils {

	/**
	 * Calculates scale for resizing original image to target size
	 * 
	 * @param imageSize
	 *            Original image size
	 * @param targetSize
	 *            Size to which original image should be resized
	 * @param viewScaleType
	 *            {@linkplain ViewScaleType Scale type} for image view
	 * @param stretch
	 *            whether small images should be stretched to {@code targetSize}
	 * @return Scale for resize original image to target size
	 */
	public static float computeScale(ImageSize imageSize, ImageSize targetSize, ViewScaleType viewScaleType,
			boolean stretch) {
		int srcWidth = imageSize.getWidth();
		int srcHeight = imageSize.getHeight();
		int targetWidth = targetSize.getWidth();
		int targetHeight = targetSize.getHeight();

		float widthScale = (float) srcWidth / targetWidth;
		float heightScale = (float) srcHeight / targetHeight;

		int destWidth;
		int destHeight;
		// FIT_INSIDE matches the axis with the larger ratio so the other axis fits inside the
		// target. CROP matches the smaller ratio so the other axis overflows. Example: 1000x500
		// into 200x200 gives 200x100 for FIT_INSIDE and 400x200 for CROP.
		if (viewScaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale || viewScaleType == ViewScaleType.CROP && widthScale < heightScale) {
			destWidth = targetWidth;
			destHeight = (int) (srcHeight / widthScale);
		} else {
			destWidth = (int) (srcWidth / heightScale);
			destHeight = targetHeight;
		}

		float scale = 1;
		// Without stretch, only shrinking is allowed. With stretch, the scale changes whenever
		// both sides differ. Example: the FIT_INSIDE case above gives 0.2 and the CROP case gives
		// 0.4.
		if (!stretch && destWidth < srcWidth && destHeight < srcHeight || stretch && destWidth != srcWidth
				&& destHeight != srcHeight) {
			scale = (float) destWidth / srcWidth;
		}

		return scale;
	}

	/**
	 * Calculates sample size for subsampling original image to fit in target image size without exceeding target image
	 * bounds.
	 * 
	 * @param imageSize
	 *            Original image size
	 * @param targetSize
	 *            Size to fit original image size in
	 * @param viewScaleType
	 *            {@linkplain ViewScaleType Scale type} for image view
	 * @param powerOf2Scale
	 *            <b>true</b> - if sample size should be a power of 2 (1, 2, 4, 8, ...)
	 * @return Computed sample size
	 */
	public static int computeSampleSize(ImageSize imageSize, ImageSize targetSize, ViewScaleType viewScaleType,
			boolean powerOf2Scale) {
		int srcWidth = imageSize.getWidth();
		int srcHeight = imageSize.getHeight();
		int targetWidth = targetSize.getWidth();
		int targetHeight = targetSize.getHeight();

		int granularity = 1;

		int scale = 1;
		// Integer division, so the target sides must be non-zero or this throws
		// ArithmeticException. Example: 1000x500 into 200x200 gives a max of 5 for FIT_INSIDE and
		// a min of 2 for CROP.
		int widthScale = srcWidth / targetWidth;
		int heightScale = srcHeight / targetHeight;
		switch (viewScaleType) {
		case FIT_INSIDE:
			// The loops keep the result a power of 2. Example: 1000x500 into 200x200 halves twice
			// to 250x125, giving 4.
			if (powerOf2Scale) {
				// Halve until both dimensions fit the target
				while (srcWidth / 2 >= targetWidth || srcHeight / 2 >= targetHeight) {
					srcWidth /= 2;
					srcHeight /= 2;
					scale *= 2;
				}
			} else {
				scale = Math.max(widthScale, heightScale);
			}
			break;
		case CROP:
			if (powerOf2Scale) {
				// Halve while both dimensions still cover the target
				while (srcWidth / 2 >= targetWidth && srcHeight / 2 >= targetHeight) {
					srcWidth /= 2;
					srcHeight /= 2;
					scale *= 2;
				}
			} else {
				scale = Math.min(widthScale, heightScale);
			}
			break;
		}

		// A source smaller than the target gives 0 and is raised to 1, meaning no subsampling.
		if (scale < 1) {
			scale = granularity;
		}

		return scale;
	}

	/**
	 * Use reflect get the value of an int field from ImageView
	 * 
	 * @param object
	 * @param fieldName
	 * @return the field value, or 0 if it isn't a positive value
	 */
	private static int getImageViewFieldValue(Object object, String fieldName) {
		int value = 0;
		try {
			// The private field is looked up by name. Any failure, such as a missing field or a
			// non-Integer value, is logged and yields 0.
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(object);
			// Integer.MAX_VALUE is treated as unset, the same as zero or a negative value.
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				value = fieldValue;
			}
		} catch (Exception e) {
			L.e(e);
		}
		return value;
	}

	private ImageSizeUtils() {
	}

	/**
	 * Each side falls back in this order: layout size, then the view's max size, then the given
	 * value, then the screen size. MATCH_PARENT and WRAP_CONTENT are negative, so they fall
	 * through to the next step.
	 */
	public static ImageSize createImageSize(ImageView imageView, int width, int height) {
		DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		int w = 0;
		if (params != null) {
			w = params.width;
		}
		if (w <= 0) {
			w = getImageViewFieldValue(imageView, "mMaxWidth");
		}
		if (w <= 0) {
			w = width;
		}
		if ( w <= 0) {
			w = displayMetrics.widthPixels;
		}

		int h = 0;
		if (params != null) {
			h = params.height;
		}
		if (h <= 0) {
			h = getImageViewFieldValue(imageView, "mMaxHeight");
		}
		if (h <= 0) {
			h = height;
		}
		if (h <= 0) {
			h = displayMetrics.heightPixels;
		}
		return new ImageSize(w, h);
	}

}
