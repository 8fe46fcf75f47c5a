/*
 * Shared base for pay services: queryOrder and refreshOrder each build a fresh API object per call
 * and send the request, while the two-argument pay does nothing unless a subclass overrides it,
 * and the three-argument pay is left to subclasses.
 */
package com.sina.mgp.sdk.controller;

import android.content.Context;

import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.sdk.api.QueryPayAPI;
import com.sina.mgp.sdk.api.RefreshPayStatusAPI;
import com.sina.mgp.sdk.api.listener.impl.DefaultHttpListener;
import com.sina.mgp.sdk.bean.OrderInfo;

/**
 * 抽象支付类，实现接口<code>IPayService</code>，方法中都是构建请求或者HttpTask需要的东西
 * 
 */
public abstract class BasePay implements IPayService {

    @Override
    public void pay(Context mContext,String action) {
    }

    @Override
    public void queryOrder(String tradeNo, HttpAsyncListener<OrderInfo> listener) {
        QueryPayAPI api = new QueryPayAPI();
        api.query(tradeNo, listener);
    }

    @Override
    public void refreshOrder(Context mContext, String tradeNo, String payDesc) {
        RefreshPayStatusAPI api = new RefreshPayStatusAPI();
        // refreshOrder takes no listener, so its caller never learns the outcome; mContext is not
        // used here.
        api.refresh(tradeNo, payDesc, new DefaultHttpListener<String>());
    }

}
