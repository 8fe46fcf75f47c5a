package com.sina.mgp.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bitmap scaling and blurring.
 */
public class ImageUtil {

	public enum ScalingLogic {
		/** The whole source, within the target size, keeping its proportions. */
		FIT
	}

	public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, ScalingLogic logic) {
		int w = src.getWidth();
		int h = src.getHeight();
		Rect dstRect;
		// Compares aspect ratios: a source wider than the target fills its width. 400x200 into
		// 100x100 gives 2 > 1, so 100x50.
		if ((float) w / h > (float) dstWidth / dstHeight) {
			// Integer division rounds down; max(1, ...) keeps a very wide source at least one
			// pixel high.
			dstRect = new Rect(0, 0, dstWidth, Math.max(1, dstWidth * h / w));
		} else {
			dstRect = new Rect(0, 0, Math.max(1, dstHeight * w / h), dstHeight);
		}
		// The result has the fitted size, not the target size, and is always ARGB_8888.
		Bitmap scaled = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
		// FILTER_BITMAP_FLAG smooths the pixels while scaling.
		new Canvas(scaled).drawBitmap(src, null, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaled;
	}

	/**
	 * A blurred copy of the bitmap: each pixel becomes the mean of the square of the given
	 * radius around it (a horizontal then a vertical box pass).
	 */
	public static Bitmap fastblur(Context context, Bitmap src, int radius) {
		int w = src.getWidth();
		int h = src.getHeight();
		// One int per pixel, e.g. 4 MB for a 1000x1000 bitmap, twice over with pass.
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] pass = new int[w * h];
		// Horizontal pass: rows of w pixels, pixels 1 apart, rows w apart.
		box(pixels, pass, w, h, 1, w, radius);
		// Vertical pass back into pixels: columns of h pixels, pixels w apart, columns 1 apart.
		box(pass, pixels, h, w, w, 1, radius);
		Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, w, 0, 0, w, h);
		return blurred;
	}

	/** Box-blurs each line of length n (lines stepping by lineStep, pixels by step). */
	private static void box(int[] in, int[] out, int n, int lines, int step, int lineStep, int radius) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < n; i++) {
				int a = 0, r = 0, g = 0, b = 0, count = 0;
				// The window is cut at the edges, so edge pixels average fewer neighbours. Radius
				// 0 copies. Work grows with radius, about (2r+1) reads per pixel per pass.
				for (int k = Math.max(0, i - radius); k <= Math.min(n - 1, i + radius); k++) {
					int p = in[base + k * step];
					// The unsigned shift keeps alpha from going negative.
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					count++;
				}
				// Each channel's mean rounds down.
				out[base + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
			}
		}
	}
}
