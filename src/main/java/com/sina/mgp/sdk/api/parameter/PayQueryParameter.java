/*
 * Query parameters for the pay center: a session key, an access token and an order id, plus a
 * method field preset to "query". sessionkey and access_token are marked needAddEmptyValue false,
 * while order_id and method use the HttpReq defaults.
 */
package com.sina.mgp.sdk.api.parameter;

import com.sina.mgp.framework.annotation.HttpReq;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;

/**
 * 支付中心查询请求参数
 */
public class PayQueryParameter extends BaseHttpParameter {

    //* sessionkey：登录时获取的sessionid
    @HttpReq(needAddEmptyValue = false)
    private String sessionkey;

    //* access_token：登录用户的ticket或weibo的access_token
    @HttpReq(needAddEmptyValue = false)
    private String access_token;

    //* order_id：订单号
    @HttpReq
    private String order_id;

    /**
     * Starts as "query" on every new instance, and setMethod replaces it. It is separate from the
     * request_method passed to the constructor.
     */
    @HttpReq
    private String method = "query";

    /**
     * request_method goes to the superclass, so two method values coexist: this argument and the
     * method field.
     */
    public PayQueryParameter(final String request_method) {
        super(request_method);
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getMethod() {
        return method;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getSessionkey() {
        return sessionkey;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setSessionkey(String sessionkey) {
        this.sessionkey = sessionkey;
    }

}
