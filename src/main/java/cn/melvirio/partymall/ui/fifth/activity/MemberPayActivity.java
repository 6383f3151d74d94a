/*
 * Lets the user buy a yearly membership at the price passed in by the starting intent, paying with
 * a payment password, WeChat Pay or Alipay. A tap on the pay button sends the user id, price and a
 * method code to the buy-member endpoint, and the order number in the reply drives the chosen
 * payment flow. The password flow runs through a dialog, while WeChat Pay and Alipay report back
 * through the listener methods this activity implements. Each success path stores the member flag
 * "1" in shared preferences, returns RESULT_OK and closes the screen.
 */
package cn.melvirio.partymall.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.alipay2.AliPayV2;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.bean.Pay;
import cn.melvirio.partymall.dialog.PayPwdDialog;
import cn.melvirio.partymall.listener.MyHintDialogListener;
import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.wxapi.WXPay;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpUtils;

public class MemberPayActivity extends BaseActivity implements WXPay.OnWxPayResultListener, AliPayV2.OnAliPayV2ResultListener {
	private RadioButton rb1, rb2, rb3;
	private WXPay wxPay;
	private AliPayV2 aliPayV2;
	private TextView tv_pay_ok, tv_money_mumber;
	/**
	 * Price string from the "MembershipPrice" extra; it is null when the extra is absent, and then
	 * initData leaves the price label unchanged.
	 */
	private String MembershipPrice;
	@Override
	public void initIntent(Intent intent) {
		super.initIntent(intent);
		MembershipPrice = intent.getStringExtra("MembershipPrice");
	}
	
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white)
				.setTitle("购买会员").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_member_pay);
	}

	@Override
	public void initView() {
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		// Preselecting rb1 means a method is chosen from the start.
		rb1.setChecked(true);
		wxPay = WXPay.getInstance(mActivity);
		wxPay.setOnWxPayResultListener(this);
		aliPayV2 = new AliPayV2(mActivity);
		aliPayV2.setOnAliPayV2ResultListener(this);
		tv_pay_ok = (TextView) findViewById(R.id.tv_pay_ok);
		tv_money_mumber = (TextView) findViewById(R.id.tv_money_mumber);
		tv_pay_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!rb1.isChecked() && !rb2.isChecked() && !rb3.isChecked()) {
					AtyUtils.showShort(mActivity, "请选择支付方式", false);
					return;
				}
				payOk();
			}
		});
	}

	private void payOk() {
		// Without a network connection nothing is sent and no message is shown.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("UserId", API.getUserId());
			params.put("Money", MembershipPrice);
			// Method codes: rb1 sends "3" (password dialog), rb2 sends "2" (WeChat Pay), rb3 sends
			// "1" (Alipay); the response handler branches on the same code read back from params.
			if (rb1.isChecked()) {
				params.put("PayMethod", 3 + "");
			} else if (rb2.isChecked()) {
				params.put("PayMethod", 2 + "");
			} else if (rb3.isChecked()) {
				params.put("PayMethod", 1 + "");
			}
			ZmVolleyUtils.request(new ZmStringRequest(API.BuyMember, params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					AtyUtils.i("充值", response);
					if (API.filterJson(response)) {
						// The server creates the order first; only the first parsed Pay record's
						// order number is used for payment.
						String OrderNumber = API.parseJson(response, Pay.class).get(0).OrderNumber;
						if (TextUtils.equals(params.get("PayMethod"), "3")) {
							PayPwdDialog payPwdDialog = new PayPwdDialog(mActivity, OrderNumber,
									MembershipPrice);
							payPwdDialog.showHintDialog(new MyHintDialogListener() {

								@Override
								public void onCallback(int type, Object... obj) {
									AtyUtils.showShort(mActivity, "支付成功", false);
									SpUtils.putData(mActivity, "user_is_member", "1");
									setResult(RESULT_OK, new Intent());
									finish();
								}

								@Override
								public void clickConfirmButton() {
									// The confirm button opens the screen for setting a payment
									// password.
									startActivity(new Intent(mActivity, SetPayPwdActivity.class));
								}

								@Override
								public void clickCancelButton() {

								}
							});
						} else if (TextUtils.equals(params.get("PayMethod"), "2")) {
							double numbers1 = Double.valueOf(MembershipPrice);
							// WeChat Pay takes the amount in fen, so the yuan price is scaled by
							// 100 and rounded half up. For example, "19.9" gives
							// 1989.9999999999998, plus 0.5, truncated to 1990; plain truncation
							// would give 1989.
							int total_fee = (int) (numbers1 * 100 + 0.5);
							wxPay.pay("派对猫充值支付:" + AtyUtils.get2Point(Double.valueOf(MembershipPrice)) + "元", total_fee + "", OrderNumber, API.NOTIFY_URL_WX, "");
						} else if (TextUtils.equals(params.get("PayMethod"), "1")) {
							// Alipay is given the price as the string formatted by get2Point, not
							// in fen.
							aliPayV2.payV2(AtyUtils.get2Point(Double.valueOf(MembershipPrice)),
									"派对猫充值支付:", "派对猫充值支付:" + AtyUtils.get2Point(Double.valueOf(MembershipPrice)) + "元", OrderNumber, API.NOTIFY_URL_ALI);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					AtyUtils.e("充值", arg0);
					// Only request errors reach this toast; a reply rejected by filterJson ends
					// silently.
					AtyUtils.showShort(mActivity, "充值失败，请稍后重试！", false);
				}
			}));
		}
	}
	@Override
	public void initData() {
		if (MembershipPrice != null) {
			tv_money_mumber.setText("￥" + MembershipPrice + "/年");
		}
	}
	@Override
	public void initWxOrderSuccess() {
		// Each payment callback calls dismissLoading before showing its message.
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
		SpUtils.putData(mActivity, "user_is_member", "1");
		setResult(RESULT_OK, new Intent());
		finish();
	}
	@Override
	public void payWxFailed() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付失败", false);
	}
	@Override
	public void payWxCancel() {
		// Failure and cancel keep the screen open, so the user can tap pay again, which requests a
		// new order.
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付取消", false);
	}
	@Override
	public void aliPayV2Success() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付成功", false);
		SpUtils.putData(mActivity, "user_is_member", "1");
		setResult(RESULT_OK, new Intent());
		finish();
	}
	@Override
	public void aliPayV2Failed() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付失败", false);
	}
}
