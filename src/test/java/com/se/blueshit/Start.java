package com.se.blueshit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * The start: runs the launcher under Robolectric with the stand-in server up, and prints what the
 * screen and the log show. Not a test; run it by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer.start();
		// Sends log output to the console alongside the printout.
		ShadowLog.stream = System.out;
		System.out.println("== starting " + BlueShit.class.getName());
		try {
			Activity activity = Robolectric.buildActivity(BlueShit.class).setup().get();
			System.out.println("== screen:");
			print(activity.getWindow().getDecorView(), "  ");
		} catch (Throwable t) {
			System.out.println("== the start ended: " + t);
		}
	}

	/**
	 * Depth-first dump, two more spaces per level; TextViews show their text in quotes.
	 */
	private static void print(View view, String indent) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
