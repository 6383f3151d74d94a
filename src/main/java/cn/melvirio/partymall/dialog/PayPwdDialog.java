/*
 * Balance payment dialog with two chained requests: confirm sends the entered password to
 * VerifyPayPwd, and only on success calls BalancePayment for the order passed to the constructor.
 * Success there dismisses and calls onCallback(0). If verification answers that no payment
 * password exists, noPayPwd switches the confirm button into a go-to-settings action. The listener
 * is used without null checks, so showHintDialog must set it before any click.
 */
package cn.melvirio.partymall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.listener.MyHintDialogListener;
import cn.melvirio.partymall.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zm.zmstudio.zmframework.dialog.BaseDialog;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 余额支付：输入支付密码，校验后从余额支付订单。
 * 支付成功回调onCallback；未设置支付密码时确认按钮变为“去设置”，点击回调clickConfirmButton；取消回调clickCancelButton。
 */
public class PayPwdDialog extends BaseDialog {

	// 服务端对未设置支付密码的用户的答复
	private static final String NO_PAY_PWD = "未设置支付密码";

	private TextView tv_pay_money, tv_pay_hint, tv_hint_confirm, tv_dialog_cancel;
	private EditText et_pay_pwd;
	private String orderNumber;
	/**
	 * Once true, confirm no longer checks the password and instead dismisses and calls
	 * clickConfirmButton.
	 */
	private boolean noPayPwd;
	private MyHintDialogListener listener;

	public PayPwdDialog(Context context, String orderNumber, String money) {
		super(context);
		this.orderNumber = orderNumber;
		tv_pay_money.setText("￥" + money);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_pay_pwd, null);
		tv_pay_money = (TextView) view.findViewById(R.id.tv_pay_money);
		tv_pay_hint = (TextView) view.findViewById(R.id.tv_pay_hint);
		et_pay_pwd = (EditText) view.findViewById(R.id.et_pay_pwd);
		tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_hint_confirm.setOnClickListener(this);
		tv_dialog_cancel.setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}

	public void showHintDialog(MyHintDialogListener listener) {
		this.listener = listener;
		showDialog();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_dialog_cancel) {
			dismissDialog();
			// Dismiss first, then notify, so the listener can open another screen over a closed
			// dialog.
			listener.clickCancelButton();
		} else if (v.getId() == R.id.tv_hint_confirm) {
			// Takes priority over the empty-input check, so a user with no password can proceed
			// with an empty field.
			if (noPayPwd) {
				dismissDialog();
				listener.clickConfirmButton();
			} else if (AtyUtils.isTextEmpty(et_pay_pwd)) {
				AtyUtils.showShort(context, "请输入支付密码", false);
			} else {
				verifyPayPwd(AtyUtils.getText(et_pay_pwd));
			}
		}
	}

	// 校验支付密码
	private void verifyPayPwd(final String payPwd) {
		// Without a network the request is skipped silently.
		if (!ZmNetUtils.isNetworkConnect(context)) {
			return;
		}
		Map<String, String> params = API.getParams("UserId", API.getUserId());
		params.put("PayPwd", payPwd);
		ZmVolleyUtils.request(new ZmStringRequest(API.VerifyPayPwd, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AtyUtils.i("校验支付密码", response);
				// Passing verification sends the same password again with the payment request.
				if (API.filterJson(response)) {
					balancePayment(payPwd);
				} else if (TextUtils.equals(result(response), NO_PAY_PWD)) {
					noPayPwd = true;
					tv_pay_hint.setText("您还没有设置支付密码，请先设置");
					tv_hint_confirm.setText("去设置");
				} else {
					// The field is cleared so the user retypes the password after a failed check.
					et_pay_pwd.setText("");
					API.showErrorMsg(context, response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Transport errors are only logged; the dialog stays open unchanged.
				AtyUtils.e("校验支付密码", error);
			}
		}));
	}

	// 余额支付
	private void balancePayment(String payPwd) {
		Map<String, String> params = API.getParams("OrderNumber", orderNumber);
		params.put("UserId", API.getUserId());
		params.put("PayPwd", payPwd);
		ZmVolleyUtils.request(new ZmStringRequest(API.BalancePayment, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AtyUtils.i("余额支付", response);
				if (API.filterJson(response)) {
					// The dialog closes only on a successful payment; server errors leave it open
					// with a message.
					dismissDialog();
					listener.onCallback(0);
				} else {
					API.showErrorMsg(context, response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.e("余额支付", error);
			}
		}));
	}

	/**
	 * Reads the top-level result field; any parse failure or missing field gives null.
	 */
	private static String result(String response) {
		try {
			return new JSONObject(response).getString("result");
		} catch (JSONException e) {
			return null;
		}
	}
}
