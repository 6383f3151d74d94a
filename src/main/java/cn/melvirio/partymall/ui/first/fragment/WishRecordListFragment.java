/*
 * Shows one wish's transfer-in records as a paged list. BaseListFragment calls the overrides here
 * for the divider, adapter, request url, request parameters and response parsing, and it moves
 * through pages by way of pageindex.
 */
package cn.melvirio.partymall.ui.first.fragment;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.adapter.WishRecordListAdapter;
import cn.melvirio.partymall.base.BaseListFragment;
import cn.melvirio.partymall.model.WishDetails;
import cn.melvirio.partymall.model.WishRecordList;
import cn.melvirio.partymall.net.API;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;

// 心愿的转入记录(心愿流水)
public class WishRecordListFragment extends BaseListFragment<WishRecordList> {

	/**
	 * The wish whose records are listed; its Id is sent with every page request.
	 */
	private WishDetails wish;

	public WishRecordListFragment(WishDetails wish) {
		this.wish = wish;
	}

	@Override
	public int setDividerColor() {
		return getResources().getColor(R.color.colorBgLighterGray);
	}

	@Override
	public float setDividerHeight() {
		return 0.5f;
	}

	@Override
	public ZmAdapter<WishRecordList> setAdapter() {
		return new WishRecordListAdapter(mActivity, dataList);
	}

	@Override
	public CharSequence setNoDataMsg() {
		return "暂无记录";
	}

	@Override
	public String setUrl() {
		return API.WishFlowingWater;
	}

	@Override
	public Map<String, String> setParams() {
		// Page is read from pageindex when the request is built, so each call asks for whatever
		// page the base class has reached, 10 records at a time.
		Map<String, String> params = API.getParams("WishId", wish.Id);
		params.put("UserId", API.getUserId());
		params.put("Page", pageindex + "");
		params.put("pageSize", "10");
		return params;
	}

	@Override
	public List<WishRecordList> filterResponse(String response) {
		// When filterJson rejects the response, this returns null rather than an empty list, and
		// the base class handles that case.
		if (API.filterJson(response)) {
			return API.parseJson(response, WishRecordList.class);
		}
		return null;
	}
}
