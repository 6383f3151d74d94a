/*
 * Payment method dialog shown for an amount and bill number. checkStockAndShowPayTypeDialog first
 * asks JudgeStock and opens the dialog only when stock suffices; showPayTypeDialog can also open
 * it directly. Confirm maps the checked radio button to 1, 2 or 3 and calls getPayType with the
 * stored amount and number, and the dismiss listener reports whether confirm was pressed since the
 * last show.
 */
package cn.melvirio.partymall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import zm.zmstudio.zmframework.dialog.BaseDialog;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 选择支付方式：1支付宝，2微信，3余额。金额和单号原样回调给getPayType
 */
public class PayTypeDialog extends BaseDialog {

	private TextView tv_pay_money, tv_hint_confirm, tv_dialog_cancel;
	private RadioButton rb_pay_ali, rb_pay_wx, rb_pay_balance;
	private double money;
	private String billnumber;
	/**
	 * Reset on every show and set on confirm, so onDismiss tells a payment attempt apart from a
	 * cancel or back press.
	 */
	private boolean isConfirm;
	private OnPayTypeListener listener;

	public PayTypeDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_pay_type, null);
		tv_pay_money = (TextView) view.findViewById(R.id.tv_pay_money);
		rb_pay_ali = (RadioButton) view.findViewById(R.id.rb_pay_ali);
		rb_pay_wx = (RadioButton) view.findViewById(R.id.rb_pay_wx);
		rb_pay_balance = (RadioButton) view.findViewById(R.id.rb_pay_balance);
		tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_hint_confirm.setOnClickListener(this);
		tv_dialog_cancel.setOnClickListener(this);
		Dialog dialog = initCenterToastDialog(view, context);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (listener != null) {
					listener.onDismiss(isConfirm);
				}
			}
		});
		return dialog;
	}

	public void setOnPayTypeListener(OnPayTypeListener listener) {
		this.listener = listener;
	}

	public void showPayTypeDialog(double money, String billnumber) {
		this.money = money;
		this.billnumber = billnumber;
		isConfirm = false;
		// The amount is formatted to two decimals for display; the unformatted double is what
		// getPayType receives.
		tv_pay_money.setText("￥" + AtyUtils.get2Point(money));
		showDialog();
	}

	/**
	 * 先判断所选商品的库存，足够时再选择支付方式（各参数为逗号分隔的列表）
	 */
	public void checkStockAndShowPayTypeDialog(final double money, final String billnumber, String goodIds, String goodNames,
			String standardIds, String goodCounts) {
		// With no network nothing is requested and no dialog appears.
		if (!ZmNetUtils.isNetworkConnect(context)) {
			return;
		}
		Map<String, String> params = API.getParams("GoodsId", goodIds);
		params.put("GoodsName", goodNames);
		params.put("StandardId", standardIds);
		params.put("GoodsCount", goodCounts);
		ZmVolleyUtils.request(new ZmStringRequest(API.JudgeStock, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AtyUtils.i("判断库存", response);
				// Only a passed stock check opens the dialog; otherwise the server message is
				// shown instead.
				if (API.filterJson(response)) {
					showPayTypeDialog(money, billnumber);
				} else {
					API.showErrorMsg(context, response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.e("判断库存", error);
			}
		}));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_dialog_cancel) {
			dismissDialog();
		} else if (v.getId() == R.id.tv_hint_confirm) {
			// 0 means no radio button is checked and stops here with a prompt; the order of the
			// tests decides the code if several were checked.
			int type = rb_pay_ali.isChecked() ? 1 : rb_pay_wx.isChecked() ? 2 : rb_pay_balance.isChecked() ? 3 : 0;
			if (type == 0) {
				AtyUtils.showShort(context, "请选择支付方式", false);
				return;
			}
			// Set before the callback, so a dismiss triggered from inside getPayType already
			// reports true.
			isConfirm = true;
			// Confirm does not dismiss the dialog itself.
			if (listener != null) {
				listener.getPayType(type, money, billnumber);
			}
		}
	}

	public interface OnPayTypeListener {
		void getPayType(int type, double money, String billnumber);

		void onDismiss(boolean isConfirm);
	}
}
