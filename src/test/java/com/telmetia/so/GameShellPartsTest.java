/*
 * Robolectric tests cover the game shell's carrier-name lookup, the unicom payment adapter, the
 * in-app query listener and the statistics reporter. The activity's telephony service is given a
 * subscriber id for each case, and that id picks the carrier. Payment and query outcomes are
 * gathered as strings by the shared Results collector, and statistics are checked through the log
 * lines written under the analytics tag.
 */
package com.telmetia.so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.se.blueshit.GameShellTest.Results;
import com.telmetia.so.Android.BoosoAndroidStatistics;
import com.telmetia.so.Android.BoosoAndroidUniqueIdentifier;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import testutil.Logs;
import testutil.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class GameShellPartsTest {
	Cocos2dxActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		// The identifier reads carrier data through this activity, whose telephony service
		// subscriber sets.
		BoosoAndroidUniqueIdentifier.setActivity(activity);
	}

	void subscriber(String imsi) {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
	}

	@Test
	public void providerNameForEachCarrierPrefixAndForNoSim() {
		// The 46000, 46001 and 46003 prefixes each map to a carrier name; any other id, and no SIM
		// at all (null), gives the "other network" name.
		String[][] cases = { { "460001234", "中国移动" },
				{ "460011234", "中国联通" }, { "460031234", "中国电信" }, { "310150123", "其他网络" }, { null, "其他网络" } };
		for (String[] c : cases) {
			subscriber(c[0]);
			// c[0] labels a failing case with the subscriber id.
			assertEquals(c[0], c[1], BoosoAndroidUniqueIdentifier.getProvidersName());
		}
	}

	@Test
	public void unicomAdapterReportsItsThreeResults() throws Exception {
		subscriber("460011234");
		// A 46001 subscriber makes createAdapter return the unicom adapter.
		BoosoPayAdapter adapter = BoosoAndroidPay.createAdapter(activity);
		assertTrue(adapter instanceof BoosoPayAdapterUNICOM);
		final Results results = new Results();
		// Each result is recorded as "<kind> {<state key>=<state value>}".
		String state = BoosoAndroidPay.PAY_STATE_STRING + "=";
		try {
			adapter.buyGameCharges("001", "gold", results);
			MainLooper.waitFor(() -> results.heard.size() == 1);
			// Sets how the next purchase is answered: 9 is reported as success and 3 as cancel.
			Utils.answer(9, "paid");
			adapter.buyGameCharges("001", "gold", results);
			MainLooper.waitFor(() -> results.heard.size() == 2);
			Utils.answer(3, "cancelled");
			adapter.buyGameCharges("001", "gold", results);
			MainLooper.waitFor(() -> results.heard.size() == 3);
		} finally {
			// Puts back answer 2, the one the first purchase here was reported with as a failure,
			// even if a wait fails.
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
		// Code 101 with an order map is reported as already bought; 404 with no map is reported as
		// a query failure.
		listener.onQueryFinish(101, bought);
		listener.onQueryFinish(404, null);
		String state = "query {" + BoosoAndroidPay.PAY_STATE_STRING + "=";
		assertEquals(state + BoosoAndroidPay.PAY_STATE_QUERYHASBUY_STRING + "}", results.heard.get(0));
		assertEquals(state + BoosoAndroidPay.PAY_STATE_QUERY_FAIL_STRING + "}", results.heard.get(1));
	}

	@Test
	public void statisticsStartOnTheCarrierAndCountChargesOfTheSamePayIdOnly() {
		subscriber("460001234");
		// Clearing the static instance makes InitStatistics build a new one, which logs its init
		// line with the carrier name.
		BoosoAndroidStatistics.androidStatistics = null;
		BoosoAndroidStatistics stats = BoosoAndroidStatistics.InitStatistics(activity);
		assertEquals("init YOUR_TALKINGDATA_APP_ID 中国移动", Logs.of("TalkingDataGA").get(0));

		ShadowLog.clear();
		stats.statisticsOfPayID("gold");
		// The order id starts with the pay id it was made for.
		String order = stats.orderIdString;
		assertTrue(order.startsWith("gold"));
		// Only a success for the pending pay id, gold, is logged; the one for silver adds nothing.
		stats.paySucess("silver");
		stats.paySucess("gold");
		assertEquals("[charge request " + order + " gold 0.0 CNY 6.0 Platform_SDK, charge success " + order + "]",
				Logs.of("TalkingDataGA").toString());
	}
}
