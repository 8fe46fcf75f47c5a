package com.telmetia.so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.interstitial.AdsMogoInterstitialManager;
import com.se.blueshit.GameShellTest.Results;
import com.telmetia.so.Android.BoosoAndroidBannerAd;
import com.telmetia.so.Android.BoosoAndroidFullscreenAd;
import com.telmetia.so.Android.BoosoAndroidStatistics;
import com.telmetia.so.Android.BoosoAndroidUniqueIdentifier;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.MainLooper;
import testutil.Views;

@RunWith(RobolectricTestRunner.class)
public class GameShellPartsTest {
	Cocos2dxActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		BoosoAndroidUniqueIdentifier.setActivity(activity);
		TalkingDataGA.told.clear();
	}

	void subscriber(String imsi) {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
	}

	@Test
	public void providerNameForEachCarrierPrefixAndForNoSim() {
		String[][] cases = { { "460001234", "中国移动" }, { "460021234", "中国移动" }, { "460071234", "中国移动" },
				{ "460011234", "中国联通" }, { "460031234", "中国电信" }, { "310150123", "其他网络" }, { null, "其他网络" } };
		for (String[] c : cases) {
			subscriber(c[0]);
			assertEquals(c[0], c[1], BoosoAndroidUniqueIdentifier.getProvidersName());
		}
	}

	@Test
	public void unicomAdapterReportsItsThreeResults() throws Exception {
		subscriber("460011234");
		BoosoPayAdapter adapter = BoosoAndroidPay.createAdapter(activity);
		assertTrue(adapter instanceof BoosoPayAdapterUNICOM);
		final Results results = new Results();
		String state = BoosoAndroidPay.PAY_STATE_STRING + "=";
		try {
			adapter.buyGameCharges("001", "gold", results);
			MainLooper.waitFor(() -> results.heard.size() == 1);
			Utils.answer(9, "paid");
			adapter.buyGameCharges("001", "gold", results);
			MainLooper.waitFor(() -> results.heard.size() == 2);
			Utils.answer(3, "cancelled");
			adapter.buyGameCharges("001", "gold", results);
			MainLooper.waitFor(() -> results.heard.size() == 3);
		} finally {
			Utils.answer(2, "not paid");
		}
		assertEquals("failed 2 {" + state + BoosoAndroidPay.PAY_STATE_BUYFAIL_STRING + "}", results.heard.get(0));
		assertEquals("success {" + state + BoosoAndroidPay.PAY_STATE_BUYSUCESS_STRING + "}", results.heard.get(1));
		assertEquals("cancel {" + state + BoosoAndroidPay.PAY_STATE_BUYCANCEL_STRING + "}", results.heard.get(2));
	}

	@Test
	public void queryCallbackTellsBoughtFromFailed() {
		IAPListener listener = new IAPListener(activity, new IAPHandler(activity));
		Results results = new Results();
		listener.SetListener(results);
		HashMap<String, String> bought = new HashMap<String, String>();
		bought.put("OrderId", "o1");
		listener.onQueryFinish(101, bought);
		listener.onQueryFinish(404, null);
		String state = "query {" + BoosoAndroidPay.PAY_STATE_STRING + "=";
		assertEquals(state + BoosoAndroidPay.PAY_STATE_QUERYHASBUY_STRING + "}", results.heard.get(0));
		assertEquals(state + BoosoAndroidPay.PAY_STATE_QUERY_FAIL_STRING + "}", results.heard.get(1));
	}

	@Test
	public void bannerShowsHidesMovesAndGoesAndInterstitialShowsAndCancels() throws Exception {
		BoosoAndroidBannerAd.instance().setActivity(activity);
		BoosoAndroidBannerAd.setMagoKey("banner-key");
		BoosoAndroidBannerAd.showBanner();
		MainLooper.waitFor(() -> true);
		AdsMogoLayout banner = findBanner();
		assertEquals("banner-key", banner.appKey);
		assertSame(BoosoAndroidBannerAd.instance(), banner.getAdsMogoListener());
		assertEquals(View.VISIBLE, banner.getVisibility());

		BoosoAndroidBannerAd.hideBanner();
		MainLooper.waitFor(() -> true);
		assertEquals(View.GONE, banner.getVisibility());

		BoosoAndroidBannerAd.setBannerPostion(10, 20, 300, 50);
		MainLooper.waitFor(() -> true);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findBanner().getLayoutParams();
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(300, params.width);
		assertEquals(50, params.height);

		BoosoAndroidBannerAd.bannerRemove();
		MainLooper.waitFor(() -> true);
		assertNull(findBanner());

		BoosoAndroidFullscreenAd.instance().setActivity(activity);
		BoosoAndroidFullscreenAd.setMagoKey("full-key");
		MainLooper.waitFor(() -> true);
		assertSame(activity, AdsMogoInterstitialManager.getInitActivity());
		AdsMogoInterstitialManager.Interstitial full = AdsMogoInterstitialManager.shareInstance()
				.adsMogoInterstitialByAppKey("full-key");
		BoosoAndroidFullscreenAd.showFull();
		MainLooper.waitFor(() -> true);
		assertTrue(full.showing);
		BoosoAndroidFullscreenAd.cancelFull();
		MainLooper.waitFor(() -> true);
		assertFalse(full.showing);
	}

	private AdsMogoLayout findBanner() {
		return Views.first(activity.getWindow().getDecorView(), AdsMogoLayout.class);
	}

	@Test
	public void statisticsKeepAccountFieldsAndChargesOfTheSamePayIdOnly() {
		subscriber("460001234");
		BoosoAndroidStatistics.androidStatistics = null;
		BoosoAndroidStatistics stats = BoosoAndroidStatistics.InitStatistics(activity);
		assertEquals("init YOUR_TALKINGDATA_APP_ID 中国移动", TalkingDataGA.told.get(0));
		BoosoAndroidStatistics.setAccountType(0);
		assertEquals(TDGAAccount.AccountType.SINA_WEIBO, TDGAAccount.current.accountType);
		BoosoAndroidStatistics.setAccountType(5);
		assertEquals(TDGAAccount.AccountType.TYPE1, TDGAAccount.current.accountType);
		BoosoAndroidStatistics.setGender("m");
		assertEquals(TDGAAccount.Gender.MALE, TDGAAccount.current.gender);
		BoosoAndroidStatistics.setGender("M");
		assertEquals(TDGAAccount.Gender.FEMALE, TDGAAccount.current.gender);
		BoosoAndroidStatistics.setAccountName("ann");
		BoosoAndroidStatistics.setLevel(7);
		BoosoAndroidStatistics.setAge(30);
		BoosoAndroidStatistics.SetServerName("s1");
		TDGAAccount account = TDGAAccount.current;
		assertEquals("ann 7 30 s1", account.accountName + " " + account.level + " " + account.age + " " + account.gameServer);

		TalkingDataGA.told.clear();
		stats.statisticsOfPayID("gold");
		String order = stats.orderIdString;
		assertTrue(order.startsWith("gold"));
		assertEquals("charge request " + order + " gold 0.0 CNY 6.0 Platform_SDK", TalkingDataGA.told.get(0));
		stats.paySucess("silver");
		assertEquals(1, TalkingDataGA.told.size());
		stats.paySucess("gold");
		assertEquals("charge success " + order, TalkingDataGA.told.get(1));
	}
}
