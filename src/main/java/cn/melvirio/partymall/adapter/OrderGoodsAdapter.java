/*
 * Read-only rows for the goods inside an order detail: name, item and standard names, and the
 * price with its count.
 */
package cn.melvirio.partymall.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.bean.OrderList;
import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

/**
 * 订单详情中的商品
 */
public class OrderGoodsAdapter extends ZmAdapter<OrderList.Goods> {

	public OrderGoodsAdapter(Context context, List<OrderList.Goods> list) {
		super(context, list, R.layout.item_order_goods);
	}

	/**
	 * For example, Price "20" and Count "2" display as "¥ 20  x2".
	 */
	@Override
	public void init(ZmHolder holder, OrderList.Goods g, int position) {
		((TextView) holder.getView(R.id.tv_goods_name)).setText(g.GoodsName);
		((TextView) holder.getView(R.id.tv_goods_standard)).setText(g.ItemName + " " + g.StandardName);
		((TextView) holder.getView(R.id.tv_goods_price)).setText("¥ " + g.Price + "  x" + g.Count);
	}
}
