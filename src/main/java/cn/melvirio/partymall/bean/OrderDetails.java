/*
 * Extends the order list record with the full detail fields, timestamps, refund state and the
 * delivery address.
 */
package cn.melvirio.partymall.bean;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetails extends OrderList {

	private static final long serialVersionUID = 1L;
	public String Message;
	public String AmountPrice;
	public String Freight;
	public String AddTime;
	public String PayTime;
	public String DeliveryTime;
	public String RefundStatu;// 1-4退款 5-8退货
	public String RefundTime;
	public String CancelReason;
	/**
	 * The address arrives as a list, so callers read its entries rather than a single object.
	 */
	public List<MyAddressList> Address;
}
