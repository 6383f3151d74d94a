/*
 * Serializable order summary used for order lists; status, order type and pay method are numeric
 * codes kept as strings, and each order carries its goods lines.
 */
package cn.melvirio.partymall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表
 */
public class OrderList implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Id;
	public String OrderNumber;
	public String Status;// 1待付款 2订制/待发 3待收货 4退款/退货 5已取消 6交易成功
	public String OrderType;// 1普通 2特价 3猫砂兑换
	public String PayMethod;// 1支付宝 2微信 3余额
	public String PayMoney;
	public String SendTime;
	/**
	 * One entry per purchased spec; the same product can appear more than once with different
	 * ItemName and StandardName.
	 */
	public List<Goods> GoodsList;

	/**
	 * 订单中的商品
	 */
	public static class Goods implements Serializable {

		private static final long serialVersionUID = 1L;
		public String GoodId;
		public String GoodsName;
		public String ConverPic;
		public String ItemName;
		public String StandardName;
		public String Price;
		public String Count;
	}
}
