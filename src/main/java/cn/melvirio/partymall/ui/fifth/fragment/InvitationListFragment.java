/*
 * Shows invitation templates in a three-column grid and handles paying for one. onPayInvitation
 * posts the chosen item and price to the server and keeps the returned Id. Members, or items that
 * do not need membership, go straight to AddInvitationActivity. Otherwise PayTypeDialog offers
 * payment for the returned ordernumber. getPayType sends that to Alipay, WeChat Pay or a
 * pay-password dialog, and their success callbacks open AddInvitationActivity. The fields data,
 * Money and InvitationId are shared by the request callback and these later payment callbacks, so
 * they hold the values of the most recent tap.
 */
package cn.melvirio.partymall.ui.fifth.fragment;

import android.content.Intent;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.adapter.InvitationListAdapter;
import cn.melvirio.partymall.alipay2.AliPayV2;
import cn.melvirio.partymall.base.BaseGridFragment;
import cn.melvirio.partymall.dialog.PayPwdDialog;
import cn.melvirio.partymall.dialog.PayTypeDialog;
import cn.melvirio.partymall.listener.MyHintDialogListener;
import cn.melvirio.partymall.model.InvitationList;
import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.ui.fifth.activity.AddInvitationActivity;
import cn.melvirio.partymall.ui.fifth.activity.SetPayPwdActivity;
import cn.melvirio.partymall.wxapi.WXPay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class InvitationListFragment extends BaseGridFragment<InvitationList>
		implements InvitationListAdapter.OnPayInvitationListener, PayTypeDialog.OnPayTypeListener,
		AliPayV2.OnAliPayV2ResultListener, WXPay.OnWxPayResultListener {

	@Override
	public int initHorizontalSpacing() {
		return 12;
	}

	@Override
	public int initVerticalSpacing() {
		return 12;
	}

	@Override
	public int initNumColumns() {
		return 3;
	}

	@Override
	public void setAbsListView() {
		int color = getResources().getColor(R.color.colorBgLighterGray);
		mPullToRefreshAdapterViewBase.setBackgroundColor(color);
		int padding = dip2Px(12);
		mAbsListView.setPadding(padding, padding, padding, padding);
		super.setAbsListView();
		// The payment helpers are created and given this fragment as listener here, ahead of any
		// payment dialog that uses them.
		mAliPay = new AliPayV2(mActivity);
		mAliPay.setOnAliPayV2ResultListener(this);
		mWXPay = WXPay.getInstance(mActivity);
		mWXPay.setOnWxPayResultListener(this);
	}

	@Override
	public ZmAdapter<InvitationList> setAdapter() {
		InvitationListAdapter adapter = new InvitationListAdapter(getActivity(), dataList);
		adapter.setOnPayInvitationListener(this);
		return adapter;
	}

	@Override
	public String setUrl() {
		return API.GetInvitationList;
	}

	@Override
	public Map<String, String> setParams() {
		// 12 items per page fill four rows of the three columns.
		Map<String, String> params = API.getParams("Page", pageindex + "");
		params.put("pageSize", "12");
		return params;
	}

	@Override
	public List<InvitationList> filterResponse(String response) {
		if (API.filterJson(response)) {
			return API.parseJson(response, InvitationList.class);
		}
		return null;
	}

	private double Money;
	private String InvitationId;
	private PayTypeDialog payTypeDialog;
	private InvitationList data;

	@Override
	public void onPayInvitation(final boolean isMember, final boolean IsNeedMermber, InvitationList t, double price) {
		data = t;
		Money = price;
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("InvitationId", t.Id);
			params.put("UserId", API.getUserId());
			params.put("Money", AtyUtils.get2Point(Money));
			ZmVolleyUtils.request(new ZmStringRequest(API.PayInvitation, params, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							AtyUtils.i("邀请函付钱", response);
							if (API.filterJson(response)) {
								// Only the first element of the result array is read, for the
								// order number and the invitation Id.
								JSONObject obj = JSON.parseObject(response).getJSONArray("result").getJSONObject(0);
								String ordernumber = obj.getString("ordernumber");
								InvitationId = obj.getString("Id");
								// A server order is created even when no payment follows.
								if (isMember || !IsNeedMermber) {
									startActivity(new Intent(mActivity, AddInvitationActivity.class).putExtra("InvitationId", InvitationId).putExtra("invitation", data));
								} else {
									// The dialog is created once, on first need, and then reused.
									if (payTypeDialog == null) {
										payTypeDialog = new PayTypeDialog(mActivity);
										payTypeDialog.setOnPayTypeListener(InvitationListFragment.this);
									}
									payTypeDialog.showPayTypeDialog(Money, ordernumber);
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.e("邀请函付钱", error);
						}
					}));
		}
	}

	@Override
	public void onDismiss(boolean isConfirm) {

	}

	private WXPay mWXPay;
	private AliPayV2 mAliPay;

	@Override
	public void getPayType(int type, double money, String billnumber) {
		// Types 1, 2 and 3 choose Alipay, WeChat Pay and the pay-password dialog. Any other value
		// only dismisses the dialog.
		switch (type) {
		case 1:
			mAliPay.payV2(AtyUtils.get2Point(money), "支付", "支付：" + AtyUtils.get2Point(money) + "元", billnumber, API.NOTIFY_URL_ALI);
			break;
		case 2:
			// amount in cents, rounded
			int total_fee = (int) (money * 100 + 0.5);
			mWXPay.pay("支付：" + AtyUtils.get2Point(money) + "元", total_fee + "", billnumber, API.NOTIFY_URL_WX, "");
			break;
		case 3:
			PayPwdDialog payPwdDialog = new PayPwdDialog(mActivity, billnumber, AtyUtils.get2Point(money));
			payPwdDialog.showHintDialog(new MyHintDialogListener() {

				@Override
				public void onCallback(int type, Object... obj) {
					// After a pay-password payment the invitation editor opens with the stored
					// InvitationId and data. The confirm button goes to SetPayPwdActivity instead.
					startActivity(new Intent(mActivity, AddInvitationActivity.class).putExtra("InvitationId", InvitationId).putExtra("invitation", data));
				}

				@Override
				public void clickConfirmButton() {
					startActivity(new Intent(mActivity, SetPayPwdActivity.class));
				}

				@Override
				public void clickCancelButton() {

				}
			});
			break;
		}
		payTypeDialog.dismissDialog();
	}

	@Override
	public void aliPayV2Success() {
		AtyUtils.showShort(mActivity, "支付成功", false);
		startActivity(new Intent(mActivity, AddInvitationActivity.class).putExtra("InvitationId", InvitationId).putExtra("invitation", data));
	}

	@Override
	public void aliPayV2Failed() {
		AtyUtils.showShort(mActivity, "支付失败", false);
	}

	@Override
	public void initWxOrderSuccess() {
		// The WeChat prepay order results only show a message; navigation waits for payWxSuccess.
		AtyUtils.showShort(mActivity, "生成预支付订单成功", false);
	}

	@Override
	public void initWxOrderFailed() {
		AtyUtils.showShort(mActivity, "生成预支付订单失败", false);
	}

	@Override
	public void payWxSuccess() {
		AtyUtils.showShort(mActivity, "支付成功", false);
		startActivity(new Intent(mActivity, AddInvitationActivity.class).putExtra("InvitationId", InvitationId).putExtra("invitation", data));
	}

	@Override
	public void payWxFailed() {
		AtyUtils.showShort(mActivity, "支付失败", false);
	}

	@Override
	public void payWxCancel() {
		AtyUtils.showShort(mActivity, "支付取消", false);
	}
}
