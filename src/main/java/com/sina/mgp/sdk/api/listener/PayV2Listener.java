/*
 * Payment callback that, unlike PayListener, passes an error code on failure.
 */
package com.sina.mgp.sdk.api.listener;

public interface PayV2Listener {
	/** 用户支付成功*/
		public void onPaySucess(String orderId);
		/** 用户支付失败 */
		public void onPayError(int errCode,String orderId);

}
