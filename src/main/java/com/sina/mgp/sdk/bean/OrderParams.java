/*
 * Serializable set of values for creating an order: a game order number, an amount, a subject and
 * a description, all held as Strings with no checks.
 */
package com.sina.mgp.sdk.bean;

import java.io.Serializable;

public class OrderParams implements Serializable {

    private static final long serialVersionUID = 1L;

    // 游戏订单号
    private String pt;
    // 金额
    private String amount;
    // 主题
    private String subject;
    // 描述
    private String desc;

    public String getAmount() {
        return amount;
    }

    public String getDesc() {
        return desc;
    }

    public String getPt() {
        return pt;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * The amount is stored as the given text, with no format or range enforced here.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

}
