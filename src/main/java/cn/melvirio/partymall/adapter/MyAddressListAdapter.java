/*
 * Shows saved addresses with name, phone, a joined address line and a default badge. Edit,
 * set-default and delete taps are forwarded to one listener, which performs the actual change. The
 * adapter itself never edits its items.
 */
package cn.melvirio.partymall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.bean.MyAddressList;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

public class MyAddressListAdapter extends ZmAdapter<MyAddressList> {

	private OnMyAddressEditListener listener;

	public MyAddressListAdapter(Context mContext, List<MyAddressList> itemList) {
		super(mContext, itemList);
	}

	public void setOnMyAddressEditListener(OnMyAddressEditListener listener) {
		this.listener = listener;
	}

	@Override
	public int setLayout() {
		return R.layout.item_my_address_list;
	}

	@Override
	public void init(ZmHolder zmHolder, final MyAddressList t, int position) {
		TextView tv_address_name = zmHolder.getView(R.id.tv_address_name);
		TextView tv_address_phone = zmHolder.getView(R.id.tv_address_phone);
		TextView tv_address_detail = zmHolder.getView(R.id.tv_address_detail);
		TextView tv_address_default = zmHolder.getView(R.id.tv_address_default);
		TextView tv_address_edit = zmHolder.getView(R.id.tv_address_edit);
		TextView tv_address_delete = zmHolder.getView(R.id.tv_address_delete);
		tv_address_name.setText(t.Name);
		tv_address_phone.setText(t.Phone);
		// Province, city, district and detail are joined with no separator between them.
		tv_address_detail.setText(t.ProvinceName + t.CityName + t.DistrictName + t.DetailedAddress);
		// Only "1" counts as the default address; the selected state lets the badge style differ
		// from the "设为默认" button.
		final boolean isDefault = TextUtils.equals(t.IsDefault, "1");
		tv_address_default.setText(isDefault ? "默认地址" : "设为默认");
		tv_address_default.setSelected(isDefault);
		tv_address_default.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the badge of the address that is already the default does nothing.
				if (!isDefault && listener != null) {
					listener.setDefaultMyAddress(t);
				}
			}
		});
		// With no listener set, edit taps are ignored.
		tv_address_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.editMyAddress(t);
				}
			}
		});
		// Delete is passed straight to the listener; any confirmation is up to the listener.
		tv_address_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.deleteMyAddress(t);
				}
			}
		});
	}

	public interface OnMyAddressEditListener {
		void editMyAddress(MyAddressList t);

		void setDefaultMyAddress(MyAddressList t);

		void deleteMyAddress(MyAddressList t);
	}
}
