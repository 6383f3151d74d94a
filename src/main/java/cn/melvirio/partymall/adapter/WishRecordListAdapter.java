/*
 * Binds wish records to rows of the item_wish_record_list layout, one record per row. Each row
 * shows the record's name with a transfer-in suffix, its add time, and its money with a leading
 * plus sign. The base ZmAdapter holds the list and passes each item and its view holder to init.
 */
package cn.melvirio.partymall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.model.WishRecordList;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

public class WishRecordListAdapter extends ZmAdapter<WishRecordList> {

	public WishRecordListAdapter(Context mContext, List<WishRecordList> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<WishRecordList> itemList) {
		// The list is stored by the base class first, so the refresh below redraws with the new
		// items.
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_wish_record_list;
	}

	@Override
	public void init(ZmHolder zmHolder, WishRecordList t, int position) {
		TextView tv_wish_record_name = (TextView) zmHolder.getView(R.id.tv_wish_record_name);
		TextView tv_wish_record_time = (TextView) zmHolder.getView(R.id.tv_wish_record_time);
		TextView tv_wish_record_money = (TextView) zmHolder.getView(R.id.tv_wish_record_money);
		if (t != null) {
			// An empty or null name clears the row's name text rather than showing the suffix on
			// its own.
			if(TextUtils.isEmpty(t.Name)){
				tv_wish_record_name.setText(null);
			}else{
				tv_wish_record_name.setText(t.Name+"转入");
			}
			tv_wish_record_time.setText(t.AddTime);
			// Money is prefixed as text, so a value of 50 shows as "+50".
			tv_wish_record_money.setText("+"+t.Money);
		}
	}

}
