/*
 * Shows the user's collected goods as a paged, pull-to-refresh list with a bottom bar for
 * select-all and batch cancel. The base list fragment builds each request from setUrl and
 * setParams and turns each reply into items with filterResponse. setAdapter builds the bottom bar
 * and routes the adapter's selection callback back here. Each item's type flag holds the shared
 * selection state: onClick sets every flag or gathers the flagged ids, and setSelectedChange
 * rebuilds the select-all icon from the flags. A successful cancel calls onRefresh, and the static
 * isRefresh lets other screens ask for a reload on the next onResume.
 */
package cn.melvirio.partymall.ui.fifth.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.adapter.CollectGoodsListAdapter;
import cn.melvirio.partymall.base.BaseListFragment;
import cn.melvirio.partymall.bean.GoodsCollect;
import cn.melvirio.partymall.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class CollectGoodsListFragment extends BaseListFragment<GoodsCollect>
		implements View.OnClickListener, CollectGoodsListAdapter.OnSelectedChangeListener {

	/**
	 * Static, so any code can set it; the next onResume of this fragment reads it, clears it and
	 * reloads from the first page.
	 */
	public static boolean isRefresh;
	private View bottomView;
	private TextView tv_choose_all, tv_delete;
	private LinearLayout ll_collect;

	@Override
	public int setDividerColor() {
		return getResources().getColor(R.color.colorBgLighterGray);
	}

	@Override
	public float setDividerHeight() {
		return 0.5f;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isRefresh) {
			// The flag is cleared before the reload, so one set of the flag gives one reload.
			isRefresh = false;
			onPullDownToRefresh(mPullToRefreshAdapterViewBase);
		}
	}

	@Override
	public void setAbsListView() {
		super.setAbsListView();
		mPullToRefreshAdapterViewBase.setBackgroundColor(getResources()
				.getColor(R.color.colorBgLighterGray));
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部商品收藏";
	}

	@Override
	public CharSequence setNoDataMsg() {
		return "暂无任何商品收藏";
	}

	@Override
	public ZmAdapter<GoodsCollect> setAdapter() {
		// The bottom bar is built before the adapter is returned. setBottomVisible and the click
		// handlers depend on the views it creates.
		initBottomView();
		CollectGoodsListAdapter adapter = new CollectGoodsListAdapter(mActivity, dataList);
		adapter.setOnSelectedChangeListener(this);
		return adapter;
	}

	@Override
	public void initBottomView() {
		// Removes the previous bar first, so calling setAdapter more than once does not stack
		// several bars in bottomLayout.
		if (bottomView != null) {
			bottomLayout.removeView(bottomView);
		}
		bottomView = View.inflate(getActivity(), R.layout.fragment_collect_goods_bottom, null);
		this.tv_choose_all = (TextView) bottomView.findViewById(R.id.tv_choose_all);
		this.tv_choose_all.setOnClickListener(this);
		this.tv_delete = (TextView) bottomView.findViewById(R.id.tv_delete);
		this.tv_delete.setOnClickListener(this);
		this.ll_collect = (LinearLayout) bottomView.findViewById(R.id.ll_collect);
		// The bar fills the width and is 48 dp tall.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dip2Px(48));
		bottomLayout.addView(bottomView, params);
	}

	/**
	 * Uses ll_collect and the adapter, so it must only be called after setAdapter has run.
	 */
	public void setBottomVisible(boolean visible) {
		if (visible) {
			this.ll_collect.setVisibility(View.VISIBLE);
		} else {
			this.ll_collect.setVisibility(View.GONE);
		}
		((CollectGoodsListAdapter) adapter).setImageVisible(visible);
	}

	@Override
	public String setUrl() {
		return API.GetCollectionList;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams("UserId", API.getUserId());
		// Page comes from the base class's pageindex, and each request asks for 10 items.
		params.put("Type", "1");
		params.put("Page", pageindex + "");
		params.put("pageSize", "10");
		return params;
	}

	@Override
	public List<GoodsCollect> filterResponse(String response) {
		// A reply rejected by API.filterJson yields null rather than an empty list.
		if (API.filterJson(response)) {
			return API.parseJson(response, GoodsCollect.class);
		}
		return null;
	}

	/**
	 * Select-all state. The select-all button flips it, and setSelectedChange recomputes it from
	 * the items' flags.
	 */
	private boolean isSelectedAll;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_choose_all:
			// The state flips even on an empty list; in that case only the icon is reset to
			// normal.
			this.isSelectedAll = !this.isSelectedAll;
			if (this.dataList.size() > 0) {
				if (this.isSelectedAll) {
					this.tv_choose_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.get_call_language_selected, 0, 0, 0);
				} else {
					this.tv_choose_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.get_call_language_normal, 0, 0, 0);
				}
				for (int i = 0; i < this.dataList.size(); i++) {
					this.dataList.get(i).type = this.isSelectedAll;
				}
				// Hands the list back to the adapter so the rows redraw with the new flags.
				this.adapter.setList(this.dataList);
			} else {
				this.tv_choose_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.get_call_language_normal, 0, 0, 0);
			}
			break;
		case R.id.tv_delete:
			// comma-separated ids of the selected items
			String str = "";
			List<GoodsCollect> deleteitem = new ArrayList<GoodsCollect>();
			// Example: if the items with Id 5 and 9 are flagged, str becomes "5,9," and the trim
			// below turns it into "5,9".
			for (int i = 0; i < this.dataList.size(); i++) {
				if (this.dataList.get(i).type) {
					deleteitem.add(this.dataList.get(i));
					str = str + this.dataList.get(i).Id + ",";
				}
			}
			if (!TextUtils.isEmpty(str) && str.endsWith(",")) {
				str = str.substring(0, str.length() - 1);
			}
			// deleteitem only serves to count the selected items; the server gets the id string.
			if (deleteitem.size() > 0) {
				cancelSelectedItem(str);
			} else {
				AtyUtils.showShort(mActivity, "请选择要取消收藏的商品", false);
			}
			break;
		}
	}

	private void cancelSelectedItem(String str) {
		// Offline, nothing is sent and no message is shown.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> params = API.getParams("UserId", API.getUserId());
			params.put("DataId", str);
			ZmVolleyUtils.request(new ZmStringRequest(API.CancelCollection, params, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							AtyUtils.i("取消商品收藏", response);
							if (API.filterJson(response)) {
								onRefresh();
							} else {
								API.showErrorMsg(mActivity, response);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.i("取消商品收藏", error.toString());
						}
					}));
		}
	}

	@Override
	public void setSelectedChange(GoodsCollect t) {
		boolean selectedType = true;
		for (int i = 0; i < this.dataList.size(); i++) {
			if (!this.dataList.get(i).type) {
				selectedType = false;
				break;
			}
		}
		isSelectedAll = selectedType;
		if(isSelectedAll) {
			this.tv_choose_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.get_call_language_selected, 0, 0, 0);
		}else {
			this.tv_choose_all.setCompoundDrawablesWithIntrinsicBounds(R.drawable.get_call_language_normal, 0, 0, 0);
		}
	}
}
