package com.sina.mgp.sdk.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame for one page of a JazzyViewPager.
 */
public class OutlineContainer extends FrameLayout {

	/**
	 * Code-only constructor; with no AttributeSet constructor this frame can't be inflated from
	 * XML.
	 */
	public OutlineContainer(Context context) {
		super(context);
	}
}
