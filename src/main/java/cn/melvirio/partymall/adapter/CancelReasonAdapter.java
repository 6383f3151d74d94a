/*
 * Shows each cancel reason as a RadioButton row and keeps the chosen position in the adapter, so
 * at most one row is checked whenever the rows are redrawn.
 */
package cn.melvirio.partymall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import java.util.List;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.bean.CancelReason;
import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

/**
 * 退款理由：单选
 */
public class CancelReasonAdapter extends ZmAdapter<CancelReason> {

	/**
	 * -1 means nothing chosen yet; getReason then returns an empty string.
	 */
	private int checked = -1;

	public CancelReasonAdapter(Context context, List<CancelReason> list) {
		super(context, list, R.layout.item_cancel_reason);
	}

	@Override
	public void init(ZmHolder holder, CancelReason item, final int position) {
		RadioButton rb = holder.getView(R.id.rb_cancel_reason);
		rb.setText(item.Reason);
		rb.setChecked(position == checked);
		rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Redrawing every row is what unchecks the previously chosen button, since each
				// bind recomputes its state from this position.
				checked = position;
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * 选中的理由，未选时为空
	 */
	public String getReason() {
		return checked < 0 ? "" : getItem(checked).Reason;
	}
}
