/*
 * Receives Purchase SDK callbacks and turns billing and query results into BoosoPayListener calls,
 * each carrying a map keyed by BoosoAndroidPay constants. Init completion is sent on as a message
 * to the IAPHandler given at construction, and unsubscribe results are only printed. SetListener
 * must be called before any billing or query callback, because payListener starts null and is used
 * without a check.
 */
package com.telmetia.so;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {

	private final String TAG = "IAPListener";

	private IAPHandler iapHandler;
	private BoosoPayListener payListener = null;
	
	public void SetListener(BoosoPayListener l){
		payListener=l;
	}
	public IAPListener(Context context, IAPHandler iapHandler) {
		this.iapHandler = iapHandler;
	}

	@Override
	public void onAfterApply() {
	}

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	/**
	 * 初始化结束
	 */
	@Override
	public void onInitFinish(int code) {
		// The code value is not checked.
		Message message = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		message.obj = "游戏启动成功!";
		message.sendToTarget();
	}

	/**
	 * 计费结束
	 */
	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购成功";
		HashMap<String, String> payParams = new HashMap<String, String>();
		// Only these three codes count as success. Every other code goes to payFailed with the raw
		// code and a fixed failure text.
		if (code == 102 || code == 104 
				||code==1001) {

			payParams.put(BoosoAndroidPay.PAY_STATE_STRING, BoosoAndroidPay.PAY_STATE_BUYSUCESS_STRING);
			
			// Only LeftDay and OrderId are copied, and only when non-blank. For example,
			// {OrderId="A1", LeftDay=" "} adds the order ID and drops LeftDay, which trims to
			// empty.
			if (arg1 != null) {
				String LeftDay = (String) arg1.get("LeftDay");
				if (LeftDay != null && LeftDay.trim().length() != 0){
					payParams.put(BoosoAndroidPay.PAYMENT_LEFTTIME_STRING, LeftDay);
				}
				String orderID = (String) arg1.get("OrderId");
				if (orderID != null && orderID.trim().length() != 0){
					payParams.put(BoosoAndroidPay.PAYMENT_ORDERID_STRING, orderID);	
				}
				String Paycode = (String) arg1.get("Paycode");
				if (Paycode != null && Paycode.trim().length() != 0){
				}
				String TradeID= (String) arg1.get("TradeID");
				if (TradeID != null && TradeID.trim().length() != 0){
				}
				String OrderType = (String) arg1.get("OrderType");
				
				if (TradeID != null && TradeID.trim().length() != 0){
				}
			}
			payListener.paySuccess(payParams);
		} else {
			payParams.put(BoosoAndroidPay.PAY_STATE_STRING, BoosoAndroidPay.PAY_STATE_BUYFAIL_STRING);
			result = "订购失败";
			payListener.payFailed(payParams, code, result);
		}
		System.out.println(result);
	}

	/**
	 * 查询完毕
	 */
	@Override
	public void onQueryFinish(int code, HashMap arg1) {
		Log.d(TAG, "license finish, status code = " + code);
		String result = "";
		// On code 101, arg1 must be non-null because it is read without a check. Its fields go
		// only into the printed text, and the listener receives just the has-bought state.
		if (code == 101) {
			String LeftDay = (String) arg1.get("LeftDay");
			if (LeftDay != null && LeftDay.trim().length() != 0)
				result += " RemainDays=" + LeftDay;
			String orderID = (String) arg1.get("OrderId");
			if (orderID != null && orderID.trim().length() != 0)
				result += " Order=" + orderID;
			String Paycode = (String) arg1.get("Paycode");
			if (Paycode != null && Paycode.trim().length() != 0)
				result += " paycode=" + Paycode;
			
			HashMap<String, String> payParams = new HashMap<String, String>();
			payParams.put(BoosoAndroidPay.PAY_STATE_STRING, BoosoAndroidPay.PAY_STATE_QUERYHASBUY_STRING);
			payListener.QueryCallBack(payParams);	
			result = "该商品已购买";
		} else {
			HashMap<String, String> payParams = new HashMap<String, String>();
			payParams.put(BoosoAndroidPay.PAY_STATE_STRING, BoosoAndroidPay.PAY_STATE_QUERY_FAIL_STRING);
			payListener.QueryCallBack(payParams);	
		}
		System.out.println(result);
	}

	/**
	 * 退订完毕
	 */
	@Override
	public void onUnsubscribeFinish(int code) {
		// No listener is told of unsubscribe results; only the SDK's reason text for the code is
		// printed.
		String result = "退订结果：" + Purchase.getReason(code);
		System.out.println(result);
	}
}
