package com.sina.mgp.sdk.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager that animates its pages as they scroll, reports scrolling with its direction, and
 * reports a tap on the current page as a click. The adapter registers each page with
 * setObjectForPosition.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, RotateDown
	}

	public enum Direction {
		LEFT, RIGHT
	}

	public interface OnScrollListener {
		/** position is the left page; offset runs from 0 to 1 towards the next page. */
		void onScrolled(int position, Direction direction, float offsetPercent);
	}

	public interface OnClickListener {
		void click(int position);
	}

	/** The greatest angle, in degrees, of a page rotating down. */
	private static final float ROTATION = 15f;

	/**
	 * Keyed by position; entries are replaced but never removed.
	 */
	private final Map<Integer, Object> pages = new HashMap<Integer, Object>();
	private TransitionEffect effect = TransitionEffect.Standard;
	private OnScrollListener scrollListener;
	private OnClickListener clickListener;
	/**
	 * -1 before the first scroll, so the first event counts as RIGHT.
	 */
	private int lastPosition = -1;
	private float downX;
	private float downY;

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
	}

	public void setObjectForPosition(Object object, int position) {
		pages.put(position, object);
	}

	public View findViewFromObject(int position) {
		Object object = pages.get(position);
		return object instanceof View ? (View) object : null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		// LEFT only on the event where the left page's index drops. Later events of the same drag
		// see an equal position and report RIGHT again.
		Direction direction = position >= lastPosition ? Direction.RIGHT : Direction.LEFT;
		lastPosition = position;
		if (effect == TransitionEffect.RotateDown) {
			// The left page turns from 0 to 15 degrees as offset goes from 0 to 1, the right page
			// from -15 to 0: offset 0.4 gives 6 and -9.
			rotateDown(findViewFromObject(position), offset * ROTATION);
			rotateDown(findViewFromObject(position + 1), (offset - 1) * ROTATION);
		}
		if (scrollListener != null) {
			scrollListener.onScrolled(position, direction, offset);
		}
		// Effects and the listener come before the pager's own handling of the scroll.
		super.onPageScrolled(position, offset, offsetPixels);
	}

	/** Turns the page about the middle of its bottom edge. */
	private static void rotateDown(View page, float degrees) {
		if (page != null) {
			// Pivots on the middle of the bottom edge, so the top swings.
			page.setPivotX(page.getWidth() * 0.5f);
			page.setPivotY(page.getHeight());
			page.setRotation(degrees);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
			// A release within touch slop of the press on both axes counts as a tap; anything
			// larger is a swipe.
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
				clickListener.click(getCurrentItem());
			}
		}
		// Every event still reaches the pager, so taps do not stop swiping.
		return super.onTouchEvent(event);
	}
}
