package com.sina.mgp.sdk.controller;

import android.content.Context;

import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.sdk.bean.OrderInfo;
import com.sina.mgp.sdk.bean.OrderParams;
import com.sina.mgp.sdk.bean.PayOrders;

/**
 * 接口，制定支付服务，针对不同支付业务处理其中的方法
 * 
 */
public interface IPayService {

    /**
     * 执行支付
     * 
     * @param mContext
     * @param info 支付时用户填写信息
     * @param orderResp 生成订单后的返回值
     */
    void pay(Context mContext, OrderParams info, PayOrders orderResp);

    /**
     * 执行支付
     * 
     * @param mContext
     * @param action
     */

    void pay(Context mContext, String action);

    /**
     * 查询交易单状态
     * 
     * @param tradeNo
     * @param listener
     */
    void queryOrder(String tradeNo, HttpAsyncListener<OrderInfo> listener);

    /** 请求服务器同步支付状态 */
    void refreshOrder(Context mContext, String tradeNo, String commend);

}
