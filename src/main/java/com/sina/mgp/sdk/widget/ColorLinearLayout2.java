package com.sina.mgp.sdk.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A row of a list: a horizontal LinearLayout.
 */
public class ColorLinearLayout2 extends LinearLayout {

	/**
	 * Code-only constructor; without a (Context, AttributeSet) one this view cannot be inflated
	 * from XML.
	 */
	public ColorLinearLayout2(Context context) {
		super(context);
	}
}
