/*
 * Asks the server to mark a wish as fulfilled for the current user, and tells the view when the
 * server accepts it. finishWish needs initActivity first, for the network check and the toasts.
 * After onDestory, replies are dropped and error toasts are skipped.
 */
package cn.melvirio.partymall.presenter;

import android.app.Activity;

import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.view.IWishView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

// 心愿的数据处理
public class WishPresenter {

	private IWishView view;
	private Activity activity;

	public WishPresenter(IWishView view) {
		this.view = view;
	}

	public void initActivity(Activity activity) {
		this.activity = activity;
	}

	// 页面销毁后不再回调
	public void onDestory() {
		view = null;
		activity = null;
	}

	// 实现心愿
	public void finishWish(String id) {
		// When offline, setNetworkConnect is called with the activity and no request is sent.
		if (!ZmNetUtils.isNetworkConnect(activity)) {
			ZmNetUtils.setNetworkConnect(activity);
			return;
		}
		Map<String, String> params = API.getParams("WishId", id);
		params.put("UserId", API.getUserId());
		AtyUtils.i("实现心愿", params.toString());
		ZmVolleyUtils.request(new ZmStringRequest(API.FulfillWish, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				AtyUtils.i("实现心愿", json);
				if (view != null) {
					if (API.filterJson(json)) {
						view.finishWishSuccess();
					} else {
						API.showErrorMsg(activity, json);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("实现心愿", error.toString());
				// Checks activity rather than view; onDestory clears both together, so either
				// check stops late callbacks.
				if (activity != null) {
					AtyUtils.showShort(activity, "实现心愿失败，请稍后再试！", false);
				}
			}
		}));
	}
}
