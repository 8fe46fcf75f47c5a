/*
 * Order details that extend Order with a status, an amount, an actual amount, an order uid and pt.
 * Amounts are kept as Strings, so no arithmetic or rounding happens here.
 */
package com.sina.mgp.sdk.bean;

public class OrderInfo extends Order {

    private static final long serialVersionUID = 1L;

    /**
     * Starts at -1, so a status never filled in reads as -1 rather than null, although
     * setOrder_status can still store null.
     */
    private Integer order_status = -1;
    private String actual_amount;
    private String order_uid;
    private String amount;
    private String pt;

    public String getActual_amount() {
        return actual_amount;
    }

    public String getAmount() {
        return amount;
    }

    public Integer getOrder_status() {
        return order_status;
    }

    public String getOrder_uid() {
        return order_uid;
    }

    public String getPt() {
        return pt;
    }

    public void setActual_amount(String actual_amount) {
        this.actual_amount = actual_amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOrder_status(Integer order_status) {
        this.order_status = order_status;
    }

    public void setOrder_uid(String order_uid) {
        this.order_uid = order_uid;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    @Override
    public String toString() {
        return "OrderInfo [order_status=" + order_status + ", actual_amount=" + actual_amount + ", order_uid="
                + order_uid + ", amount=" + amount + ", pt=" + pt + "]";
    }

}
