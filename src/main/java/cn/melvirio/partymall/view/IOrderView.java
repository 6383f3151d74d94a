/*
 * Callbacks for order actions, each reporting that paying, cancelling, confirming, deleting, or
 * requesting a refund or return succeeded for the given order.
 */
package cn.melvirio.partymall.view;

import cn.melvirio.partymall.bean.OrderList;

/**
 * 订单操作的结果
 */
public interface IOrderView {

	void payOrderSuccess(OrderList t);

	void cancelOrderSuccess(OrderList t);

	void confirmOrderSuccess(OrderList t);

	void delOrderSuccess(OrderList t);

	void askForReturnMoneySuccess(OrderList t);

	void askForReturnGoodsSuccess(OrderList t);
}
