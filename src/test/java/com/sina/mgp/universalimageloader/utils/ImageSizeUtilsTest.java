/*
 * Robolectric tests check the image loader's sample-size and scale arithmetic and how a target
 * size is taken from an ImageView. The fixed sizes are a wide 1000x500 source, a tall 500x1000
 * source and a 200x200 target, each tried with FIT_INSIDE and CROP. The view tests cover layout
 * params first, then the maximum width and the fallback sizes, and finally the screen size.
 */
package com.sina.mgp.universalimageloader.utils;

import static org.junit.Assert.assertEquals;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageSizeUtilsTest {
	static final ImageSize WIDE = new ImageSize(1000, 500);
	static final ImageSize TALL = new ImageSize(500, 1000);
	static final ImageSize TARGET = new ImageSize(200, 200);
	static final ViewScaleType FIT = ViewScaleType.FIT_INSIDE;
	static final ViewScaleType CROP = ViewScaleType.CROP;

	@Test
	public void sampleSizeForWiderAndTallerSources() {
		// The width ratio is 1000/200 = 5 and the height ratio is 500/200 = 2 in integer division;
		// FIT takes the larger, 5, and with power-of-two rounding it becomes 4, while CROP takes
		// the smaller, 2.
		assertEquals(5, ImageSizeUtils.computeSampleSize(WIDE, TARGET, FIT, false));
		assertEquals(4, ImageSizeUtils.computeSampleSize(WIDE, TARGET, FIT, true));
		assertEquals(2, ImageSizeUtils.computeSampleSize(WIDE, TARGET, CROP, false));
		assertEquals(2, ImageSizeUtils.computeSampleSize(WIDE, TARGET, CROP, true));
		// a source smaller than the target is not subsampled
		assertEquals(1, ImageSizeUtils.computeSampleSize(new ImageSize(100, 50), TARGET, CROP, false));
	}

	@Test
	public void scaleForWiderAndTallerSources() {
		// 200/1000 = 0.2 and 200/500 = 0.4; FIT takes the smaller and CROP the larger, and the
		// tall source gives the same 0.4.
		assertEquals(0.2f, ImageSizeUtils.computeScale(WIDE, TARGET, FIT, false), 0.0001f);
		assertEquals(0.4f, ImageSizeUtils.computeScale(WIDE, TARGET, CROP, false), 0.0001f);
		assertEquals(0.4f, ImageSizeUtils.computeScale(TALL, TARGET, CROP, true), 0.0001f);
		// a smaller source is enlarged only with stretch
		ImageSize small = new ImageSize(100, 50);
		assertEquals(1f, ImageSizeUtils.computeScale(small, TARGET, FIT, false), 0f);
		// For 100x50, FIT gives min(200/100, 200/50) = 2; without stretch the scale is held at 1.
		assertEquals(2f, ImageSizeUtils.computeScale(small, TARGET, FIT, true), 0.0001f);
	}

	@Test
	public void imageSizeFromTheViewThenTheFallbacks() {
		ImageView sized = new ImageView(RuntimeEnvironment.getApplication());
		// Layout-param sizes win over the fallback sizes passed in.
		sized.setLayoutParams(new ViewGroup.LayoutParams(120, 80));
		ImageSize size = ImageSizeUtils.createImageSize(sized, 10, 10);
		assertEquals(120, size.getWidth());
		assertEquals(80, size.getHeight());

		ImageView maxed = new ImageView(RuntimeEnvironment.getApplication());
		maxed.setMaxWidth(64);
		// With no layout size, the width comes from setMaxWidth and the height from the fallback,
		// 30.
		size = ImageSizeUtils.createImageSize(maxed, 10, 30);
		assertEquals(64, size.getWidth());
		assertEquals(30, size.getHeight());

		DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		// Fallbacks of 0 leave the screen's display metrics as the size.
		size = ImageSizeUtils.createImageSize(new ImageView(RuntimeEnvironment.getApplication()), 0, 0);
		assertEquals(screen.widthPixels, size.getWidth());
		assertEquals(screen.heightPixels, size.getHeight());
	}
}
