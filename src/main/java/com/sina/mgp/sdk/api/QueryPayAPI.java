/*
 * Looks up a payment order's status by its id. query sets method and order_id on the reused
 * parameter and sends it. The reply's UTF-8 JSON is parsed into OrderInfo. QueryOrderInfoImp then
 * forwards start, cancel, failure and success to the caller's listener, turning a reply that has
 * an error message into a failure.
 */
package com.sina.mgp.sdk.api;

import android.text.TextUtils;

import com.sina.mgp.framework.network.exception.HttpException;
import com.sina.mgp.framework.network.exception.HttpParseException;
import com.sina.mgp.framework.network.other.HttpAsyncCancelListener;
import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.network.other.HttpError;
import com.sina.mgp.framework.network.request.annotation.AnnotationRequest;
import com.sina.mgp.framework.network.request.annotation.HttpParameterApi;
import com.sina.mgp.sdk.api.parameter.PayQueryParameter;
import com.sina.mgp.sdk.bean.OrderInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryPayAPI extends AnnotationRequest<PayQueryParameter, OrderInfo>{

	/**
	 * This is the same endpoint as PayAPI's default ordURL. The method field, "query" here,
	 * selects the operation.
	 */
	public static final String queryUrl = "https://pay-api.example/pay.php";

	public QueryPayAPI() {
		super(queryUrl);
	}

	@Override
	public HttpParameterApi<PayQueryParameter, OrderInfo> createParser(
			PayQueryParameter parameter) {
		return new HttpParameterApi<PayQueryParameter, OrderInfo>(parameter) {

			@Override
			public OrderInfo byteToObject(PayQueryParameter parameter, byte[] t)
					throws HttpParseException {

				// A missing order_status defaults to 0. Other missing keys become empty strings,
				// and a bad charset or malformed JSON is rethrown as HttpParseException.
				OrderInfo orderInfo = new OrderInfo();
				try {

					JSONObject jsonObject = new JSONObject(new String(t,
							"UTF-8"));

					orderInfo.setActual_amount(jsonObject
							.optString("actual_amount"));
					orderInfo.setAmount(jsonObject.optString("amount"));
					orderInfo.setCode(jsonObject.optString("code"));
					orderInfo.setError_message(jsonObject
							.optString("error_message"));
					orderInfo.setOrder_id(jsonObject.optString("order_id"));
					orderInfo.setOrder_status(jsonObject
							.optInt("order_status", 0));
					orderInfo.setOrder_uid(jsonObject.optString("order_uid"));
					orderInfo.setPt(jsonObject.optString("pt"));

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					throw new HttpParseException();
				} catch (JSONException e) {
					e.printStackTrace();
					throw new HttpParseException();
				}

				return orderInfo;
			}
		};

	}

	public void query(String order_id, HttpAsyncListener<OrderInfo> listener) {

		// Only method and order_id are set, so other fields keep whatever this instance held
		// before.
		PayQueryParameter parameter = this.parameter;

		parameter.setMethod("query");
		parameter.setOrder_id(order_id);

		excute(new QueryOrderInfoImp(listener));
	}

	/**
	 * Every forwarding method first checks for a null caller listener, so passing null to query is
	 * tolerated.
	 */
	static class QueryOrderInfoImp implements
			HttpAsyncCancelListener<OrderInfo> {

		HttpAsyncListener<OrderInfo> listener;

		public QueryOrderInfoImp(HttpAsyncListener<OrderInfo> listener) {
			this.listener = listener;
		}

		@Override
		public void onCancel() {
			// A cancel is forwarded only if the caller's listener also implements the cancel
			// interface.
			if(listener != null && listener instanceof HttpAsyncCancelListener){
				((HttpAsyncCancelListener<OrderInfo>) listener).onCancel();
			}
			
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			if (listener != null) {
				listener.onFailure(t, strMsg);
			}
		}

		@Override
		public void onStart() {
			if (listener != null) {
				listener.onStart();
			}
		}

		@Override
		public void onSuccess(OrderInfo t) {
			if (listener != null) {
				// A non-empty error_message means failure. A code of "1001" becomes HttpException
				// code 1001, while an empty, null or non-numeric code falls back to
				// HttpError.error_1.
				if (!TextUtils.isEmpty(t.getError_message())) {
					int httpcode = HttpError.error_1;
					try {
						httpcode = Integer.valueOf(t.getCode());
					} catch (Throwable e) {
						e.printStackTrace();
					}
					listener.onFailure(
							new HttpException(httpcode, t.getError_message()),
							t.getError_message());
				} else {
					// Success is reported only when error_message is empty, whatever the code.
					listener.onSuccess(t);
				}
			}
		}

	}
}
