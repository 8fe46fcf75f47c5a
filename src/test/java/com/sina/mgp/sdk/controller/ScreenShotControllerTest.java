/*
 * Captures a laid-out view and an activity window through ScreenShotController, and checks that
 * each is saved as a JPEG of the right size in the screenshot directory. Before each test, setUp
 * points DirectoryManager at a temporary folder and creates its directories, so saved files land
 * there. The take helper runs one capture and waits until the listener holds two events. Captures
 * with no bitmap or no view must end in onFailure with their own messages, and BitmapBlurrer must
 * shrink to its target size and blur edges.
 */
package com.sina.mgp.sdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.sina.mgp.framework.storage.dir.DirType;
import com.sina.mgp.framework.storage.dir.DirectoryContextExample;
import com.sina.mgp.framework.storage.dir.DirectoryManager;
import com.sina.mgp.sdk.BitmapBlurrer;
import com.sina.mgp.sdk.controller.exception.ScreenShotException;
import com.sina.mgp.sdk.controller.listener.OnScreenShotListener;
import com.sina.mgp.sdk.controller.scrshort.AppScrShotImpl;
import com.sina.mgp.sdk.controller.scrshort.IScreenShot;
import com.sina.mgp.sdk.controller.scrshort.ScreenShotInfo;
import com.sina.mgp.sdk.controller.scrshort.ViewScrShotImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testutil.MainLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShotControllerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Records callbacks in order and keeps the info or exception for later checks.
	 */
	static class Heard implements OnScreenShotListener {
		final List<String> events = new ArrayList<String>();
		ScreenShotInfo info;
		ScreenShotException failure;

		public void onStart() {
			events.add("start");
		}

		public void onComplete(ScreenShotInfo info) {
			events.add("complete");
			this.info = info;
		}

		public void onFailure(ScreenShotException e) {
			events.add("failure");
			failure = e;
		}
	}

	@Before
	public void setUp() {
		// This must run before createAll and any capture, since the saved file's parent is
		// compared with the SCREENSHOT directory.
		DirectoryManager.init(new DirectoryContextExample(tmp.getRoot().getPath()));
		DirectoryManager.getInstance().createAll();
	}

	private Heard take(IScreenShot shot) throws Exception {
		final Heard heard = new Heard();
		new ScreenShotController().takeScreenshot(shot, heard);
		// Each capture ends with start plus either complete or failure, so two events mark the
		// end.
		MainLooper.waitFor(() -> heard.events.size() == 2);
		return heard;
	}

	private static void assertSavedAs(Heard heard, int width, int height) {
		assertEquals("[start, complete]", heard.events.toString());
		File file = new File(heard.info.getSavePath());
		assertEquals(DirectoryManager.getInstance().getDir(DirType.SCREENSHOT), file.getParentFile());
		// The name must be "screenshot-", then digits, then ".jpg".
		assertTrue(file.getName().matches("screenshot-\\d+\\.jpg"));
		// Decoding the file proves it is a readable image with the expected width and height.
		Bitmap saved = BitmapFactory.decodeFile(file.getPath());
		assertEquals(width, saved.getWidth());
		assertEquals(height, saved.getHeight());
	}

	@Test
	public void viewAndActivityAreCapturedToJpegFiles() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View view = new View(activity);
		view.setBackgroundColor(Color.RED);
		FrameLayout root = new FrameLayout(activity);
		root.addView(view, new FrameLayout.LayoutParams(120, 80));
		activity.setContentView(root);
		// Measuring and laying out by hand fixes the view at 120 by 80, whether or not the
		// activity has laid out its root yet.
		view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 120, 80);
		assertSavedAs(take(new ViewScrShotImpl(view)), 120, 80);

		View decor = activity.getWindow().getDecorView();
		// The window capture takes the decor view's full size.
		assertSavedAs(take(new AppScrShotImpl(activity)), decor.getWidth(), decor.getHeight());
	}

	@Test
	public void noBitmapEndsInOnFailure() throws Exception {
		// A view that was never measured has zero size, so no bitmap is made and the failure
		// carries the generic message.
		Heard unsized = take(new ViewScrShotImpl(new View(RuntimeEnvironment.getApplication())));
		assertEquals("[start, failure]", unsized.events.toString());
		assertEquals("截图失败", unsized.failure.getMessage());

		// A null view fails with its own separate message.
		Heard noView = take(new ViewScrShotImpl(null));
		assertEquals("[start, failure]", noView.events.toString());
		assertEquals("请设置您需要截图的view参数.", noView.failure.getMessage());
	}

	@Test
	public void blurrerScalesToTheTargetSizeAndBlurs() {
		// The source is 200 by 100, with a black left half and a white right half.
		Bitmap src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.BLACK);
		for (int x = 100; x < 200; x++)
			for (int y = 0; y < 100; y++)
				src.setPixel(x, y, Color.WHITE);
		// Scaled to 40 by 20, the black-white border falls at x = 20, and blurring mixes it to a
		// red value strictly between 40 and 215. The pixel at x = 0 stays pure black.
		Bitmap blurred = new BitmapBlurrer(RuntimeEnvironment.getApplication(), 40, 20).scaleAndBlur(src);
		assertEquals(40, blurred.getWidth());
		assertEquals(20, blurred.getHeight());
		int edge = Color.red(blurred.getPixel(20, 10));
		assertTrue("edge " + edge, edge > 40 && edge < 215);
		assertEquals(0, Color.red(blurred.getPixel(0, 10)));
		// A null source gives null back rather than throwing.
		assertEquals(null, new BitmapBlurrer(RuntimeEnvironment.getApplication(), 40, 20).scaleAndBlur(null));
	}
}
