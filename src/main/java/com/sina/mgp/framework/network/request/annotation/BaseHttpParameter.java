/*
 * Carries the target URL plus optional page, count and command values, whose HttpReq annotations
 * hold settings HttpAnotionUtil.parse reads when HttpParameterApi builds the request URL. url is
 * not annotated and is returned by HttpParameterApi.baseURL.
 */
package com.sina.mgp.framework.network.request.annotation;

import com.sina.mgp.framework.annotation.HttpReq;

public class BaseHttpParameter {


    /**
     * This single-String constructor is what AnnotationRequest looks up by reflection, so
     * subclasses need one too.
     */
    public BaseHttpParameter(String url){
        this.url = url;
    }

    @HttpReq(needAddEmptyValue=false)
    private Integer count;
    @HttpReq(needAddEmptyValue=false)
    private Integer page;
    private String  url;

    @HttpReq(httpDefaultValue= "",needAddEmptyValue = false)
    private String cmd;

    public String getCmd() {
        return cmd;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getPage() {
        return page;
    }

    public String getUrl() {
        return url;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
