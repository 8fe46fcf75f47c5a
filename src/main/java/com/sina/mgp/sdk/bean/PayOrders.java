/*
 * Order extended with a recommended payment method and a list of offered ones. Both stay null
 * until set, and setPays keeps the caller's list object itself.
 */
package com.sina.mgp.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class PayOrders extends Order implements Serializable {

    private static final long serialVersionUID = 1L;

    private PayInfo recommendPay;
    private List<PayInfo> pays;

    public List<PayInfo> getPays() {
        return pays;
    }

    public PayInfo getRecommendPay() {
        return recommendPay;
    }

    public void setPays(List<PayInfo> pays) {
        this.pays = pays;
    }

    public void setRecommendPay(PayInfo recommendPay) {
        this.recommendPay = recommendPay;
    }

}
