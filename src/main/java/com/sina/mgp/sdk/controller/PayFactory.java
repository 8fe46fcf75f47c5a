/*
 * Picks a pay service by numeric id and keeps static state for reporting pay outcomes: one
 * registered listener and the current order id. hitSucess passes whatever order id is stored at
 * that moment, which is null until setCurrentOrderId is called, so callers set the id before
 * reporting success.
 */
package com.sina.mgp.sdk.controller;

import com.sina.mgp.sdk.api.listener.PayV2Listener;

import java.util.HashSet;
import java.util.Set;

/**
 * 支付工厂，注册支付监听 创建支付服务
 * 
 */
public class PayFactory {

    private static Set<PayV2Listener> payListeners = new HashSet<PayV2Listener>();
    private static String   currentOrderId = null;
   
    /**
     * 创建支付接口
     * 
     * @param id
     * @return
     */
    public static IPayService createPayService(int id) {
        BasePay pay = null;
        // Id 17 gives WeiboPay; every other id, unknown ones included, falls back to WebViewPay,
        // so the result is never null.
        switch (id) {
            case 17:
                pay = new WeiboPay();
                break;

            default:
                /**默认微博钱包*/
               pay = new WebViewPay();
                break;
        }
        return pay;
    }

    /**
     * 注册监听
     * 
     * @param payListener
     */
    public static void registerPayListener(PayV2Listener payListener) {
        // Clearing first means at most one listener is held; each registration replaces the
        // previous one.
        payListeners.clear();
        payListeners.add(payListener);
    }

    public static void hitError(int code,String message){
        for(PayV2Listener listener : payListeners)
            listener.onPayError(code, message);
    }
    
    public static void hitSucess(){
        for(PayV2Listener listener : payListeners)
               listener.onPaySucess(currentOrderId);            
    }
    
    public static void setCurrentOrderId(String orderId) {
        currentOrderId = orderId;
    }

    
    public static String getCurrentOrderId() {
        return currentOrderId;
    }
    
}
