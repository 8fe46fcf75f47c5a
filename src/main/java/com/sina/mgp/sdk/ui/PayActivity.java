/*
 * Runs a payment screen in one of two modes, picked in onCreate and kept across recreation. With
 * byWeiboType 17 it shows no layout and only checks a Weibo pay result delivered by intent. With
 * the _type extra -1 it shows the order summary, the recommended method and a list of methods
 * loaded from intent extras. The chosen method is handed to its pay service, to a card form or to
 * a web pay dialog. A reported success starts queryOrderId, which polls the order through the
 * shared count and mHandler. Each outcome reaches PayFactory as hitSucess or hitError, and the
 * activity then finishes.
 */
package com.sina.mgp.sdk.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.mgp.framework.animation.view.ViewHelper;
import com.sina.mgp.framework.annotation.ViewInject;
import com.sina.mgp.framework.log.Log;
import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.utils.UIUtil;
import com.sina.mgp.sdk.ImageDisplayer;
import com.sina.mgp.sdk.api.callback.PayListener;
import com.sina.mgp.sdk.bean.OrderInfo;
import com.sina.mgp.sdk.bean.OrderParams;
import com.sina.mgp.sdk.bean.PayInfo;
import com.sina.mgp.sdk.bean.PayOrders;
import com.sina.mgp.sdk.controller.PayFactory;
import com.sina.mgp.sdk.ui.adapter.PayAdapter;
import com.sina.mgp.sdk.utils.WeiboUtil;
import com.sina.mgp.sdk.widget.PayDialogV2;
import com.sina.mgp.sdk.widget.PayLoaddingDialog;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class PayActivity extends BaseActivity {

	private static final String saveInstance = "saveInstance";
	/**
	 * Error codes passed to PayFactory.hitError: cancel when the user backs out or Weibo reports a
	 * cancel, timeout when polling runs out while the order is still unpaid, and other for every
	 * remaining failure.
	 */
	private static final int cancel = -2;
	private static final int other = -3;
	private static final int timeout = -1;
	/** 一次查询后，间隔1500毫秒再发下一次查询请求 */
	private static final int delayTime = 1500;
	/** 最大查询次数，超过后代表查询超时 */
	private static final int queryCount = 5;
	/** 小新点击关闭按钮 */
	@ViewInject(clickMethod = "clickClose", resId = "iv_close")
	View closeView;
	/** 小新上面的整个View */
	@ViewInject(resId = "layout_bodycontent")
	ViewGroup bodyContainer;
	/** 小新描述，VIP小黄牛 */
	@ViewInject(resId = "tv_subject_2")
	TextView titleTv;
	/** 小新描述，本次充值XXXX金币 */
	@ViewInject(resId = "tv_subject")
	TextView subjectTv;
	/** 小新，本次需要充值的价格 */
	@ViewInject(resId = "tv_amount")
	TextView amountTv;
	/** 底部的显示更多 */
	@ViewInject(clickMethod = "clickMore", resId = "tv_more")
	TextView moreTv;
	/** 底部的,立即支付按钮 */
	@ViewInject(clickMethod = "clickPay", resId = "btn_pay")
	Button payBtn;
	/** 推荐支付方式的图标 */
	@ViewInject(resId = "iv_icon")
	ImageView iconIv;
	/** 推荐支付方式图标上面的活动标签 */
	@ViewInject(resId = "iv_tag_2")
	ImageView ivTag;
	/** 推荐支付方式的提示，点击后走绑定微博支付 */
	@ViewInject(clickMethod = "clickBindWeiboPay", resId = "tv_notice")
	TextView noticeTv;
	/** 付费界面的，整个容器 */
	@ViewInject(resId = "layout_container")
	ViewGroup container;
	/** 付费界面的,主体内容 */
	@ViewInject(resId = "layout_content")
	ViewGroup contentView;
	/** 卡类支付界面的,账号输入框 */
	EditText accountEt;
	/** 卡类支付界面的,密码输入框 */
	EditText passwordEt;
	/** 卡类支付界面的,按钮 */
	private Button pay2Button;
	/** 下面支付详细方式的列表 */
	@ViewInject(onItemClickMethod = "itemClickPay", resId = "lv_content", visible = View.GONE)
	ListView contentLv;
	/** ListView适配器 */
	PayAdapter adapter;
	/**
	 * Filled from the _data1 and _data2 extras only in screen mode; the click handlers read
	 * orders, so they rely on initData having loaded it.
	 */
	OrderParams info;
	PayOrders orders;
	/**
	 * Card form, inflated once by paidByCard and reused; it is added to container while shown and
	 * detached by clickClose.
	 */
	private ViewGroup cardView;
	private Handler mHandler = new Handler();
	/**
	 * Mode flag: 17 means the activity only handles a returned Weibo pay result, and onCreate sets
	 * -1 for the full pay screen. query also passes it as the pay type to the service.
	 */
	private int byWeiboType = 17;
	/**
	 * Number of queries scheduled so far, shared by every polling path and never reset here; query
	 * compares it with queryCount after it has been raised, so six queries run in all: one at once
	 * and five more, each 1500 ms after the previous reply.
	 */
	int count = 0;
	/** 查询订单的Loadding */
	PayLoaddingDialog dialog = null;

	/**
	 * Closes the polling dialog if one was created; anything thrown while dismissing is printed
	 * and ignored.
	 */
	final void dimissLoadding() {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取ListView的高度，按照数据的个数。
	 */
	private int getCurrentListViewHeight(ListView listView) {
		int totalHeight = 0;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return totalHeight;
		}

		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Each row is built without a recycled view and measured with 0 specs
			// (MeasureSpec.UNSPECIFIED), so the sum is the rows' natural height without dividers.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		return totalHeight;
	}

	/**
	 * Rejects the result unless the package and transaction extras are present and the sender's
	 * signature checks out. Only errCode 0 starts polling the current order. A rejected result or
	 * an unknown code is ignored; in callback mode, which has no screen, the activity then
	 * finishes.
	 */
	private void handleWeiboResponse(Intent intent) {
		String appPackage = intent.getStringExtra("_weibo_appPackage");
		if (appPackage == null) {
			Log.e("responseListener() faild appPackage is null");
			finishCallback();
			return;
		}
		String transaction = intent
				.getStringExtra("_weibo_transaction");
		if (transaction == null) {
			Log.e("responseListener() faild intent TRAN is null");
			finishCallback();
			return;
		}
		if (!WeiboUtil.validateWeiboSign(this, appPackage)) {
			Log.e("responseListener() faild appPackage validateSign faild");
			finishCallback();
			return;
		}
		// A missing errcode extra reads as 0 from Bundle.getInt, so it is handled as success.
		Response response = new Response(intent.getExtras());
		switch (response.errCode) {
		case 0:
			// Polls the order PayFactory holds as current, since orders is never loaded in
			// callback mode.
			queryOrderId(PayFactory.getCurrentOrderId());
			break;
		// Cancel and failure finish in both modes, unlike rejected or unknown results.
		case 1:
			PayFactory.hitError(cancel, getString(getString("sinasdk_pay_cancel")));
			finish();
			break;
		case 2:
			PayFactory.hitError(other, response.errMsg);
			finish();
			break;
		default:
			finishCallback();
			break;
		}
	}

	/**
	 * Finishes only in callback mode; on the pay screen a bad result leaves the user free to
	 * choose again.
	 */
	private void finishCallback() {
		if (byWeiboType == 17) {
			finish();
		}
	}

	/**
	 * Swaps the summary and method list for the card form. The click listener is set again on each
	 * call so it holds the chosen PayInfo; both fields must be non-empty and pass validateEdit
	 * before they are appended to the pay action as the card and card_psw parameters.
	 */
	private void paidByCard(final PayInfo pInfo) {

		if (cardView == null) {
			cardView = (ViewGroup) LayoutInflater.from(getApplicationContext())
					.inflate(getLayout("sinasdk_pay_type_card"), null);
			accountEt = (EditText) cardView.findViewById(getId("edt_account"));
			passwordEt = (EditText) cardView
					.findViewById(getId("edt_password"));
			pay2Button = (Button) cardView.findViewById(getId("btn_pay2"));
		}
		contentLv.setVisibility(View.GONE);
		bodyContainer.setVisibility(View.GONE);
		// clickClose detaches it again when the user goes back to the list.
		container.addView(cardView);
		pay2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = accountEt.getText().toString();
				if (TextUtils.isEmpty(account)) {
					Toast.makeText(getApplicationContext(), getString("sinasdk_pay_account_empty"), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				String pwd = passwordEt.getText().toString();
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(getApplicationContext(), getString("sinasdk_pay_password_empty"), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (validateEdit()) {
					StringBuilder sBuilder = new StringBuilder(
							pInfo.getPayAction());
					sBuilder.append("&card=")
							.append(accountEt.getText().toString())
							.append("&card_psw=")
							.append(passwordEt.getText().toString());
					pay(pInfo, sBuilder.toString());
				} else {
					Toast.makeText(getApplicationContext(), getString("sinasdk_pay_card_error"), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * Records the chosen pay type on the order through refreshOrder, then opens the web pay dialog
	 * on payAction when given (the card path) or on the method's own action otherwise.
	 */
	final void pay(PayInfo rPayInfo, String payAction) {
		PayFactory.createPayService(rPayInfo.getPayType()).refreshOrder(this,
				orders.getOrder_id(), rPayInfo.getPayType() + "");
		PayDialogV2 dialog = null;
		if (TextUtils.isEmpty(payAction)) {
			dialog = showWebViewPayDialog(rPayInfo.getPayAction());
		} else {
			dialog = showWebViewPayDialog(payAction);
		}
		dialog.show();
	}

	/**
	 * Sends one status request, and onStart shows the loading dialog. Failure and statuses 0 or 1
	 * call queryOrderId again while count is at most queryCount. Status 2 reports success; any
	 * other status, or running out of retries, reports an error. Every end closes the dialog and
	 * finishes.
	 */
	final void query(final String orderId) {
		PayFactory.createPayService(byWeiboType).queryOrder(orderId,
				new HttpAsyncListener<OrderInfo>() {

					@Override
					public void onFailure(Throwable error, String content) {
						if (count <= queryCount) {
							// Failures retry the order id PayFactory holds as current, while
							// unpaid statuses retry the id the server returned.
							queryOrderId(PayFactory.getCurrentOrderId());
						} else {
							dimissLoadding();
							PayFactory.hitError(other, content);
							finish();
						}
					}

					@Override
					public void onStart() {
						showQueryLoadding();
					}

					@Override
					public void onSuccess(OrderInfo t) {
						Log.e("orderId:" + t.getOrder_id() + ",status:"
								+ t.getOrder_status());
						switch (t.getOrder_status()) {
						case 0:
						case 1:
							if (count <= queryCount) {
								queryOrderId(t.getOrder_id());
							} else {
								dimissLoadding();
								PayFactory.hitError(timeout,getString(getString("sinasdk_pay_query_error")));
								finish();
							}
							break;
						case 2:
							dimissLoadding();
							PayFactory.hitSucess();
							finish();
							break;
						default:
							dimissLoadding();
							PayFactory.hitError(other, getString(getString("sinasdk_pay_query_error")));
							finish();
							break;
						}
					}
				});
	}

	/**
	 * The first query of the activity runs at once, and later ones are posted after delayTime;
	 * count is raised after scheduling, so query sees 1 after the first call, 2 after the second,
	 * and so on.
	 */
	final void queryOrderId(final String orderId) {
		if (count == 0) {
			query(orderId);
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					query(orderId);
				}
			}, delayTime);
		}
		count++;
		Log.d("query", "query count :" + count);
	}

	/** 显示loadding */
	final void showQueryLoadding() {
		try {
			// Created lazily and shown only if not already showing, so the onStart of each retry
			// reuses one dialog.
			if (dialog == null) {
				dialog = new PayLoaddingDialog(this);
			}
			if (!dialog.isShowing()) {
				dialog.show(getString(getString("sinasdk_pay_query")));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Success from the dialog starts polling instead of reporting success, so the order status
	 * decides the result; an error reports other and finishes.
	 */
	private PayDialogV2 showWebViewPayDialog(String url) {
		final PayDialogV2 dialog =new PayDialogV2(this, url);
		dialog.setListener(new PayListener() {
			
			@Override
			public void onPaySucess(String str) {
				Log.d("onPaySucess");
				queryOrderId(PayFactory.getCurrentOrderId());
			}
			
			@Override
			public void onPayError(String errorMsg) {
				Log.d("onPayError");
				PayFactory.hitError(other, errorMsg);
				finish();
			}
		});
		return dialog;
	}

	/**
	 * Accepts only three account and password length pairs: 17 and 18, 15 and 19, or 19 and 18. A
	 * 15-character account with an 18-character password fails.
	 */
	final boolean validateEdit() {
		String account = accountEt.getText().toString();
		String password = passwordEt.getText().toString();
		boolean validate = (account.length() == 17 && password.length() == 18)
				|| (account.length() == 15 && password.length() == 19)
				|| (account.length() == 19 && password.length() == 18);
		return validate;
	}

	/** 点击绑定微博支付 */
	void clickBindWeiboPay(View view) {
		// Uses pay type 17 with the action of the first entry in the pay list, not of the
		// recommended method.
		PayFactory.createPayService(17).refreshOrder(
				this, orders.getOrder_id(), 17 + "");
		PayFactory.createPayService(17).pay(this,
				orders.getPays().get(0).getPayAction());
	}

	/** 关闭该界面 */
	void clickClose(View view) {
		// Steps back through three states: with the summary shown it reports a cancel and
		// finishes; with summary and list both hidden (card form) it returns to the list; with the
		// list shown it returns to the summary.
		if (bodyContainer.isShown()) {
			PayFactory.hitError(cancel, getString(getString("sinasdk_pay_cancel")));
			finish();
		} else if (!bodyContainer.isShown() && !contentLv.isShown()) {
			container.removeView(cardView);
			contentLv.setVisibility(View.VISIBLE);
		} else {
			bodyContainer.setVisibility(View.VISIBLE);
			contentLv.setVisibility(View.GONE);
		}
	}

	/** 点击更多精彩支付方式,显示支付列表,以及隐藏"我是小新" */
	void clickMore(View view) {
		bodyContainer.setVisibility(View.GONE);
		contentLv.setVisibility(View.VISIBLE);
	}

	/** 点击立即支付按钮 */
	void clickPay(View view) {
		// Always goes through the web dialog, whatever the recommended method's pay type, unlike
		// itemClickPay.
		pay(orders.getRecommendPay(), null);
	}

	/** 初始化数据 */
	@Override
	protected void initData() {
		// Only the screen mode binds order data; in callback mode preContentView supplies no
		// layout.
		if (byWeiboType != 17) {
			info = (OrderParams) getIntent().getSerializableExtra("_data1");
			orders = (PayOrders) getIntent().getSerializableExtra("_data2");
			PayInfo recomendInfo = orders.getRecommendPay();
			ImageDisplayer.load(iconIv, recomendInfo.getPayIconUrl(),
					android.R.color.transparent);
			if (TextUtils.isEmpty(recomendInfo.getPayTypeTagUrl())) {
				ivTag.setVisibility(View.GONE);
			} else {
				ivTag.setVisibility(View.VISIBLE);
				ImageDisplayer.load(ivTag, recomendInfo.getPayTypeTagUrl(),
						android.R.color.transparent);
				ViewHelper.setScaleX(ivTag, 0.8f);
				ViewHelper.setScaleY(ivTag, 0.8f);
			}
			if (TextUtils.isEmpty(recomendInfo.getPayNotice())) {
				noticeTv.setVisibility(View.GONE);
			} else {
				noticeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				noticeTv.setText(recomendInfo.getPayNotice());
				noticeTv.setVisibility(View.VISIBLE);
			}
			titleTv.setText(recomendInfo.getPayTitle());
			subjectTv.setText(info.getSubject());
			// The amount is in hundredths: 1999 becomes 19.99 and 500 becomes 5.0, because the
			// float is turned into a string as is.
			amountTv.setText(
					getString(getString("sinasdk_pay_amount"), Long.valueOf(info.getAmount())
							/ 100f + ""));
			adapter = new PayAdapter(this, orders.getPays());
			contentLv.setAdapter(adapter);
			// Lists taller than the max-height dimension converted to pixels are capped at it;
			// shorter lists keep their layout height.
			int height = getCurrentListViewHeight(contentLv);
			int pxHeight = UIUtil.getInstance().getDipToPx(
					getDimen("sinasdk_pay_listview_maxheight"));
			if (height > pxHeight) {
				contentLv.getLayoutParams().height = pxHeight;
			}
			// Image loading pauses while the list scrolls or flings.
			contentLv.setOnScrollListener(new PauseOnScrollListener(
					ImageDisplayer.getImageLoader(), true, true));
		}
	}

	/** 点击一个支付方式 */
	void itemClickPay(AdapterView<?> parent, View view, int position, long id) {
		PayInfo rPayInfo = adapter.getItem(position);
		// Type 17 goes to its own pay service, type 4 opens the card form, and any other type
		// opens the web pay dialog.
		switch (rPayInfo.getPayType()) {
		case 17:
			PayFactory.createPayService(17)
					.refreshOrder(this, orders.getOrder_id(),
							17 + "");
			PayFactory.createPayService(rPayInfo.getPayType()).pay(this,
					rPayInfo.getPayAction());
			break;
		case 4:
			paidByCard(rPayInfo);
			break;
		default:
			pay(rPayInfo, null);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("onCreate");
		Intent intent = getIntent();
		// Only a _type of -1 selects the pay screen; a saved state overrides the extra so a
		// recreated activity keeps its mode.
		int type = intent.getIntExtra("_type", 0);
		if (type == -1) {
			byWeiboType = -1;
		}
		if (savedInstanceState != null) {
			byWeiboType = savedInstanceState.getInt(saveInstance);
		}
		// The Weibo result is handled before super.onCreate, so in callback mode finish may
		// already have been called.
		if (byWeiboType == 17) {
			handleWeiboResponse(intent);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// A delayed order query must not run for a screen that is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		Log.d("onDestroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		// In callback mode back is consumed and does nothing; on the pay screen it reports a
		// cancel before the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (byWeiboType == 17) {
				back = true;
			} else {
				PayFactory.hitError(cancel, getString(getString("sinasdk_pay_cancel")));
				back = super.onKeyDown(keyCode, event);
			}
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A result delivered to a running instance goes through the same checks as one given at
		// creation, in either mode.
		handleWeiboResponse(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("onPause");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("onResume");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(saveInstance, byWeiboType);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("onStop");
	}

	@Override
	protected void reLoad() {
	}

	@Override
	protected int preContentView() {
		// Callback mode returns -1 instead of a layout id.
		return byWeiboType == 17 ? -1 : getLayout("sinasdk_pay_content");
	}

	@Override
	protected void release() {
	}

	/**
	 * Copies the Weibo reply extras from a bundle; keys absent from it leave 0 or null.
	 */
	static final class Response {
		/**
		 * 返回code，0 正常返回，1 取消，2失败
		 */
		public int errCode;
		/**
		 * 返回提示错误信息
		 */
		public String errMsg;
		public String transaction;
		public String reqPackageName;

		public Response(Bundle bundle) {
			this.errCode = bundle.getInt("_weibo_resp_errcode");
			this.errMsg = bundle.getString("_weibo_resp_errstr");
			this.transaction = bundle.getString("_weibo_transaction");
			this.reqPackageName = bundle.getString("_weibo_appPackage");
		}
	}
}
