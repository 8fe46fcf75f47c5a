/*
 * Payment result callback; both outcomes report the order id.
 */
package com.sina.mgp.sdk.api.callback;

public interface PayListener {
	/**           用户支付成功*/
		public void onPaySucess(String orderId);
		/** 用户支付失败*/
		public void onPayError(String orderId);

}
