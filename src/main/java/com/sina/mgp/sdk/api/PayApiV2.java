/*
 * Creates a payment order and returns the available payment options. pay() registers the caller's
 * listener with PayFactory and fills the reused PayParameter from the base class's accountInfo and
 * the session. It signs the parameter with a digest of the app key plus an SDKConfig constant,
 * then sends it with an OrderListener that handles the reply. The parser builds PayOrders holding
 * the order id, an optional recommended option and the list of options.
 */
package com.sina.mgp.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.sina.mgp.framework.network.exception.HttpParseException;
import com.sina.mgp.framework.network.request.annotation.BaseJsonParse;
import com.sina.mgp.framework.security.DigestUtil;
import com.sina.mgp.sdk.SDKConfig;
import com.sina.mgp.sdk.Session;
import com.sina.mgp.sdk.api.listener.PayV2Listener;
import com.sina.mgp.sdk.api.listener.impl.OrderListener;
import com.sina.mgp.sdk.api.parameter.PayParameter;
import com.sina.mgp.sdk.bean.PayInfo;
import com.sina.mgp.sdk.bean.PayOrders;
import com.sina.mgp.sdk.controller.PayFactory;
import com.sina.mgp.sdk.utils.PayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayApiV2 extends BaseApi2<PayParameter,PayOrders> {

	/**
	 * Built once at class load from the base domain_1 and the segments payment, order and order,
	 * joined by SDKConfig.SLASH.
	 */
	public static final String payV2 = domain_1+ SDKConfig.SLASH+"payment"
	+SDKConfig.SLASH+"order"+SDKConfig.SLASH+"order";
	
	public PayApiV2() {
		super(payV2);
	}
	
	@Override
	public BaseJsonParse<PayParameter,PayOrders> createParser(PayParameter parameter) {
		return new BaseJsonParse<PayParameter,PayOrders>(parameter, true) {

			@Override
			public PayOrders parseJson(String jsonStr) throws HttpParseException {
				PayOrders orders = new PayOrders();
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					orders.setError_message(jsonObject.optString("error_message"));
					orders.setCode(jsonObject.optString("code"));
					orders.setOrder_id(jsonObject.optString("order_id"));
					
					JSONObject recommendJsonObject = jsonObject.optJSONObject("recommendPay");
					if(recommendJsonObject != null){
						orders.setRecommendPay(getPayInfo(recommendJsonObject));
					}
					
					List<PayInfo> payList = new ArrayList<PayInfo>();
					JSONArray payJSONArray = jsonObject.optJSONArray("pays");
					// The null check sits in the loop condition, so an absent array simply runs
					// zero iterations.
					for(int i = 0;payJSONArray!=null && i < payJSONArray.length();i++){
						payList.add(getPayInfo((JSONObject)payJSONArray.get(i)));
					}
					
					orders.setPays(payList);
					
				} catch (Exception e) {
					throw new HttpParseException();
				}
				return orders;
			}
			
			// Missing string keys become empty strings, and a missing payType becomes 0 through
			// optInt.
			private PayInfo getPayInfo(JSONObject jsonObject){
				
				PayInfo info = new PayInfo();
				info.setPayIconUrl(jsonObject.optString("payIconUrl"));
				info.setPayType(jsonObject.optInt("payType"));
				info.setPayTitle(jsonObject.optString("payTitle"));
				info.setPayTypeTagUrl(jsonObject.optString("payTypeTagUrl"));
				info.setPayNotice(jsonObject.optString("payNotice"));
				info.setPayAction(jsonObject.optString("payAction"));
				return info;
			}
		};
	}
	
	/**
	 * 支付
	 * @param mContext
	 * @param amount	金额
	 * @param subject	商品的名称
	 * @param desc		商品描述
	 * @param listener  支付回调的监听
	 */
	public void pay(Context mContext, String amount, String subject, String desc,
			PayV2Listener listener) {
		this.pay(mContext, amount, subject, desc, null, listener);
	}
	
	/**
	 * 支付
	 * @param mContext	
	 * @param amount	金额
	 * @param subject	商品的名称
	 * @param desc		商品描述
	 * @param pt
	 * @param listener	支付回调的监听
	 */
	public void pay(Context mContext, String amount, String subject, String desc,
			String pt, PayV2Listener listener) {
		
		// The listener is registered first, so it stays registered even when signing fails.
		PayFactory.registerPayListener(listener);
		
		// This is the shared parameter object. Signature and pt are reset below so that values
		// from an earlier call do not linger.
		PayParameter parameter = this.parameter;
		
		if(accountInfo!=null){
			parameter.setSource(accountInfo.getAppKey());
			parameter.setUid(accountInfo.getUserId());
			parameter.setAccessToken(accountInfo.getAccessToken());
		}
		
		// supportApi is sent as a decimal string, and PayUtil.register runs only when the session
		// has this info.
		if(Session.weiboInfo()!=null){
			parameter.setVcode(""+Session.weiboInfo().supportApi);
			PayUtil.register();
		}
		
		parameter.setMethod("order");
		parameter.setAmount(amount);
		parameter.setSubject(subject);
		parameter.setDesc(desc);

		parameter.setSignature(null);// clear signature

		parameter.setPt(null);// clear pt
		if (!TextUtils.isEmpty(pt)) {
			parameter.setPt(pt);
		}

		// Any exception here is printed, and the request still goes out with the signature
		// cleared.
		try {
			String defaultSignature = PayParameter.getDefaultSignature(
					PayParameter.class, parameter, DigestUtil.digest(accountInfo.getAppKey()+SDKConfig.NDKSHIRT2));
			parameter.setSignature(defaultSignature);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reply handling lives in OrderListener, which also receives the signed parameter.
		excute(new OrderListener(mContext, parameter)); 
	}
}
