package com.sina.mgp.sdk.controller.scrshort;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.sina.mgp.sdk.controller.exception.ScreenShotException;

/**
 * Captures a single View through the base drawing-cache helper. It throws ScreenShotException when
 * no view is set, and can return null if the view yields no drawing cache.
 */
public class ViewScrShotImpl extends BaseScrShotImpl {

	private static final String error = "请设置您需要截图的view参数.";

	private View view = null;

	public ViewScrShotImpl(View view) {
		super();
		this.view = view;
	}

	@Override
	public Bitmap getBitmap() throws ScreenShotException {
		// The missing-view case is logged at debug level, unlike the other implementations, which
		// log at error level.
		if (view == null) {
			Log.d(TAG, error);
			throw new ScreenShotException(error);
		} else {
			return view2Bitmap(view);
		}
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
}
