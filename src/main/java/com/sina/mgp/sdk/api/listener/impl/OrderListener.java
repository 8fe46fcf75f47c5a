/*
 * Drives a payment after an order request. On start it shows a loading dialog. On failure it hides
 * the dialog, toasts the error and passes code and message to PayFactory.hitError. On success it
 * records the order id in PayFactory and hands the order to the pay service picked for the
 * recommended pay type.
 */
package com.sina.mgp.sdk.api.listener.impl;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.sina.mgp.framework.log.Log;
import com.sina.mgp.framework.network.other.ErrorObject;
import com.sina.mgp.sdk.api.parameter.PayParameter;
import com.sina.mgp.sdk.bean.OrderParams;
import com.sina.mgp.sdk.bean.PayInfo;
import com.sina.mgp.sdk.bean.PayOrders;
import com.sina.mgp.sdk.controller.IPayService;
import com.sina.mgp.sdk.controller.PayFactory;
import com.sina.mgp.sdk.widget.PayLoaddingDialog;

public class OrderListener extends DefaultHttpListener<PayOrders>{

	private PayParameter paramter;
	
	private Context mContext;
	
	private Handler mHandler;
	
	/**
	 * Created on the first start and reused afterwards.
	 */
	PayLoaddingDialog dialog = null;
	
	public OrderListener(Context context, PayParameter paramter) {
		this.mContext = context;
		this.paramter = paramter;
		// The no-argument Handler is bound to the constructing thread's looper, so the delayed
		// dismiss runs there.
		mHandler = new Handler();
	}
	
	private void dimissDialog() {
		if (null != dialog) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			}, 100);	
		}
	}
	
	private void showDialog() {
		if (null == dialog) {
			dialog = new PayLoaddingDialog(mContext);			
		}
		dialog.show();
	}
	
	@Override
	public void onFailure(ErrorObject errorObj) {
		Log.d("onFailure");
		dimissDialog();
		// A duration of 0 is Toast.LENGTH_SHORT.
		Toast.makeText(mContext, errorObj.getError(), 0).show();
		PayFactory.hitError(errorObj.getError_code(),errorObj.getError());
	}

	@Override
	public void onStart() {
		Log.d("onStart");
		showDialog();
	}

	@Override
	public void onSuccess(PayOrders weiboOrder) {
		Log.d("onSuccess");
		dimissDialog();
		PayInfo recommendPay = weiboOrder.getRecommendPay();
		OrderParams order = new OrderParams();
		// Amount, subject, description and pt come from the caller's PayParameter, not from the
		// server's order.
		order.setAmount(paramter.getAmount());
		order.setSubject(paramter.getSubject());
		order.setDesc(paramter.getDesc());
		order.setPt(paramter.getPt());
		
		PayFactory.setCurrentOrderId(weiboOrder.getOrder_id());
		IPayService payService = PayFactory.createPayService(recommendPay.getPayType());
		// Pay type 17 gets a refreshOrder call with the order id before pay.
		if(recommendPay.getPayType().intValue()==17){
			payService.refreshOrder(mContext, weiboOrder.getOrder_id(),recommendPay.getPayType()+"");
		}
		payService.pay(mContext, order, weiboOrder);
	}

}
