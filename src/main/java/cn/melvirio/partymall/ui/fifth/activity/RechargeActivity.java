/*
 * Runs the top-up screen. The user enters an amount and picks one of two payment methods. The
 * server then creates a balance order, and its order number goes to WXPay or AliPayV2 to complete
 * the payment. initData separately fetches a give-proportion value and shows the promotion line
 * only when that value is positive. Both payment helpers are created in initView and report back
 * through this activity's callbacks. On success it opens RechargeSuccessActivity with request code
 * 1; when that screen returns RESULT_OK with data, this activity passes the result to its own
 * caller and closes.
 */
package cn.melvirio.partymall.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.alipay2.AliPayV2;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.bean.AboutUs;
import cn.melvirio.partymall.bean.Pay;
import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.wxapi.WXPay;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.listener.Edit2PointTextWatcher;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class RechargeActivity extends BaseActivity implements WXPay.OnWxPayResultListener,
		AliPayV2.OnAliPayV2ResultListener {

	private EditText et_recharge_money_munber;
	private RadioButton rb_wx_pay, rb_ali_pay;
	private TextView tv_pay_ok, tv_recharge_play;
	private View line1;
	/**
	 * Holds the amount text captured when the recharge request is sent, so the response handler
	 * prices the payment with that value even if the field is edited meanwhile.
	 */
	private String payMoney;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_white).setTitle("充值").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_recharge);
	}

	@Override
	public void initView() {
		et_recharge_money_munber = (EditText) findViewById(R.id.et_recharge_money_munber);
		rb_wx_pay = (RadioButton) findViewById(R.id.rb_wx_pay);
		// WX is the default payment method.
		rb_wx_pay.setChecked(true);
		rb_ali_pay = (RadioButton) findViewById(R.id.rb_ali_pay);
		tv_pay_ok = (TextView) findViewById(R.id.tv_pay_ok);
		tv_recharge_play = (TextView) findViewById(R.id.tv_recharge_play);
		line1 = findViewById(R.id.line1);

		et_recharge_money_munber.addTextChangedListener(new Edit2PointTextWatcher(et_recharge_money_munber));
		// Both helpers get this activity as their result listener, so every payment outcome lands
		// in the callbacks below.
		wxPay = WXPay.getInstance(mActivity);
		wxPay.setOnWxPayResultListener(this);
		aliPayV2 = new AliPayV2(mActivity);
		aliPayV2.setOnAliPayV2ResultListener(this);

		tv_pay_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty field, amount below 0.01 (e.g. "0.001"), then no
				// method selected. rechargeMoney runs only when all three pass.
				if (AtyUtils.isTextEmpty(et_recharge_money_munber)) {
					AtyUtils.showShort(mActivity, "请输入充值金额", false);
				} else if (Double.parseDouble(AtyUtils.getText(et_recharge_money_munber)) < 0.01) {
					AtyUtils.showShort(mActivity, "输入充值金额太小，请重新输入", false);
				} else if (!rb_wx_pay.isChecked() && !rb_ali_pay.isChecked()) {
					AtyUtils.showShort(mActivity, "请选择充值方式", false);
				} else {
					rechargeMoney();
				}
			}
		});
	}

	/**
	 * Does nothing when there is no network. Otherwise it sends UserId and Money to API.Recharge
	 * and starts the chosen payment with the banlance_order of the first Pay in the response.
	 */
	private void rechargeMoney() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			payMoney = AtyUtils.getText(et_recharge_money_munber);
			Map<String, String> params = API.getParams("UserId", API.getUserId());
			params.put("Money", payMoney);
			AtyUtils.i("充值", params.toString());
			ZmStringRequest request = new ZmStringRequest(API.Recharge, params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							AtyUtils.i("充值", response);
							// Responses rejected by filterJson are ignored without a message to
							// the user.
							if (API.filterJson(response)) {
								Pay pay = API.parseJson(response, Pay.class).get(0);
								String banlance_order = pay.banlance_order;
								if (rb_wx_pay.isChecked()) {
									// Converts the amount to whole cents, rounding half up. For
									// 0.29, the product 0.29*100 is 28.999999999999996, which
									// would truncate to 28; adding 0.5 gives 29.
									int total_fee = (int) (Double.valueOf(payMoney) * 100 + 0.5);
									wxPay.pay("派对猫充值支付:" + AtyUtils.get2Point(Double.valueOf(payMoney)) + "元", total_fee
											+ "", banlance_order, API.NOTIFY_URL_WX, "");
								} else {
									// AliPayV2 takes the amount as the get2Point string rather
									// than the cent count used for WX.
									aliPayV2.payV2(AtyUtils.get2Point(Double.valueOf(payMoney)), "派对猫充值支付:", "派对猫充值支付:"
											+ AtyUtils.get2Point(Double.valueOf(payMoney)) + "元", banlance_order,
											API.NOTIFY_URL_ALI);
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.e("充值", error);
							// Only a transport error shows the failure toast.
							AtyUtils.showShort(mActivity, "充值失败，请稍后重试！", false);
						}
					});
			ZmVolleyUtils.request(request);
		}
	}

	@Override
	public void initData() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams();
			AtyUtils.i("获取充值活动信息", params.toString());
			ZmStringRequest request = new ZmStringRequest(API.AboutUs, params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							AtyUtils.i("获取充值活动信息", response);
							List<AboutUs> aboutUsList = API.parseJson(response, AboutUs.class);
							// With an empty list the promotion views stay as the layout defines
							// them.
							if (!aboutUsList.isEmpty()) {
								AboutUs aboutUs = aboutUsList.get(0);
								String giveproportion = aboutUs.GiveProportion;
								// The value is scaled only for the sign test; the label uses the
								// raw string. For example, "5" gives 500, so the line shows with
								// "5%", while "0" hides both the text and line1.
								double values = Double.parseDouble(giveproportion) * 100;
								tv_recharge_play.setVisibility(values > 0 ? View.VISIBLE : View.GONE);
								line1.setVisibility(values > 0 ? View.VISIBLE : View.GONE);
								tv_recharge_play.setText("活动：每月首次充值赠送充值金额的" + giveproportion + "%");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.e("获取充值活动信息", error);
						}
					});
			ZmVolleyUtils.request(request);
		}
	}

	// 微信支付
	private WXPay wxPay;

	@Override
	public void initWxOrderSuccess() {
		// Every payment callback dismisses the loading indicator before showing its toast.
		dismissLoading();
		AtyUtils.showShort(mActivity, "生成预支付订单成功", false);
	}

	@Override
	public void initWxOrderFailed() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "生成预支付订单失败", false);
	}

	@Override
	public void payWxSuccess() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付成功", false);
		// Type "1" marks a wallet top-up. Request code 1 is what onActivityResult checks.
		startActivityForResult(new Intent(mActivity, RechargeSuccessActivity.class).putExtra("type", "1"), 1);
	}

	@Override
	public void payWxFailed() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付失败", false);
	}

	@Override
	public void payWxCancel() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付取消", false);
	}

	// 阿里支付
	private AliPayV2 aliPayV2;

	@Override
	public void aliPayV2Success() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付成功", false);
		startActivityForResult(new Intent(mActivity, RechargeSuccessActivity.class).putExtra("type", "1"), 1);
	}

	@Override
	public void aliPayV2Failed() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付失败", false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with RESULT_OK and non-null data closes this screen, forwarding the same
		// Intent to the caller. RechargeSuccessActivity's back button supplies such an Intent.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
