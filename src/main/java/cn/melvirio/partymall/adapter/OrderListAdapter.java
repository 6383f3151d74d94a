/*
 * Each order row shows the number, a status title, a goods summary, the paid amount and up to
 * three action buttons. The button labels depend on the status code and the order type. A tap on a
 * button is routed by its label text to the matching OrderPresenter method. A tap on the row opens
 * OrderDetailsActivity with the order id and the status title.
 */
package cn.melvirio.partymall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.bean.OrderList;
import cn.melvirio.partymall.presenter.OrderPresenter;
import cn.melvirio.partymall.ui.fifth.activity.OrderDetailsActivity;
import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

/**
 * 订单列表：每个订单的状态、商品、实付款和按状态可做的操作
 */
public class OrderListAdapter extends ZmAdapter<OrderList> {

	/**
	 * Indexed by status code; index 0 is blank and also serves for codes that cannot be read.
	 */
	private static final String[] STATUS = {"", "待付款", "订制/待发", "待收货", "退款/退货", "已取消", "交易成功"};

	private OrderPresenter presenter;

	public OrderListAdapter(Context context, List<OrderList> list, OrderPresenter presenter) {
		super(context, list, R.layout.item_order_list);
		this.presenter = presenter;
	}

	@Override
	public void init(ZmHolder holder, final OrderList t, int position) {
		((TextView) holder.getView(R.id.tv_order_no)).setText("订单编号：" + t.OrderNumber);
		// Only a single-digit Status is parsed; an empty or multi-digit value becomes 0. For
		// example, "3" gives 3, shown as "待收货".
		int status = TextUtils.isDigitsOnly(t.Status) && t.Status.length() == 1 ? Integer.parseInt(t.Status) : 0;
		// Digits 7 to 9 pass the parse but lie past the array, so they get an empty title.
		final String title = status < STATUS.length ? STATUS[status] : "";
		((TextView) holder.getView(R.id.tv_order_status)).setText(title);
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, OrderDetailsActivity.class).putExtra("id", t.Id).putExtra("title", title));
			}
		});
		StringBuilder goods = new StringBuilder();
		if (t.GoodsList != null) {
			for (OrderList.Goods g : t.GoodsList) {
				// A newline goes only before the second and later goods, so the summary has no
				// leading blank line.
				goods.append(goods.length() > 0 ? "\n" : "").append(g.GoodsName).append(" ").append(g.StandardName)
						.append("  ¥ ").append(g.Price).append(" x").append(g.Count);
			}
		}
		((TextView) holder.getView(R.id.tv_order_goods)).setText(goods);
		((TextView) holder.getView(R.id.tv_order_money)).setText("实付款：¥ " + t.PayMoney);
		// Order type "1" or "2" may request a refund or return, but only type "1" may be bought
		// again.
		boolean canReturn = TextUtils.equals(t.OrderType, "1") || TextUtils.equals(t.OrderType, "2");
		boolean normal = TextUtils.equals(t.OrderType, "1");
		String left = null, center = null, right = null;
		// Status 0, 4 and 7 to 9 match no case, so all three buttons stay null and are hidden.
		switch (status) {
		case 1:
			center = "取消订单";
			right = "立即支付";
			break;
		case 2:
			center = canReturn ? "申请退款" : null;
			break;
		case 3:
			left = "查看物流";
			center = "确认收货";
			break;
		case 5:
			center = "删除订单";
			right = normal ? "重新购买" : null;
			break;
		case 6:
			left = "删除订单";
			center = canReturn ? "申请退货" : null;
			right = normal ? "再次购买" : null;
			break;
		}
		// One listener serves all three buttons and dispatches on the visible label, so each label
		// here must exactly match a case in action.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action(((TextView) v).getText().toString(), t);
			}
		};
		setButton((TextView) holder.getView(R.id.tv_order_left), left, listener);
		setButton((TextView) holder.getView(R.id.tv_order_center), center, listener);
		setButton((TextView) holder.getView(R.id.tv_order_right), right, listener);
	}

	/**
	 * The listener is set even on hidden buttons, because recycled rows must not keep an old
	 * order's handler.
	 */
	private void setButton(TextView button, String text, View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(text == null ? View.GONE : View.VISIBLE);
		button.setOnClickListener(listener);
	}

	private void action(String text, OrderList t) {
		switch (text) {
		case "取消订单":
			presenter.cancelOrder(t);
			break;
		case "立即支付":
			presenter.payOrder(t);
			break;
		case "申请退款":
			presenter.askForReturnMoney(t);
			break;
		case "查看物流":
			presenter.streamOrder(t);
			break;
		case "确认收货":
			presenter.confirmOrder(t);
			break;
		case "删除订单":
			presenter.delOrder(t);
			break;
		case "申请退货":
			presenter.askForReturnGoods(t);
			break;
		// Every label not matched above goes to againOrder, including both "重新购买" and "再次购买".
		default:// 重新购买、再次购买
			presenter.againOrder(t);
			break;
		}
	}
}
