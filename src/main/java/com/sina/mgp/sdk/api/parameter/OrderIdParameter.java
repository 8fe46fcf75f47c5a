/*
 * Request parameter holder for an order lookup, carrying the order id, a pay type and an access
 * token alongside the method string given to BaseHttpParameter. All three fields share the same
 * HttpReq settings: needAddEmptyValue true, an empty default and an explicit httpParams name.
 */
package com.sina.mgp.sdk.api.parameter;

import com.sina.mgp.framework.annotation.HttpReq;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;

public class OrderIdParameter extends BaseHttpParameter {
    @HttpReq(needAddEmptyValue = true, httpDefaultValue = "", httpParams = "order_id")
    private String order_id;
    /**
     * paytype is a plain String, so nothing here limits its value and whatever the caller sets is
     * held as is.
     */
    @HttpReq(needAddEmptyValue = true, httpDefaultValue = "", httpParams = "paytype")
    private String paytype;
    @HttpReq(needAddEmptyValue = true, httpDefaultValue = "", httpParams = "access_token")
    private String accessToken;

    public OrderIdParameter(String method) {
        super(method);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

}
