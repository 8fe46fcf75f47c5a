package com.sina.mgp.framework.animation.view;

import android.view.View;

import com.sina.mgp.framework.animation.view.animation.ViewTransformer;

/**
 * Sets a view's alpha and scale: through the view itself, or through a ViewTransformer where the
 * platform is older than Honeycomb and the view has no such properties.
 */
public final class a_2 {
	private a_2() {
	}

	/** Alpha. */
	public static void a(View view, float alpha) {
		if (ViewTransformer.preHoneycomb) {
			ViewTransformer.wrap(view).setAlpha(alpha);
		} else {
			view.setAlpha(alpha);
		}
	}

	/** Horizontal scale. */
	public static void g(View view, float scaleX) {
		if (ViewTransformer.preHoneycomb) {
			ViewTransformer.wrap(view).setScaleX(scaleX);
		} else {
			view.setScaleX(scaleX);
		}
	}

	/** Vertical scale. */
	public static void h(View view, float scaleY) {
		if (ViewTransformer.preHoneycomb) {
			ViewTransformer.wrap(view).setScaleY(scaleY);
		} else {
			view.setScaleY(scaleY);
		}
	}
}
