/*
 * Robolectric tests that launch the BlueShit activity with StubServer running and check its
 * billing and ad wiring. The first test gives the phone no subscriber id, expects the MM adapter,
 * and checks the analytics log for resume and pause. It then buys twice: once failing with 401,
 * and once, after Purchase.answerPaid(true), succeeding with an order id. The second test drives
 * the static banner and interstitial calls, waiting on the main looper after each one for the
 * layout or log change.
 */
package com.se.blueshit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.adsmogo.adview.AdsMogoLayout;
import com.telmetia.so.BoosoAndroidPay;
import com.telmetia.so.BoosoPayAdapterMM;
import com.telmetia.so.BoosoPayListener;
import com.telmetia.so.Android.BoosoAndroidBannerAd;
import com.telmetia.so.Android.BoosoAndroidFullscreenAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mm.purchasesdk.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import testutil.Logs;
import testutil.MainLooper;
import testutil.Views;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sina.mgp.sdk.Session")
public class GameShellTest {

	/** Writes down each result with its map. */
	public static class Results extends BoosoPayListener {
		/**
		 * Each entry holds the map's toString, so the assertions compare formatted text such as
		 * failed 401 {pay_state=buy_fail}.
		 */
		public final List<String> heard = new ArrayList<String>();

		public void payFailed(Map<String, String> map, int code, String message) {
			heard.add("failed " + code + " " + map);
		}

		public void paySuccess(Map<String, String> map) {
			heard.add("success " + map);
		}

		public void payCancel(Map<String, String> map) {
			heard.add("cancel " + map);
		}

		public void QueryCallBack(Map<String, String> map) {
			heard.add("query " + map);
		}
	}

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	static void subscriber(String imsi) {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// Sets the subscriber id the shadowed TelephonyManager reports. The first test passes null
		// and then expects the MM adapter.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
	}

	@Test
	public void launcherStartsTheShellAndBuysThroughTheCarriersAdapter() throws Exception {
		subscriber(null);
		ActivityController<BlueShit> controller = Robolectric.buildActivity(BlueShit.class).setup();
		BlueShit game = controller.get();
		assertTrue(game.payAdapter instanceof BoosoPayAdapterMM);
		List<String> told = Logs.of("TalkingDataGA");
		assertTrue(told.contains("resume"));
		controller.pause();
		told = Logs.of("TalkingDataGA");
		// After pause, the latest analytics entry must be pause.
		assertEquals("pause", told.get(told.size() - 1));

		final Results results = new Results();
		game.payAdapter.buyGameCharges("30000001", "gold", results);
		MainLooper.waitFor(() -> results.heard.size() == 1);
		// The first purchase fails with code 401 and a map holding only pay_state.
		assertEquals("failed 401 {" + BoosoAndroidPay.PAY_STATE_STRING + "=" + BoosoAndroidPay.PAY_STATE_BUYFAIL_STRING
				+ "}", results.heard.get(0));

		// The paid answer is reset in finally, so a timed-out wait does not leave it on for later
		// tests.
		Purchase.answerPaid(true);
		try {
			game.payAdapter.buyGameCharges("30000001", "gold", results);
			MainLooper.waitFor(() -> results.heard.size() == 2);
		} finally {
			Purchase.answerPaid(false);
		}
		assertTrue(results.heard.get(1), results.heard.get(1).startsWith("success "));
		// The order id must start with the fixed prefix 300000000000-.
		assertTrue(results.heard.get(1).contains(BoosoAndroidPay.PAYMENT_ORDERID_STRING + "=300000000000-"));
		assertTrue(results.heard.get(1).contains(BoosoAndroidPay.PAY_STATE_STRING + "=" + BoosoAndroidPay.PAY_STATE_BUYSUCESS_STRING));
		assertEquals("0000000000", BoosoPayAdapterMM.LoadChannelID(game));
	}

	@Test
	public void launcherPlacesTheBannerOnOneLayerAndShowsTheInterstitial() throws Exception {
		BlueShit game = Robolectric.buildActivity(BlueShit.class).setup().get();
		BoosoAndroidBannerAd.setMagoKey("banner-key");
		BoosoAndroidBannerAd.showBanner();
		MainLooper.waitFor(() -> banner(game) != null);
		final AdsMogoLayout banner = banner(game);
		assertEquals("banner banner-key", Logs.of("AdsMogo").get(0));
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The banner's bottom equals its parent's height, so it sits at the bottom edge.
		assertEquals(((View) banner.getParent()).getHeight(), banner.getBottom());

		BoosoAndroidBannerAd.setBannerPostion(15, 40, 200, 50);
		// The position is applied later on the main looper, so the test waits for the width before
		// checking left 15, top 40 and size 200x50.
		MainLooper.waitFor(() -> banner.getWidth() == 200);
		assertEquals("15 40 200x50", banner.getLeft() + " " + banner.getTop() + " " + banner.getWidth() + "x"
				+ banner.getHeight());

		BoosoAndroidBannerAd.hideBanner();
		MainLooper.waitFor(() -> banner.getVisibility() == View.GONE);
		BoosoAndroidBannerAd.showBanner();
		MainLooper.waitFor(() -> banner.getVisibility() == View.VISIBLE);
		BoosoAndroidBannerAd.bannerRemove();
		// bannerRemove takes the banner out of the view tree. The next showBanner adds one again,
		// and the content view still has a single child.
		MainLooper.waitFor(() -> banner(game) == null);
		BoosoAndroidBannerAd.showBanner();
		MainLooper.waitFor(() -> banner(game) != null);
		assertEquals(1, ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount());

		BoosoAndroidFullscreenAd.setMagoKey("full-key");
		BoosoAndroidFullscreenAd.showFull();
		BoosoAndroidFullscreenAd.cancelFull();
		// Five AdsMogo entries are expected; entries 2 to 4 must be the interstitial's init, show
		// and cancel, in that order.
		MainLooper.waitFor(() -> Logs.of("AdsMogo").size() == 5);
		assertEquals("[interstitial init " + game + ", interstitial full-key show true, interstitial full-key cancel]",
				Logs.of("AdsMogo").subList(2, 5).toString());
	}

	private static AdsMogoLayout banner(BlueShit game) {
		return Views.first(game.getWindow().getDecorView(), AdsMogoLayout.class);
	}
}
