package com.sina.mgp.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that shows it is waiting: the text, then one to three dots in turn.
 */
public class LoaddingTv extends TextView {
	private String text = "";
	private int delay;
	private int dots;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Cycles 1, 2, 3, 1, and from 0 the first tick gives 1.
			dots = dots % 3 + 1;
			setText(text + "...".substring(0, dots));
			// Reposts itself until stop; a delay of 0 reposts at once.
			postDelayed(this, delay);
		}
	};

	public LoaddingTv(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the text, adding a dot every delay milliseconds. */
	public void start(String text, int delay) {
		// Stops first, so a second start does not run two loops.
		stop();
		this.text = text;
		this.delay = delay;
		dots = 0;
		// The first frame, with one dot, shows at once.
		tick.run();
	}

	public void stop() {
		// The text stays as last shown.
		removeCallbacks(tick);
	}
}
