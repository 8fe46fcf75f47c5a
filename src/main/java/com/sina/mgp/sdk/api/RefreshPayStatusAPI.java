/*
 * Asks the payment server to update an order's status. refresh fills the shared OrderIdParameter
 * with the access token, order id and pay type, then excute sends it to the payment/order/update
 * path. A StringHttpParameterApi hands the reply back as a plain String.
 */
package com.sina.mgp.sdk.api;

import com.sina.mgp.framework.network.other.HttpListener;
import com.sina.mgp.framework.network.request.annotation.HttpParameterApi;
import com.sina.mgp.framework.network.request.annotation.StringHttpParameterApi;
import com.sina.mgp.sdk.SDKConfig;
import com.sina.mgp.sdk.api.parameter.OrderIdParameter;

/**
 * 向官方服务器请求是否支付成功(客户端更新)
 * 接口地址：domain/payment/order/update
 * 参数： access_token接入令牌 ；order_id订单号；paytype本次支付渠道
 */
public class RefreshPayStatusAPI extends BaseApi2<OrderIdParameter, String> {

	/**
	 * 更新地址
	 */
	public static final String refreshPayStatus = domain_1 + SDKConfig.SLASH + "payment" + SDKConfig.SLASH + "order"
			+ SDKConfig.SLASH + "update";

	public RefreshPayStatusAPI() {
		super(refreshPayStatus);
	}

	@Override
	public HttpParameterApi<OrderIdParameter, String> createParser(OrderIdParameter parameter) {
		return new StringHttpParameterApi<OrderIdParameter>(parameter);
	}

	/**
	 * 刷新订单的支付状态
	 * 
	 * @param listener
	 *            请求结果的回调接口
	 */
	public void refresh(String orderId, String paytype, HttpListener<String> listener) {
		// With no account info, the token is not set in this call; order id and pay type are set
		// every time.
		if (accountInfo != null) {
			parameter.setAccessToken(accountInfo.getAccessToken());
		}
		parameter.setOrder_id(orderId);
		parameter.setPaytype(paytype);
		excute(listener);
	}
}
