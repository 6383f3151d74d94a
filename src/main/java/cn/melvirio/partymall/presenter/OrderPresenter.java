/*
 * Carries out order actions and reports each success to IOrderView. Most actions send OrderId and
 * UserId through request. request checks the network, drops replies once onDestory has cleared the
 * view, and calls the given listener only when API.filterJson accepts the reply; otherwise it
 * shows the server message. Cancelling first loads the reasons and asks the user to pick one, and
 * refunds and returns go through ApplyOrderDialog. The activity comes from initActivity or
 * initFragment and must be set before any action.
 */
package cn.melvirio.partymall.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import cn.melvirio.partymall.bean.CancelReason;
import cn.melvirio.partymall.bean.OrderList;
import cn.melvirio.partymall.dialog.ApplyOrderDialog;
import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.ui.first.activity.GoodsDetailActivity;
import cn.melvirio.partymall.view.IOrderView;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 订单操作：支付、取消、确认收货、删除、申请退款/退货、查看物流、再次购买
 */
public class OrderPresenter {

	private IOrderView view;
	private Activity activity;

	public OrderPresenter(IOrderView view) {
		this.view = view;
	}

	public void initActivity(Activity activity) {
		this.activity = activity;
	}

	public void initFragment(Fragment fragment) {
		this.activity = fragment.getActivity();
	}

	public void onDestory() {
		view = null;
	}

	// 立即支付：按订单的支付方式由页面支付
	public void payOrder(OrderList t) {
		// Makes no request; the order goes straight to the view.
		view.payOrderSuccess(t);
	}

	// 取消订单：先选择取消原因
	public void cancelOrder(final OrderList t) {
		// Fetches the reasons on every cancel, with Type set to "1". Their Reason strings become
		// the dialog items in server order, so the tapped index selects the same entry in reasons.
		request(API.CancelReason, API.getParams("Type", "1"), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				final List<CancelReason> reasons = API.parseJson(response, CancelReason.class);
				String[] items = new String[reasons.size()];
				for (int i = 0; i < items.length; i++) {
					items[i] = reasons.get(i).Reason;
				}
				new AlertDialog.Builder(activity).setTitle("请选择取消原因").setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Map<String, String> params = params(t);
						// Sends the chosen reason as text, not as an id.
						params.put("CancelReason", reasons.get(which).Reason);
						request(API.CancelOrder, params, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								view.cancelOrderSuccess(t);
							}
						});
					}
				}).show();
			}
		});
	}

	// 确认收货
	public void confirmOrder(final OrderList t) {
		// The URL is built from API.URL plus the action name instead of a named constant, so it
		// follows any change to API.URL.
		request(API.URL + "ConfirmReceipt", params(t), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				view.confirmOrderSuccess(t);
			}
		});
	}

	public void delOrder(final OrderList t) {
		request(API.DeleteOrder, params(t), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				view.delOrderSuccess(t);
			}
		});
	}

	public void askForReturnMoney(final OrderList t) {
		// Type "1" marks a refund and "2" a return; applyReturn reuses this value to pick the view
		// callback.
		applyReturn(t, "1");
	}

	public void askForReturnGoods(final OrderList t) {
		applyReturn(t, "2");
	}

	// 申请退款(1)/退货(2)：选择理由后提交
	private void applyReturn(final OrderList t, final String type) {
		// The dialog is given the order's PayMoney; on confirm, the reason and remark are sent
		// with the order params and the type.
		new ApplyOrderDialog(activity).showApplyOrderDialog(t.PayMoney, new ApplyOrderDialog.OnApplyOrderListener() {
			@Override
			public void OnApplyOrder(String message, String money, String mark) {
				Map<String, String> params = params(t);
				params.put("Type", type);
				params.put("Reason", message);
				params.put("Remark", mark);
				request(API.ApplayReturn, params, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (type.equals("1")) {
							view.askForReturnMoneySuccess(t);
						} else {
							view.askForReturnGoodsSuccess(t);
						}
					}
				});
			}
		});
	}

	// 查看物流
	public void streamOrder(OrderList t) {
		// Only shows a toast built from SendTime; no request is made.
		AtyUtils.showShort(activity, "订单已于" + t.SendTime + "发货，请耐心等待", false);
	}

	// 再次购买：打开订单中的商品
	public void againOrder(OrderList t) {
		// Opens only the first goods item; if GoodsList is null or empty, nothing happens.
		if (t.GoodsList != null && t.GoodsList.size() > 0) {
			activity.startActivity(new Intent(activity, GoodsDetailActivity.class).putExtra("id", t.GoodsList.get(0).GoodId));
		}
	}

	private Map<String, String> params(OrderList t) {
		Map<String, String> params = API.getParams("OrderId", t.Id);
		params.put("UserId", API.getUserId());
		return params;
	}

	// 请求成功(state为true)时回调，否则提示错误信息
	private void request(String url, Map<String, String> params, final Response.Listener<String> success) {
		if (!ZmNetUtils.isNetworkConnect(activity)) {
			ZmNetUtils.setNetworkConnect(activity);
			// When offline, setNetworkConnect runs, nothing is sent and no listener is ever
			// called.
			return;
		}
		ZmVolleyUtils.request(new ZmStringRequest(url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AtyUtils.i("订单操作", response);
				// view is null after onDestory, so late replies are dropped before the success
				// listener can touch it.
				if (view == null) {
					return;
				}
				if (API.filterJson(response)) {
					success.onResponse(response);
				} else {
					API.showErrorMsg(activity, response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Transport errors are only logged; the user sees no message and the success
				// listener never runs.
				AtyUtils.e("订单操作", error);
			}
		}));
	}
}
