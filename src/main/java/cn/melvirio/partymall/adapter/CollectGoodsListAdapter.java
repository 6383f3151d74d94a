/*
 * Lists collected goods with name and price. In edit mode each row shows a mark driven by the
 * item's own type flag, and a tap flips that flag and reports the item to the listener. Outside
 * edit mode a tap opens GoodsDetailActivity with the item's Id. Selection is stored on the
 * GoodsCollect objects themselves, not in the adapter.
 */
package cn.melvirio.partymall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.bean.GoodsCollect;
import cn.melvirio.partymall.ui.first.activity.GoodsDetailActivity;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

public class CollectGoodsListAdapter extends ZmAdapter<GoodsCollect> {

	private boolean imageVisible;// 编辑状态：显示选择标记
	private OnSelectedChangeListener listener;

	public CollectGoodsListAdapter(Context mContext, List<GoodsCollect> itemList) {
		super(mContext, itemList);
	}

	public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Redraws all rows so the selection marks appear or disappear together.
	 */
	public void setImageVisible(boolean imageVisible) {
		this.imageVisible = imageVisible;
		notifyDataSetChanged();
	}

	@Override
	public void setList(List<GoodsCollect> itemList) {
		super.setList(itemList);
		// 全选后刷新选择标记
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_collect_goods;
	}

	@Override
	public void init(ZmHolder zmHolder, final GoodsCollect t, int position) {
		ImageView iv_collect_select = zmHolder.getView(R.id.iv_collect_select);
		TextView tv_collect_name = zmHolder.getView(R.id.tv_collect_name);
		TextView tv_collect_price = zmHolder.getView(R.id.tv_collect_price);
		iv_collect_select.setVisibility(imageVisible ? View.VISIBLE : View.GONE);
		// type true shows the selected drawable; false shows the normal one.
		iv_collect_select.setImageResource(t.type ? R.drawable.get_call_language_selected : R.drawable.get_call_language_normal);
		tv_collect_name.setText(t.GoodsName);
		tv_collect_price.setText("¥" + t.Price);
		zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imageVisible) {
					// The flag is flipped on the model object before the listener runs, so the
					// listener already sees the new value.
					t.type = !t.type;
					notifyDataSetChanged();
					if (listener != null) {
						listener.setSelectedChange(t);
					}
				} else {
					// The intent carries only the goods Id under the key "id".
					context.startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("id", t.Id));
				}
			}
		});
	}

	public interface OnSelectedChangeListener {
		void setSelectedChange(GoodsCollect t);
	}
}
