/*
 * Tests ViewTransformer.wrap. The wrapper installs itself as the view's animation and is returned
 * again while that animation stays in place. Its applyTransformation gives the set alpha and a
 * matrix that scales about the view's centre and then translates. Replacing the animation makes
 * wrap return a fresh wrapper with alpha 1.
 */
package com.sina.mgp.framework.animation.view.animation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewTransformerTest {
	@Test
	public void wrapAppliesAlphaScaleAndTranslation() {
		View view = new View(RuntimeEnvironment.getApplication());
		view.layout(0, 0, 100, 50);
		ViewTransformer t = ViewTransformer.wrap(view);
		assertSame(t, view.getAnimation());
		assertSame(t, ViewTransformer.wrap(view));
		t.setAlpha(0.5f);
		t.setScaleX(2f);
		t.setScaleY(2f);
		t.setTranslationX(10f);
		t.setTranslationY(-5f);

		Transformation out = new Transformation();
		t.applyTransformation(1f, out);
		assertEquals(0.5f, out.getAlpha(), 0f);
		// scaled around the centre (50, 25), then moved by (10, -5)
		float[] corners = { 0, 0, 100, 50 };
		out.getMatrix().mapPoints(corners);
		// (0,0) is 50 left and 25 above the centre, and scaling by 2 gives (-50,-25). Moving by
		// (10,-5) gives (-40,-30). Likewise (100,50) goes to (150,75), then (160,70).
		assertArrayEquals(new float[] { -40, -30, 160, 70 }, corners, 0.001f);
	}

	@Test
	public void replacedAnimationGetsAFreshWrapper() {
		View view = new View(RuntimeEnvironment.getApplication());
		ViewTransformer first = ViewTransformer.wrap(view);
		first.setAlpha(0.2f);
		view.setAnimation(new AlphaAnimation(0, 1));
		ViewTransformer second = ViewTransformer.wrap(view);
		assertNotSame(first, second);
		// The new wrapper starts at alpha 1 and does not carry the first wrapper's 0.2.
		assertEquals(1f, second.getAlpha(), 0f);
	}
}
