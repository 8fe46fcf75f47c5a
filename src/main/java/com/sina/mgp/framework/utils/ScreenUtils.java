/*
 * Turns density-independent pixels into pixels and builds plain-colour backgrounds for a view's
 * states.
 */
package com.sina.mgp.framework.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class ScreenUtils {

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A background of plain colours for a view's states; a colour of 0 leaves that state
	 * transparent.
	 */
	public static Drawable getSelector(Context context, int normal, int pressed, int focused, int disabled) {
		// A StateListDrawable uses the first state set that matches, so pressed comes before
		// focused, then plain enabled, and the empty set last catches the disabled view.
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
				new ColorDrawable(pressed));
		selector.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused },
				new ColorDrawable(focused));
		selector.addState(new int[] { android.R.attr.state_enabled }, new ColorDrawable(normal));
		selector.addState(new int[] {}, new ColorDrawable(disabled));
		return selector;
	}
}
