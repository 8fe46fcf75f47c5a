/*
 * Creates a payment order on the server and opens a payment dialog for it. pay() fills the
 * request's reused PayParameter from the stored account and the caller's arguments, signs it, and
 * sends it through the inherited excute. The reply's UTF-8 JSON is parsed into an Order and handed
 * to GetOrderAsyncListenerImpl. That listener shows a spinner, then opens a PayDialog for the
 * order id or reports the error. payInActivity only starts PayUI with extras and adds the listener
 * to the static payListener set, which the failure path notifies and then empties.
 */
package com.sina.mgp.sdk.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.zalrafen.android.account.AccountManager;
import com.zalrafen.android.account.AccountParameter;
import com.sina.mgp.framework.network.exception.HttpParseException;
import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.network.request.annotation.AnnotationRequest;
import com.sina.mgp.framework.network.request.annotation.HttpParameterApi;
import com.sina.mgp.sdk.Session;
import com.sina.mgp.sdk.api.callback.PayListener;
import com.sina.mgp.sdk.api.parameter.PayParameter;
import com.sina.mgp.sdk.bean.Order;
import com.sina.mgp.sdk.ui.PayUI;
import com.sina.mgp.sdk.widget.PayDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过API调用的方式进行支付订单
 * 支付只支持微博支付。
 * @deprecated 已过期不在使用。参考PayApiV2
 */
@Deprecated
public class PayAPI extends AnnotationRequest<PayParameter, Order> {

	/**
	 * Static, so it is shared by every instance and every screen. payInActivity adds to it, and
	 * onFailure notifies each entry and then clears it. Being a HashSet, registering the same
	 * listener twice keeps a single entry.
	 */
	public static Set<PayListener> payListener = new HashSet<PayListener>();
	/**
	 * 获取订单的URL地址
	 */
	public static String ordURL = "https://pay-api.example/pay.php";

	/**
	 * Loaded once, in the constructor. When it is null, pay leaves source and uid unset and signs
	 * with the initial appSecret value.
	 */
	private AccountParameter accountParameter;

	/**
	 * ordURL is read here, so reassigning it affects only instances built afterwards. Session must
	 * already hold a context, because the account is loaded from it.
	 */
	public PayAPI() {
		super(ordURL);
		Context context = Session.getInstance().getContext();
		accountParameter = AccountManager.getInstance().loadAccountParameter(context);
	}

	@Override
	public HttpParameterApi<PayParameter, Order> createParser(PayParameter parameter) {
		// Missing JSON keys become empty strings through optString. A bad charset or malformed
		// JSON is rethrown as HttpParseException, after the stack trace is printed.
		return new HttpParameterApi<PayParameter, Order>(parameter) {

			@Override
			public Order byteToObject(PayParameter parameter, byte[] t) throws HttpParseException {
				Order order = new Order();
				try {
					JSONObject jsonObject = new JSONObject(new String(t, "UTF-8"));

					order.setOrder_id(jsonObject.optString("order_id"));
					order.setError_message(jsonObject.optString("error_message"));
					order.setCode(jsonObject.optString("code"));

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					throw new HttpParseException();
				} catch (JSONException e) {
					e.printStackTrace();
					throw new HttpParseException();
				}
				return order;
			}
		};
	}

	/**
	 * 支付(不建议使用这个) 建议使用payInActivity 方法进行支付
	 * @param mContext
	 * @param amount
	 * @param desc
	 */
	public void pay(Context mContext, String amount, String desc, PayListener listener) {
		// Passes a null pt, so the request carries no pt.
		this.pay(mContext, amount, desc, null, listener);
	}

	/**
	 * 支付(不建议使用这个) 建议使用payInActivity 方法进行支付
	 * @param mContext
	 * @param amount
	 * @param desc
	 * @param pt
	 */
	public void pay(Context mContext, String amount, String desc, String pt, PayListener listener) {

		// This is the base request's own parameter object, reused on every call to this instance.
		// Signature and pt are reset below so that values from an earlier call do not carry over.
		PayParameter parameter = this.parameter;

		String source = "";
		String appSecret = "";

		if (accountParameter != null) {
			source = accountParameter.getAppKey();
			appSecret = accountParameter.getAppSecret();
			parameter.setSource(source);
			parameter.setUid(accountParameter.getUserId());
		}

		parameter.setMethod("order");
		parameter.setAmount(amount);
		parameter.setDesc(desc);

		parameter.setSignature(null);// clear signature

		// A null or empty pt leaves the field null. Only a non-empty value is sent.
		parameter.setPt(null);// clear pt
		if (!TextUtils.isEmpty(pt)) {
			parameter.setPt(pt);
		}

		// If signing throws, the trace is printed and the request is still sent with the signature
		// left null.
		try {
			String defaultSignature = PayParameter.getDefaultSignature(PayParameter.class, parameter,
					appSecret);
			parameter.setSignature(defaultSignature);
		} catch (Exception e) {
			e.printStackTrace();
		}

		excute(new GetOrderAsyncListenerImpl(mContext, listener));
	}

	/**
	 * 建议使用这个。
	 * 打开PayUI进行支付
	 * @param mContext
	 * @param amount
	 * @param desc
	 */
	public void payInActivity(Activity mContext, String amount, String desc, PayListener listener) {
		this.payInActivity(mContext, amount, desc, null, listener);
	}

	/**
	 * 建议使用这个。
	 * 打开PayUI进行支付
	 * @param mContext
	 * @param amount
	 * @param desc
	 * @param pt
	 */
	public void payInActivity(Activity mContext, String amount, String desc, String pt, PayListener listener) {
		// Nothing is sent to the server here. The amount, description and optional pt travel to
		// PayUI as SNG_KEY_ extras. The listener is stored in the static set, where
		// GetOrderAsyncListenerImpl.onFailure can reach it.
		Intent intent = new Intent();
		intent.putExtra("SNG_KEY_AMOUNT", amount);
		intent.putExtra("SNG_KEY_DESC", desc);
		if (!TextUtils.isEmpty(pt)) {
			intent.putExtra("SNG_KEY_PT", pt);
		}
		payListener.add(listener);
		intent.setClass(mContext, PayUI.class);
		mContext.startActivity(intent);
	}

	/**
	 * Brackets the request with a ProgressDialog and routes the outcome. Transport failures go to
	 * every listener in the static set. A reply with an error message goes to the set and to this
	 * listener. A clean reply opens a PayDialog.
	 */
	static class GetOrderAsyncListenerImpl implements HttpAsyncListener<Order> {

		public PayListener listener;
		private Context context;
		private ProgressDialog mSpinner;

		private PayDialog payDialog;

		public GetOrderAsyncListenerImpl(Context context, PayListener listener) {
			this.listener = listener;
			this.context = context;
			mSpinner = new ProgressDialog(context);
			// A window feature must be requested before the dialog is first shown, so it is set
			// here rather than in onStart.
			mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mSpinner.setMessage("加载中...");
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			// The listener held in the field is notified here only if it is also in the static
			// set. Clearing the set afterwards keeps the next request from notifying the same
			// listeners.
			mSpinner.dismiss();
			Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
			for (PayListener listener : payListener) {
				listener.onPayError(strMsg);
			}
			payListener.clear();
		}

		@Override
		public void onStart() {
			mSpinner.show();
		}

		@Override
		public void onSuccess(Order t) {
			mSpinner.dismiss();
			// With a null field listener nothing happens, even for a valid order. Any non-empty
			// error_message counts as failure whatever the code. For example,
			// {"error_message":"x"} leads to onPayError("x").
			if (listener != null) {
				if (!TextUtils.isEmpty(t.getError_message())) {
					for (PayListener listener : payListener) {
						listener.onPayError(t.getError_message());
					}
					// The loop variable above shadows the field, so this call goes to the field
					// listener.
					listener.onPayError(t.getError_message());
				} else {
					// The order id is passed as the dialog's url_path argument.
					showDialog(t.getOrder_id());
				}
			}
		}

		private void showDialog(String url_path) {
			payDialog = new PayDialog(context, url_path);
			payDialog.setListener(listener);
			// The activity is handed to the dialog only when the request was started from PayUI.
			if (context instanceof PayUI) {
				payDialog.setPayUI((Activity) context);
			}
			payDialog.show();
		}
	}
}
