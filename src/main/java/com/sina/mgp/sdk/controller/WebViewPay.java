/*
 * Starts a WebView pay activity with an intent limited to this app's own package and whose action
 * is SCHEME. The intent carries a type marker of -1 plus the order parameters and the created
 * order as extras. It is launched only from an Activity context; any other context does nothing.
 */
package com.sina.mgp.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.mgp.sdk.bean.OrderParams;
import com.sina.mgp.sdk.bean.PayOrders;

/**
 * 直接调用钱包的WebView,不过调用钱包的WebView，需要进行传递参数
 *
 *
 */
public class WebViewPay extends BasePay{

    public static final int TYPE_VALUE = -1;

    public static final String SCHEME = "com.sina.weibo.sdk.action.WEBVIEW_PAY_ACTIVITY";

    public static final String TYPE = "_type";
    public static final String DATA1 = "_data1";
    public static final String DATA2 = "_data2";


    @Override
    public void pay(Context mContext, OrderParams info, PayOrders orderResp) {
        Intent intent = new Intent();
        intent.setPackage(mContext.getPackageName());
        intent.setAction(SCHEME);

        intent.putExtra(TYPE, TYPE_VALUE);
        intent.putExtra(DATA1, info);
        // Passing info and orderResp through putExtra requires their types to be Parcelable or
        // Serializable.
        intent.putExtra(DATA2, orderResp);

        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.startActivity(intent);
        }
    }
}
