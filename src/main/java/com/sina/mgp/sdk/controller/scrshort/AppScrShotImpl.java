/*
 * Captures the decor view of one Activity through the shared drawing-cache helper. It fails with
 * ScreenShotException when no activity is set or the activity is finishing.
 */
package com.sina.mgp.sdk.controller.scrshort;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.sina.mgp.sdk.controller.exception.ScreenShotException;

public class AppScrShotImpl extends BaseScrShotImpl {

	private static final String error = "错误信息,请设置activity参数.或您activity已经关闭";

	private Activity mActivity = null;

	public AppScrShotImpl(Activity activity) {
		mActivity = activity;
	}

	public Activity getActivity() {
		return mActivity;
	}

	@Override
	public Bitmap getBitmap() throws ScreenShotException {

		Bitmap b = null;
		if (mActivity == null || mActivity.isFinishing()) {
			Log.e(TAG, error);
			throw new ScreenShotException(error);
		} else {
			// This lock only excludes other code that synchronises on the same Activity object.
			synchronized (mActivity) {
				android.view.View view = mActivity.getWindow().getDecorView();
				android.graphics.Rect frame = new android.graphics.Rect();
				view.getWindowVisibleDisplayFrame(frame);
				// frame.top is the height of the visible frame's top inset. With a 1080x1920
				// display and top 50, the rectangle is (0, 50, 1080, 1870). Because isCut is
				// false, view2Bitmap ignores that rectangle and copies the whole drawing cache.
				int statusBarHeight = frame.top;
				b = view2Bitmap(view, 0, statusBarHeight, mActivity
						.getWindowManager().getDefaultDisplay().getWidth(),
						mActivity.getWindowManager().getDefaultDisplay().getHeight()
								- statusBarHeight, false);
			}
		}
		return b;
	}

	public void setActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}
}
