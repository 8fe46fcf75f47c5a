/*
 * Draws 28 index characters evenly down the view's height and, on each touch, maps the finger's
 * height to one of them. It shows that character in an optional overlay text view and scrolls an
 * optional list to its adapter's matching section. The list and overlay come through the two
 * setters and may stay null. Lifting or cancelling the touch hides the overlay.
 */
package com.sina.mgp.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * The A-Z index beside a list: touching a letter shows it in the overlay text and moves the list
 * to that letter's section (the list's adapter is a SectionIndexer).
 */
public class SideBar extends View {
	private static final char[] LETTERS = "!ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;
	private TextView overlay;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setTextView(TextView overlay) {
		this.overlay = overlay;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The slot is the finger's share of the height times 28. On a 560-pixel bar, y = 105 gives
		// 105 / 560 * 28 = 5.25, so slot 5, the letter E.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// A drag past either end gives a negative y or one beyond the height, so the slot is
		// clamped to 0..27.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (overlay != null)
				overlay.setVisibility(View.GONE);
			return true;
		}
		if (overlay != null) {
			overlay.setText(String.valueOf(LETTERS[index]));
			overlay.setVisibility(View.VISIBLE);
		}
		if (listView != null && listView.getAdapter() instanceof SectionIndexer) {
			// getPositionForSection takes an int, so the adapter receives the character's code as
			// the section number, for example 65 for A.
			int position = ((SectionIndexer) listView.getAdapter()).getPositionForSection(LETTERS[index]);
			// A negative answer leaves the list where it is.
			if (position >= 0) {
				listView.setSelection(position);
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float step = (float) getHeight() / LETTERS.length;
		paint.setColor(0xff555555);
		paint.setTextSize(step * 0.8f);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			// Each character gets a band one step tall, with its baseline a fifth of a step above
			// the band's bottom and text 0.8 of a step high.
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, step * (i + 1) - step * 0.2f, paint);
		}
	}
}
