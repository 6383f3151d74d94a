/*
 * Read-only coupon list: each row shows the discount amount, the minimum spend and the expiry,
 * taken as text straight from the Favourable fields, with no click handling.
 */
package cn.melvirio.partymall.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.bean.Favourable;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

public class FavourableAdapter extends ZmAdapter<Favourable> {

	public FavourableAdapter(Context mContext, List<Favourable> itemList) {
		super(mContext, itemList);
	}

	@Override
	public int setLayout() {
		return R.layout.item_favourable;
	}

	@Override
	public void init(ZmHolder zmHolder, Favourable t, int position) {
		TextView tv_favourable_money = zmHolder.getView(R.id.tv_favourable_money);
		TextView tv_favourable_condition = zmHolder.getView(R.id.tv_favourable_condition);
		TextView tv_favourable_time = zmHolder.getView(R.id.tv_favourable_time);
		// For example, GiveMoney "10" and Money "100" display as "¥10" and "满100元可用".
		tv_favourable_money.setText("¥" + t.GiveMoney);
		tv_favourable_condition.setText("满" + t.Money + "元可用");
		tv_favourable_time.setText("有效期至 " + t.EndTime);
	}
}
