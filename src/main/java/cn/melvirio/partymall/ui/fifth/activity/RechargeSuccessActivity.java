/*
 * Shows the result screen after a payment. Type "1" marks a wallet top-up: the title is set for a
 * recharge and the current balance is fetched from API.UserCenter into the text view. Any other
 * type gets a payment title, a menu that opens OrderListActivity on status 0, and a visible button
 * that opens MainActivity. Each data load posts "0" on the event bus. The title-bar back action
 * returns RESULT_OK with an empty Intent, which lets RechargeActivity close as well.
 */
package cn.melvirio.partymall.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.partymall.MainActivity;
import cn.melvirio.partymall.R;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.bean.UserCenterNumber;
import cn.melvirio.partymall.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class RechargeSuccessActivity extends BaseActivity {

	private TextView tv_show_text, tv_back_first;
	/**
	 * Set in initIntent. initTitlebar and initData both branch on it, so they rely on initIntent
	 * running first.
	 */
	private String type;// 1代表钱包充值  其他代表支付成功
	private UserCenterNumber userCenterNumber;

	@Override
	public void initIntent(Intent intent) {
		super.initIntent(intent);
		type = intent.getStringExtra("type");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(mActivity);
		builder.setBackImage(R.drawable.back_white).setBackListener(new BaseTitlebar.OnClickBackListener() {
			@Override
			public void onClickBack(View v) {
				// A non-null Intent is returned so that RechargeActivity's data != null check
				// passes and it finishes too.
				setResult(RESULT_OK, new Intent());
				finish();
			}
		});
		if (type.equals("1")) {
			builder.setTitle("充值成功");
		} else {
			builder.setTitle("支付成功").setMenuText("查看订单").setMenuListener(new BaseTitlebar.OnClickMenuListener() {
				@Override
				public void onClickMenu(View v) {
					// Status 0 opens the order list on its first tab.
					startActivity(new Intent(mActivity, OrderListActivity.class).putExtra("status", 0));
				}
			});
		}
		return builder.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_recharge_success);
	}

	@Override
	public void initView() {
		tv_show_text = (TextView) findViewById(R.id.tv_show_text);
		tv_back_first = (TextView) findViewById(R.id.tv_back_first);
		tv_back_first.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes type "1" to MainActivity; this screen itself is not finished here.
				startActivity(new Intent(mActivity, MainActivity.class).putExtra("type", "1"));
			}
		});
	}

	@Override
	public void initData() {
		// Posted before the type branch, so subscribers receive it for both kinds of result.
		BusProvider.getInstance().post("0");
		if (type.equals("1")) {
			if (ZmNetUtils.isNetworkConnect(mActivity)) {
				Map<String, String> params = API.getParams("UserId", API.getUserId());
				ZmStringRequest request = new ZmStringRequest(API.UserCenter, params,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								AtyUtils.i("获取用户零花钱、心愿、收藏、猫砂信息", response);
								// Only a response accepted by filterJson updates the text, using
								// the first UserCenterNumber's Money. Failures leave the layout
								// text unchanged.
								if (API.filterJson(response)) {
									userCenterNumber = API.parseJson(response,
											UserCenterNumber.class).get(0);
									tv_show_text.setText("余额：" + userCenterNumber.Money);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								AtyUtils.e("获取用户零花钱、心愿、收藏、猫砂信息", error);
							}
						});
				ZmVolleyUtils.request(request);
			}
		} else {
			// The payment path makes no request and is the only path that shows tv_back_first.
			tv_show_text.setText("支付成功");
			tv_back_first.setVisibility(View.VISIBLE);
		}
	}

}
