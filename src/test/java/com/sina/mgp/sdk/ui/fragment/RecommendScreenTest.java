/*
 * Robolectric tests check the recommended-games screen opened through RecommendAPI. open builds
 * RecommendGameActivity from the captured intent and waits until the fragment's pager has an
 * adapter or the activity finishes. The tests check one page and one dot per game and that the dot
 * follows the pager. They check where a tap leads: an installed game is launched, and otherwise
 * the wallet app's detail link or the browser is opened. They also check that an empty list shows
 * a message and closes the screen.
 */
package com.sina.mgp.sdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.sina.mgp.sdk.api.RecommendAPI;
import com.sina.mgp.sdk.ui.RecommendGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testutil.MainLooper;
import testutil.Sessions;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sina.mgp.sdk.Session")
public class RecommendScreenTest {
	Activity host;

	@Before
	public void setUp() throws Exception {
		Sessions.signedIn("appkey-1", "42", "token-42");
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private RecommendGameActivity open(String appkey) throws Exception {
		RecommendAPI.openRecommendUI(host, appkey);
		Intent intent = shadowOf(host).getNextStartedActivity();
		final RecommendGameActivity activity = Robolectric.buildActivity(RecommendGameActivity.class, intent).setup()
				.get();
		// Finishing counts as done too, because an empty list closes the screen before any adapter
		// is set.
		MainLooper.waitFor(() -> activity.isFinishing() || fragment(activity).getPager().getAdapter() != null);
		return activity;
	}

	private static RecommendGameFragment fragment(RecommendGameActivity activity) {
		// The fragment is looked up by the activity's root content id.
		return (RecommendGameFragment) activity.getSupportFragmentManager().findFragmentById(activity.getRootContentId());
	}

	private static int selectedDot(RecommendGameFragment fragment) {
		// Returns the index of the dot showing the selected drawable, or -1 if none does.
		int selected = fragment.getDrawable("sinasdk_mgp_point_select");
		int found = -1;
		for (int i = 0; i < fragment.pointLayout.getChildCount(); i++) {
			ImageView dot = (ImageView) fragment.pointLayout.getChildAt(i);
			if (shadowOf(dot.getDrawable()).getCreatedFromResId() == selected) {
				found = i;
			}
		}
		return found;
	}

	/**
	 * A down and an up at the same point 10 ms apart act as a tap on the current page.
	 */
	private static void tap(RecommendGameFragment fragment) {
		long now = SystemClock.uptimeMillis();
		fragment.getPager().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		fragment.getPager().dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	/**
	 * launchable also registers a launcher activity for the package, so a launch intent for it can
	 * be resolved.
	 */
	private static void install(String packageName, int versionCode, boolean launchable) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		pm.installPackage(info);
		if (launchable) {
			ResolveInfo resolve = new ResolveInfo();
			resolve.activityInfo = new ActivityInfo();
			resolve.activityInfo.packageName = packageName;
			resolve.activityInfo.name = packageName + ".Main";
			pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(packageName), resolve);
		}
	}

	@Test
	public void showsAPageAndADotPerGameAndMovingSelectsTheNextDot() throws Exception {
		RecommendGameFragment fragment = fragment(open("appkey-1"));
		assertEquals(3, fragment.getPager().getAdapter().getCount());
		assertEquals(3, fragment.pointLayout.getChildCount());
		assertEquals(0, selectedDot(fragment));
		// The recommendations are requested with the app key the screen was opened with.
		assertEquals("appkey-1", StubServer.received("/api/mgp/app/recommend.json").get(0).params.get("appkey"));
		fragment.getPager().setCurrentItem(1);
		assertEquals(1, selectedDot(fragment));
	}

	@Test
	public void aTapOpensTheInstalledGameElseTheWalletOrTheBrowser() throws Exception {
		RecommendGameActivity activity = open("appkey-1");
		RecommendGameFragment fragment = fragment(activity);
		install("com.example.skyrun", 1, true);
		tap(fragment);
		// The installed, launchable game is started through the application context.
		assertEquals("com.example.skyrun", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getComponent().getPackageName());

		// The second game, g2, is not installed, so the tap opens its web page.
		fragment.getPager().setCurrentItem(1, false);
		tap(fragment);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://mgp-api.example/game/g2", browser.getDataString());

		// Once the wallet package is installed, the same tap opens its game-detail link for g2
		// instead of the browser.
		install("com.sina.weibo", 200, false);
		tap(fragment);
		Intent wallet = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.sina.weibo", wallet.getPackage());
		assertEquals("sinaweibo://gamedetail?appkey=g2", wallet.getDataString());
	}

	@Test
	public void anEmptyListShowsTheMessageAndCloses() throws Exception {
		// The stub server has no games for this app key.
		RecommendGameActivity activity = open("appkey-without-games");
		assertEquals("No games to recommend yet", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
