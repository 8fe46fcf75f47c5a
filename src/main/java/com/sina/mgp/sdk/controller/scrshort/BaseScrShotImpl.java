/*
 * Shared capture helpers for the IScreenShot implementations. view2Bitmap(View) renders one view
 * through its drawing cache. view2Bitmap(View[]) draws several views' caches onto one canvas at
 * their screen positions. getWindowDecorViews reads the window manager's view list by reflection
 * and orders it so that windows at the screen origin come first.
 */
package com.sina.mgp.sdk.controller.scrshort;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.lang.reflect.Field;

public abstract class BaseScrShotImpl implements IScreenShot {

	/**
	 * Uses the runtime class name, so each subclass logs under its own name.
	 */
	protected final String TAG = getClass().getName();

	/**
	 * 通过反射获得所有已显示的Windows。包括菜单，对话框，软键盘等。
	 * 
	 * @return Collection of views, or null if not found
	 * @throws Exception
	 */
	protected static View[] getWindowDecorViews() throws Exception {
		// Any reflection failure, such as a missing class or field, is thrown to the caller. The
		// static sWindowManager field is read with a null target.
		Class<?> windowManagerClass = Class
				.forName("android.view.WindowManagerImpl");
		Field viewsField = windowManagerClass.getDeclaredField("mViews");
		Field instanceField = windowManagerClass
				.getDeclaredField("sWindowManager");
		viewsField.setAccessible(true);
		instanceField.setAccessible(true);

		Object instance = instanceField.get(null);
		View[] views = (View[]) viewsField.get(instance);
		if (views != null && views.length >= 0) {
			View[] copy = new View[views.length];
			int index = 0;
			for (View v : views) {
				copy[index++] = v;
			}
			int[] location = new int[2];
			// Each view with a positive offset is shifted to the end while the others keep their
			// order. i-- re-examines the slot that now holds the next view, and len-- stops the
			// moved views from being checked again. Example: [A(0,0), B(10,0), C(0,0)] gives [A,
			// C, B].
			for (int i = 0, len = copy.length; i < len; i++) {
				View v = copy[i];
				v.getLocationOnScreen(location);
				if (location[0] > 0 || location[1] > 0) {
					// 将有偏移的window移到列尾
					for (int j = i + 1; j < copy.length; j++) {
						copy[j - 1] = copy[j];
					}
					copy[copy.length - 1] = v;

					i--;
					len--;
				}
			}
			return copy;
		}

		return null;
	}

	protected static Bitmap view2Bitmap(View view) {
		return view2Bitmap(view, -1, -1, -1, -1, false);
	}

	protected static Bitmap view2Bitmap(View view, int x,
			int y, int width, int height, boolean isCut) {
		Bitmap bitmap = null;
		// The cache is built with autoScale true, then disabled and destroyed once it has been
		// read. If getDrawingCache returns null, the result is null.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache(true);
		Bitmap drawingCache = view.getDrawingCache();
		if (drawingCache != null) {
			if (isCut) {
				try {
					bitmap = Bitmap.createBitmap(drawingCache, x,
							y, width, height);
				} catch (Throwable e) {
					// 裁剪失败时使用完整截图
				}
			}
			// This covers both a failed cut and the case where no cut was asked for.
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(drawingCache);
			}
		}
		view.setDrawingCacheEnabled(false);
		view.destroyDrawingCache();
		return bitmap;
	}

	protected static Bitmap view2Bitmap(View[] views) {
		Bitmap bitmap = null;
		int[] location = new int[2];
		int drawn = 0;
		Paint paint = null;
		Canvas canvas = null;
		for (View v : views) {
			Bitmap viewBitmap = view2Bitmap(v);
			v.getLocationOnScreen(location);
			if (viewBitmap != null) {
				// The first view that yields a bitmap fixes the canvas size to its own width and
				// height. Later views are drawn at their screen coordinates onto that canvas, and
				// anything outside its bounds is clipped. With no bitmaps at all, the method
				// returns null.
				if (canvas == null) {
					drawn = 1;
					bitmap = Bitmap.createBitmap(v.getWidth(),
							v.getHeight(), Bitmap.Config.ARGB_8888);
					canvas = new Canvas(bitmap);
					paint = new Paint();
				}
				canvas.drawBitmap(viewBitmap, location[0],
						location[1], paint);
				// Each per-view bitmap is recycled right after it is drawn.
				viewBitmap.recycle();
			}
		}
		if (drawn != 0) {
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return bitmap;
	}
}
