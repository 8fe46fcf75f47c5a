/*
 * Serializable description of one payment method: icon link, numeric type, title, tag image link,
 * notice text and action link. PayOrders holds one recommended PayInfo and a list of them.
 */
package com.sina.mgp.sdk.bean;

import java.io.Serializable;

public class PayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String payIconUrl;
    /**
     * This is an Integer, so it is null until set, and unboxing a null payType into an int throws
     * NullPointerException.
     */
    private Integer payType; // 支付类型
    private String payTitle; // 支付方式标题
    private String payTypeTagUrl; // 支付方式标签
    private String payNotice; // 支付备注
    private String payAction; // 支付链接action

    public String getPayAction() {
        return payAction;
    }

    public String getPayIconUrl() {
        return payIconUrl;
    }

    public String getPayNotice() {
        return payNotice;
    }

    public String getPayTitle() {
        return payTitle;
    }

    public Integer getPayType() {
        return payType;
    }

    public String getPayTypeTagUrl() {
        return payTypeTagUrl;
    }

    public void setPayAction(String payAction) {
        this.payAction = payAction;
    }

    public void setPayIconUrl(String payIconUrl) {
        this.payIconUrl = payIconUrl;
    }

    public void setPayNotice(String payNotice) {
        this.payNotice = payNotice;
    }

    public void setPayTitle(String payTitle) {
        this.payTitle = payTitle;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public void setPayTypeTagUrl(String payTypeTagUrl) {
        this.payTypeTagUrl = payTypeTagUrl;
    }

    @Override
    public String toString() {
        return "PayInfo [payIconUrl=" + payIconUrl + ", payType=" + payType + ", payTypeTagUrl=" + payTypeTagUrl
                + ", payNotice=" + payNotice + "]";
    }

}
