package com.sina.mgp.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

/**
 * A frame for one page of a JazzyViewPager that draws an outline around it.
 */
public class OutlineContainer extends FrameLayout {
	private final Paint outline = new Paint();

	public OutlineContainer(Context context) {
		super(context);
		outline.setColor(0xffffffff);
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(2);
		setWillNotDraw(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, outline);
	}
}
