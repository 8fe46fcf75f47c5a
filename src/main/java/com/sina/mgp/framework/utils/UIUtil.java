package com.sina.mgp.framework.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dimension conversions, from the context given at start.
 */
public class UIUtil {
	/**
	 * Null until initUIUtil has run.
	 */
	private static UIUtil instance;
	private final Context context;

	private UIUtil(Context context) {
		// Keeps the application context when there is one, so the instance does not hold an
		// activity.
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	public static synchronized void initUIUtil(Context context) {
		instance = new UIUtil(context);
	}

	public static UIUtil getInstance() {
		return instance;
	}

	/**
	 * Read on each call rather than kept, so sizes are taken at the time of asking.
	 */
	private DisplayMetrics metrics() {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * The pixel size of a dimension resource.
	 */
	public int getDipToPx(int dimenId) {
		return context.getResources().getDimensionPixelSize(dimenId);
	}

	public int getmScreenWidth() {
		return metrics().widthPixels;
	}

	public int getmScreenHeight() {
		return metrics().heightPixels;
	}

	/**
	 * @param portrait true for the width the screen has held upright
	 */
	public int getmScreenWidth(boolean portrait) {
		// Upright width is the shorter side: 1920x1080 and 1080x1920 both give 1080.
		return portrait ? Math.min(metrics().widthPixels, metrics().heightPixels) : getmScreenWidth();
	}

	/**
	 * @param portrait true for the height the screen has held upright
	 */
	public int getmScreenHeight(boolean portrait) {
		// Upright height is the longer side: both orientations above give 1920.
		return portrait ? Math.max(metrics().widthPixels, metrics().heightPixels) : getmScreenHeight();
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Gives 0 when the platform has no such dimen.
		return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
	}
}
