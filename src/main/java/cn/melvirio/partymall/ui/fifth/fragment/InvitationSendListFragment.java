/*
 * Shows the invitations the user has sent, in a three-column grid spaced by 12. The base grid
 * fragment loads them page by page from the sent-invitations endpoint. Replies that fail
 * API.filterJson yield null.
 */
package cn.melvirio.partymall.ui.fifth.fragment;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.adapter.InvitationSendListAdapter;
import cn.melvirio.partymall.base.BaseGridFragment;
import cn.melvirio.partymall.model.InvitationSendList;
import cn.melvirio.partymall.net.API;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;

public class InvitationSendListFragment extends BaseGridFragment<InvitationSendList> {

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
		// Background and padding are set before the base setup runs.
		super.setAbsListView();
	}

	@Override
	public ZmAdapter<InvitationSendList> setAdapter() {
		return new InvitationSendListAdapter(getActivity(),dataList);
	}

	@Override
	public String setUrl() {
		return API.GetMyInvitationList;
	}

	@Override
	public Map<String, String> setParams() {
		// Requests are scoped to the current user; the page number comes from pageindex, with 12
		// items per page, which fills four rows of three.
		Map<String, String> params = API.getParams("UserId", API.getUserId());
		params.put("Page", pageindex + "");
		params.put("pageSize", "12");
		return params;
	}

	@Override
	public List<InvitationSendList> filterResponse(String response) {
		if (API.filterJson(response)) {
			return API.parseJson(response, InvitationSendList.class);
		}
		return null;
	}

}
