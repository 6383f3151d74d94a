/*
 * Refund-request dialog. showApplyOrderDialog records the amount and listener, then fetches refund
 * reasons from API.CancelReason with Type 2. The dialog is shown only after a response passes
 * API.filterJson and the reason adapter is built. On confirm, a chosen reason is required; the
 * reason, amount and note then go to the listener.
 */
package cn.melvirio.partymall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.adapter.CancelReasonAdapter;
import cn.melvirio.partymall.bean.CancelReason;
import cn.melvirio.partymall.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import zm.zmstudio.zmframework.dialog.BaseDialog;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class ApplyOrderDialog extends BaseDialog {

	private TextView tv_dialog_cancel;
	private TextView tv_apply_number;
	private List<CancelReason> cancelReasons;
	private CheckBox cb_apply_choose;
	private ListView lv_apply_choose;
	private LinearLayout ll_apply_choose;
	private EditText et_apply_message;
	private TextView tv_hint_confirm;
	/**
	 * cancelReasons and adapter stay null until the reason request succeeds. Money is passed back
	 * to the listener unchanged.
	 */
	private CancelReasonAdapter adapter;
	private String Money;

	public ApplyOrderDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_apply_order, null);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_cancel.setOnClickListener(this);
		tv_dialog_cancel.setText("申请退款");
		cb_apply_choose = (CheckBox) view.findViewById(R.id.cb_apply_choose);
		cb_apply_choose.setChecked(false);
		tv_apply_number = (TextView) view.findViewById(R.id.tv_apply_number);
		ll_apply_choose = (LinearLayout) view.findViewById(R.id.ll_apply_choose);
		lv_apply_choose = (ListView) view.findViewById(R.id.lv_apply_choose);
		et_apply_message = (EditText) view.findViewById(R.id.et_apply_message);
		tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
		tv_hint_confirm.setOnClickListener(this);

		// The reason list is shown only while the box is checked, and it starts unchecked.
		cb_apply_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ll_apply_choose.setVisibility(View.VISIBLE);

				} else {
					ll_apply_choose.setVisibility(View.GONE);

				}
			}
		});

		return initCenterToastDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		// Without a listener neither view reacts.
		if (listener != null) {
			if (v.getId() == R.id.tv_hint_confirm) {
				// The adapter exists here because the dialog is shown only after it is built. An
				// empty reason keeps the dialog open with a toast.
				if (TextUtils.isEmpty(adapter.getReason())) {
					AtyUtils.showShort(context, "请选择退款理由", false);
					return;
				} else {
					listener.OnApplyOrder(adapter.getReason(), Money, AtyUtils.getText(et_apply_message));
					dismissDialog();
				}
			}
			if (v.getId() == R.id.tv_dialog_cancel) {
				dismissDialog();
			}
		}
	}

	private OnApplyOrderListener listener;

	public void showApplyOrderDialog(final String PayMoney, final OnApplyOrderListener listener) {
		this.Money = PayMoney;
		// Uses views bound in initDialog. For example, PayMoney 25.00 is shown as ¥ 25.00.
		tv_apply_number.setText("¥ " + PayMoney);
		this.listener = listener;
		// Offline, nothing is requested and the dialog silently stays hidden.
		if (ZmNetUtils.isNetworkConnect(context)) {
			ZmVolleyUtils.request(new ZmStringRequest(API.CancelReason, API.getParams("Type", "2"), new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					AtyUtils.i("申请退款", response);
					if (API.filterJson(response)) {
						cancelReasons = API.parseJson(response, CancelReason.class);
						adapter = new CancelReasonAdapter(context, cancelReasons);
						lv_apply_choose.setAdapter(adapter);
						showDialog();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("申请退款", error.toString());
					AtyUtils.showShort(context, "获取退款原因失败，请稍后再试！", false);
				}
			}));
		}
	}

	public interface OnApplyOrderListener {
		public void OnApplyOrder(String message, String money, String mark);
	}
}
