/*
 * Shows the user's delivery addresses in a paged pull-to-refresh list and lets them add, edit,
 * delete or set a default address. BaseListFragment does the paging, loading and refreshing, and
 * this class feeds it through its set* hooks and filterResponse. The adapter calls back into
 * editMyAddress, setDefaultMyAddress and deleteMyAddress. Adding and editing open
 * AddMyAddressActivity with request code 1, and a successful result triggers onRefresh; deleting
 * and setting a default call the server after a confirm dialog and refresh on success. When
 * isReturn is true, tapping a row returns that address to the calling activity.
 */
package cn.melvirio.partymall.ui.fifth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.adapter.MyAddressListAdapter;
import cn.melvirio.partymall.base.BaseListFragment;
import cn.melvirio.partymall.bean.MyAddressList;
import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.ui.fifth.activity.AddMyAddressActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.dialog.DefaultHintDialog;
import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class MyAddressListFragment extends BaseListFragment<MyAddressList> implements MyAddressListAdapter.OnMyAddressEditListener {
	
	/**
	 * 选择地址返回
	 */
	private boolean isReturn;
	
	public MyAddressListFragment() {
	}

	/**
	 * The flag goes into the arguments Bundle because Android recreates fragments through the
	 * no-argument constructor and restores only their arguments; onCreate reads the flag back from
	 * there.
	 */
	public MyAddressListFragment(boolean isReturn) {
		Bundle args = new Bundle();
		args.putBoolean("isReturn", isReturn);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isReturn = getArguments().getBoolean("isReturn");
	}

	@Override
	public void setAbsListView() {
		super.setAbsListView();
		// The list gets a light gray background, and the zero divider colour and height below
		// leave no separator lines between rows.
		mPullToRefreshAdapterViewBase.setBackgroundColor(getResources().getColor(R.color.colorBgLighterGray));
	}
	
	@Override
	public int setDividerColor() {
		return 0;
	}

	@Override
	public float setDividerHeight() {
		return 0;
	}

	@Override
	public ZmAdapter<MyAddressList> setAdapter() {
		MyAddressListAdapter adapter = new MyAddressListAdapter(getActivity(), dataList);
		adapter.setOnMyAddressEditListener(this);
		// The footer is attached while the adapter is built, so the add-address button sits below
		// the last row.
		addFooterView();
		return adapter;
	}

	private View footerView;
	private void addFooterView() {
		// Any footer from an earlier call is removed first, so calling setAdapter again replaces
		// the footer instead of stacking a second one.
		if (footerView != null) {
			mAbsListView.removeFooterView(footerView);
			footerView = null;
		}
		footerView = View.inflate(mActivity, R.layout.fragment_add_address_foot, null);
		TextView tv_add_my_address = (TextView) footerView.findViewById(R.id.tv_add_my_address);
		tv_add_my_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 1 is shared by this footer, the empty view and editMyAddress, so
				// onActivityResult handles all three in one branch.
				startActivityForResult(new Intent(mActivity, AddMyAddressActivity.class), 1);
			}
		});
		mAbsListView.addFooterView(footerView);
	}

	@Override
	public View setEmptyView() {
		View emptyAddress = View.inflate(getActivity(), R.layout.empty_address, null);
		emptyAddress.findViewById(R.id.tv_address_add).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mActivity, AddMyAddressActivity.class), 1);
			}
		});
		return emptyAddress;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list refreshes only on RESULT_OK with a non-null result Intent; a cancelled add or
		// edit leaves the list unchanged.
		if (requestCode == 1) {// 添加地址或编辑地址返回
			if (resultCode == Activity.RESULT_OK && data != null) {
				onRefresh();
			}
		}
	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	@Override
	public CharSequence setNoDataMsg() {
		return "暂无地址";
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部地址";
	}

	@Override
	public String setUrl() {
		return API.GetAddressList;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams("UserId", API.getUserId());
		// pageindex comes from the base class, and each request asks for that page with 10
		// addresses.
		params.put("Page", pageindex + "");
		params.put("pageSize", "10");
		AtyUtils.i("收货地址列表", params.toString());
		return params;
	}

	@Override
	public List<MyAddressList> filterResponse(String json) {
		if (API.filterJson(json)) {
			AtyUtils.i("收货地址列表", json);
			return API.parseJson(json, MyAddressList.class);
		}
		// When API.filterJson rejects the reply, the method returns null instead of a list and
		// parses nothing.
		return null;
	}

	@Override
	public void onItemClick(int position) {
		if (isReturn) {
			// List positions run one ahead of dataList, so position 0 is ignored and position 1
			// maps to dataList.get(0). The chosen address is returned as the "address" extra and
			// the host activity closes.
			if (position > 0) {
				getActivity().setResult(Activity.RESULT_OK, 
						new Intent().putExtra("address", dataList.get(position - 1)));
				getActivity().finish();
			}
		}
	}

	@Override
	public void editMyAddress(MyAddressList t) {
		// This opens the same screen used for adding, with the current address as the "address"
		// extra; its result comes back through the request-code-1 branch of onActivityResult.
		startActivityForResult(new Intent(mActivity, AddMyAddressActivity.class).putExtra("address", t), 1);
	}

	@Override
	public void setDefaultMyAddress(final MyAddressList t) {
		DefaultHintDialog dialog = new DefaultHintDialog(mActivity);
		dialog.showHintDialog("确定设置该地址为默认地址吗？", new HintDialogListener() {
			
			@Override
			public void clickConfirmButton() {
				// Without a connection, no request is sent and ZmNetUtils.setNetworkConnect is
				// called instead.
				if (ZmNetUtils.isNetworkConnect(mActivity)) {
					showLoading("正在设置默认地址，请稍后...");
					Map<String, String> params = API.getParams("AddressId", t.Id);
					params.put("UserId", API.getUserId());
					AtyUtils.i("设置默认地址", params.toString());
					ZmVolleyUtils.request(new ZmStringRequest(API.SetDefaultAddress, params,
							new Response.Listener<String>() {

								@Override
								public void onResponse(String json) {
									// The loading indicator is dismissed first in both the
									// response and the error listener.
									dismissLoading();
									AtyUtils.i("设置默认地址", json);
									if (API.filterJson(json)) {
										AtyUtils.showShort(mActivity, "设置默认地址成功", false);
										onRefresh();
									} else {
										API.showErrorMsg(mActivity, json);
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									dismissLoading();
									AtyUtils.i("设置默认地址", error.toString());
									AtyUtils.showShort(mActivity, "设置默认地址失败，请稍后再试！", false);
								}
							}));
				} else {
					ZmNetUtils.setNetworkConnect(mActivity);
				}
			}

			@Override
			public void clickCancelButton() {

			}
		});
	}

	@Override
	public void deleteMyAddress(final MyAddressList t) {
		DefaultHintDialog dialog = new DefaultHintDialog(mActivity);
		dialog.showHintDialog("确定删除该地址吗？", new HintDialogListener() {
			
			@Override
			public void clickConfirmButton() {
				if (ZmNetUtils.isNetworkConnect(mActivity)) {
					showLoading("正在删除地址，请稍后...");
					Map<String, String> params = API.getParams("AddressId", t.Id);
					params.put("UserId", API.getUserId());
					AtyUtils.i("删除地址", params.toString());
					ZmVolleyUtils.request(new ZmStringRequest(API.DeletetAddress, params,
							new Response.Listener<String>() {

								@Override
								public void onResponse(String json) {
									dismissLoading();
									AtyUtils.i("删除地址", json);
									if (API.filterJson(json)) {
										AtyUtils.showShort(mActivity, "删除地址成功", false);
										// The deleted address is marked with edit_type 1 before it
										// is posted on the event bus, and then the list reloads
										// from the server.
										t.edit_type = 1;
										BusProvider.getInstance().post(t);
										onRefresh();
									} else {
										API.showErrorMsg(mActivity, json);
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									dismissLoading();
									AtyUtils.i("删除地址", error.toString());
									AtyUtils.showShort(mActivity, "删除地址失败，请稍后再试！", false);
								}
							}));
				} else {
					ZmNetUtils.setNetworkConnect(mActivity);
				}
			}

			@Override
			public void clickCancelButton() {

			}
		});
	}

}
