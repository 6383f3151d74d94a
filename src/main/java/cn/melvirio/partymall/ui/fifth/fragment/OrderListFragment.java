/*
 * Shows a paged list of the user's orders filtered by one status, and carries out the order
 * actions and payments that the adapter starts through OrderPresenter. The status passed to the
 * constructor is sent as the Status parameter on every page request. When the presenter reports an
 * order ready to pay, payOrderSuccess picks Alipay, WeChat Pay or a balance-payment dialog by
 * PayMethod, and the payment listeners here report the outcome. Each successful action or payment
 * reloads the list and posts the affected OrderList on the event bus.
 */
package cn.melvirio.partymall.ui.fifth.fragment;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.adapter.OrderListAdapter;
import cn.melvirio.partymall.alipay2.AliPayV2;
import cn.melvirio.partymall.base.BaseListFragment;
import cn.melvirio.partymall.bean.OrderList;
import cn.melvirio.partymall.dialog.PayPwdDialog;
import cn.melvirio.partymall.listener.MyHintDialogListener;
import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.presenter.OrderPresenter;
import cn.melvirio.partymall.ui.fifth.activity.SetPayPwdActivity;
import cn.melvirio.partymall.view.IOrderView;
import cn.melvirio.partymall.wxapi.WXPay;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.event.Subscribe;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class OrderListFragment extends BaseListFragment<OrderList> implements IOrderView, AliPayV2.OnAliPayV2ResultListener, WXPay.OnWxPayResultListener {

	private OrderPresenter mOrderPresenter;
	private View view;
	/**
	 * The flag is static and shared by every instance. onResume clears it before refreshing, so
	 * only the first order list to resume after it is set reloads.
	 */
	public static boolean isRefresh;

	public OrderListFragment() {
		this(0);
	}

	public OrderListFragment(int status) {
		this.status = status;
	}
	
	@Override
	public void initView(View view) {
		// The presenter is built before super.initView so that setAdapter, which hands
		// mOrderPresenter to the adapter, does not get null if it runs during base setup.
		mOrderPresenter = new OrderPresenter(this);
		mOrderPresenter.initFragment(this);
		super.initView(view);
	}

	@Override
	public void onDestroy() {
		if (mOrderPresenter != null) {
			mOrderPresenter.onDestory();
		}
		super.onDestroy();
	}

	@Override
	public int setDividerColor() {
		return ContextCompat.getColor(mActivity, R.color.colorBgLighterGray);
	}

	@Override
	public float setDividerHeight() {
		return 12;
	}

	@Override
	public ZmAdapter<OrderList> setAdapter() {
		return new OrderListAdapter(getActivity(), dataList, mOrderPresenter);
	}

	@Override
	public void setAbsListView() {
		super.setAbsListView();
		mPullToRefreshAdapterViewBase.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorBgLighterGray));
		// Both payment helpers are created with the list view and report back to this fragment
		// through the listener interfaces it implements.
		mAliPay = new AliPayV2(mActivity);
		mAliPay.setOnAliPayV2ResultListener(this);
		mWXPay = WXPay.getInstance(mActivity);
		mWXPay.setOnWxPayResultListener(this);
	}
	
	@Override
	public View setEmptyView() {
		view = View.inflate(mActivity, R.layout.fragment_empty_order_list, null);
		return view;
	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	@Override
	public CharSequence setNoDataMsg() {
		return "暂无任何订单";
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部订单";
	}

	private int status;

	@Override
	public String setUrl() {
		return API.GetOrderList;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams("UserId", API.getUserId());
		params.put("Status", status + "");
		params.put("Page", pageindex + "");
		params.put("pageSize", "10");
		AtyUtils.i("订单列表", params.toString());
		return params;
	}

	@Override
	public List<OrderList> filterResponse(String json) {
		if (API.filterJson(json)) {
			AtyUtils.i("订单列表", json);
			return API.parseJson(json, OrderList.class);
		}
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isRefresh) {
			isRefresh = false;
			onRefresh();
		}
	}

	/**
	 * The order is kept here because the payment callbacks receive no order, yet they must post
	 * the paid one on the event bus.
	 */
	private OrderList payOrderList;

	@Override
	public void payOrderSuccess(OrderList t) {
		payOrderList = t;
		// PayMoney must be a numeric string, since Double.parseDouble throws otherwise.
		double TotalPrice = Double.parseDouble(t.PayMoney);
		// PayMethod "1" goes to Alipay, "2" to WeChat Pay and "3" to the balance dialog; any other
		// value starts no payment.
		if (TextUtils.equals(t.PayMethod, "1")) {
			// 支付宝支付
			mAliPay.payV2(AtyUtils.get2Point(TotalPrice), "支付", "支付：" + AtyUtils.get2Point(TotalPrice) + "元", t.OrderNumber, API.NOTIFY_URL_ALI);
		} else if (TextUtils.equals(t.PayMethod, "2")) {
			// WeChat Pay takes the amount in whole cents, and adding 0.5 before the cast rounds to
			// the nearest cent. For example, 19.99 * 100 evaluates to 1998.9999999999998, and
			// adding 0.5 gives 1999.4999..., which casts to 1999 instead of the 1998 a bare cast
			// would give.
			int total_fee = (int) (100 * TotalPrice + 0.5);
			mWXPay.pay("支付：" + AtyUtils.get2Point(TotalPrice) + "元", total_fee + "", t.OrderNumber, API.NOTIFY_URL_WX, "");
		} else if (TextUtils.equals(t.PayMethod, "3")) {
			// 余额支付
			PayPwdDialog dialog = new PayPwdDialog(mActivity, t.OrderNumber, AtyUtils.get2Point(TotalPrice));
			dialog.showHintDialog(new MyHintDialogListener() {

				@Override
				public void onCallback(int position, Object... args) {
					// onCallback counts as a successful balance payment and, like the Alipay and
					// WeChat success callbacks, reloads the list and posts the saved order.
					AtyUtils.showShort(mActivity, "支付成功", false);
					
					onRefresh();
					BusProvider.getInstance().post(payOrderList);
				}

				@Override
				public void clickConfirmButton() {
					// 设置支付密码
					startActivity(new Intent(mActivity, SetPayPwdActivity.class));
				}

				@Override
				public void clickCancelButton() {

				}
			});
		}
	}

	@Override
	public void cancelOrderSuccess(OrderList t) {
		// Each presenter success callback reloads this list and then posts the changed order so
		// other subscribers can react.
		onRefresh();
		BusProvider.getInstance().post(t);
	}

	@Override
	public void confirmOrderSuccess(OrderList t) {
		onRefresh();
		BusProvider.getInstance().post(t);
	}

	@Override
	public void delOrderSuccess(OrderList t) {
		onRefresh();
		BusProvider.getInstance().post(t);
	}

	@Override
	public void askForReturnMoneySuccess(OrderList t) {
		onRefresh();
		BusProvider.getInstance().post(t);
	}

	@Override
	public void askForReturnGoodsSuccess(OrderList t) {
		onRefresh();
		BusProvider.getInstance().post(t);
	}

	protected AliPayV2 mAliPay;

	@Override
	public void aliPayV2Success() {
		AtyUtils.showShort(mActivity, "支付成功", false);
		
		onRefresh();
		BusProvider.getInstance().post(payOrderList);
	}

	@Override
	public void aliPayV2Failed() {
		AtyUtils.showShort(mActivity, "支付失败", false);
	}

	protected WXPay mWXPay;

	@Override
	public void initWxOrderSuccess() {
		AtyUtils.showShort(mActivity, "生成预支付订单成功", false);
	}

	@Override
	public void initWxOrderFailed() {
		AtyUtils.showShort(mActivity, "生成预支付订单失败", false);
	}

	@Override
	public void payWxSuccess() {
		AtyUtils.showShort(mActivity, "支付成功", false);
		
		onRefresh();
		BusProvider.getInstance().post(payOrderList);
	}

	@Override
	public void payWxFailed() {
		AtyUtils.showShort(mActivity, "支付失败", false);
	}

	@Override
	public void payWxCancel() {
		AtyUtils.showShort(mActivity, "支付取消", false);
	}

	@Subscribe
	public void updateOrderList(OrderList orderList) {
		onRefresh();
	}

}
