/*
 * Request parameter holder that pairs an app key with an access token and passes the request
 * method string up to BaseHttpParameter. Each field carries the HttpReq settings needAddEmptyValue
 * true and an empty httpDefaultValue.
 */
package com.sina.mgp.sdk.api.parameter;

import com.sina.mgp.framework.annotation.HttpReq;
import com.sina.mgp.framework.network.request.annotation.BaseHttpParameter;

public class AppParameter extends BaseHttpParameter {
    @HttpReq(needAddEmptyValue = true, httpDefaultValue = "", httpParams = "appkey")
    private String appkey;
    @HttpReq(needAddEmptyValue = true, httpDefaultValue = "", httpParams = "access_token")
    private String accessToken;

    /**
     * The method argument goes straight to the superclass, and this class keeps no copy of it.
     */
    public AppParameter(String method) {
        super(method);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }


}
