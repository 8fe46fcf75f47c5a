package com.sina.mgp.framework.animation.view;

import android.view.View;

import com.sina.mgp.framework.animation.view.animation.ViewTransformer;

/**
 * Sets a view's alpha and scale: through the view itself, or through a ViewTransformer where the
 * platform is older than Honeycomb and the view has no such properties.
 */
public final class ViewHelper {
	private ViewHelper() {
	}

	public static void setAlpha(View view, float alpha) {
		// View.setAlpha and setScaleX/Y exist only from API level 11. Older platforms get the same
		// effect through the transformer that wraps the view.
		if (ViewTransformer.preHoneycomb) {
			ViewTransformer.wrap(view).setAlpha(alpha);
		} else {
			view.setAlpha(alpha);
		}
	}

	public static void setScaleX(View view, float scaleX) {
		if (ViewTransformer.preHoneycomb) {
			ViewTransformer.wrap(view).setScaleX(scaleX);
		} else {
			view.setScaleX(scaleX);
		}
	}

	public static void setScaleY(View view, float scaleY) {
		if (ViewTransformer.preHoneycomb) {
			ViewTransformer.wrap(view).setScaleY(scaleY);
		} else {
			view.setScaleY(scaleY);
		}
	}
}
