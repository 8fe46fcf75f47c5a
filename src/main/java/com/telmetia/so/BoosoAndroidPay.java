package com.telmetia.so;

import android.app.Activity;

import com.telmetia.so.Android.BoosoAndroidUniqueIdentifier;

/**
 * The keys and values of the result maps BoosoPayListener gets, and the billing adapter for the
 * device's carrier.
 */
public class BoosoAndroidPay {
	/**
	 * Keys of the result maps; PAY_STATE_STRING's value is one of the PAY_STATE_ constants below.
	 */
	public static final String PAY_STATE_STRING = "pay_state";
	public static final String PAYMENT_LEFTTIME_STRING = "payment_lefttime";
	public static final String PAYMENT_ORDERID_STRING = "payment_orderid";

	public static final String PAY_STATE_BUYSUCESS_STRING = "buy_success";
	public static final String PAY_STATE_BUYFAIL_STRING = "buy_fail";
	public static final String PAY_STATE_BUYCANCEL_STRING = "buy_cancel";
	public static final String PAY_STATE_QUERYHASBUY_STRING = "query_has_buy";
	public static final String PAY_STATE_QUERY_FAIL_STRING = "query_fail";

	/** The name BoosoAndroidUniqueIdentifier gives China Unicom. */
	static final String CHINA_UNICOM = "中国联通";

	/**
	 * China Unicom's adapter on a Unicom SIM, the MM adapter otherwise; bound to the activity
	 * and initialised. BoosoAndroidUniqueIdentifier must have the activity.
	 */
	public static BoosoPayAdapter createAdapter(Activity activity) {
		// The constant is on the left so a null provider name picks the MM adapter instead of
		// throwing.
		BoosoPayAdapter adapter = CHINA_UNICOM.equals(BoosoAndroidUniqueIdentifier.getProvidersName())
				? new BoosoPayAdapterUNICOM() : new BoosoPayAdapterMM();
		// setActivity must come before initPlatForm, since it sets the context and payHand the
		// adapter works with.
		adapter.setActivity(activity);
		adapter.initPlatForm();
		return adapter;
	}
}
