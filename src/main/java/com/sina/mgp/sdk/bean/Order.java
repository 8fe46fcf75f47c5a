package com.sina.mgp.sdk.bean;

/**
 * An order as the pay server answers it: its id, or an error code and message.
 */
public class Order extends ErrorMsg {
	private static final long serialVersionUID = 1L;
	/**
	 * Keeps the underscore in its getter and setter names, so bean tools see the property as
	 * order_id.
	 */
	private String order_id;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
