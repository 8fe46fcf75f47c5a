/*
 * Reads the amount, description and SNG_KEY_PT extras from the launching intent and starts a
 * payment through PayAPI. It finishes when the listener reports success or error, or when starting
 * the payment throws.
 */
package com.sina.mgp.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.sina.mgp.sdk.api.PayAPI;
import com.sina.mgp.sdk.api.callback.PayListener;

/** 根据Intent中的金额、描述等参数发起支付，支付结束后关闭 */
public class PayUI extends Activity {

	private String amount;

	private String desc;

	private String pt;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		amount = getIntent().getStringExtra("SNG_KEY_AMOUNT");
		desc = getIntent().getStringExtra("SNG_KEY_DESC");
		pt = getIntent().getStringExtra("SNG_KEY_PT");

		PayAPI payAPI = new PayAPI();
		// An exception from starting payment is printed and the activity, which has no content,
		// finishes.
		try {
			// Both callbacks only finish; the success string and error message go no further than
			// this listener.
			payAPI.pay(PayUI.this, amount, desc, pt, new PayListener() {

				@Override
				public void onPaySucess(String s) {
					finish();
				}

				@Override
				public void onPayError(String errorMsg) {
					finish();
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
			finish();
		}
	}

}
