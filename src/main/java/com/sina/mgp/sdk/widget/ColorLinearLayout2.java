package com.sina.mgp.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

/**
 * A row of a list: a horizontal LinearLayout with a divider line along its bottom.
 */
public class ColorLinearLayout2 extends LinearLayout {
	private final Paint divider = new Paint();

	public ColorLinearLayout2(Context context) {
		super(context);
		divider.setColor(0xffdddddd);
		setWillNotDraw(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, divider);
	}
}
