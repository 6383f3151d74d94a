/*
 * Lists the user's coupons page by page. When the fragment is opened with isReturn, tapping a
 * coupon picks it for the calling screen. The choice is accepted only if the coupon's EndTime is
 * still ahead and its Money does not exceed payGoodsPrice. An accepted coupon goes back as the
 * "Favourable" extra, and the activity finishes.
 */
package cn.melvirio.partymall.ui.fifth.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.adapter.FavourableAdapter;
import cn.melvirio.partymall.base.BaseListFragment;
import cn.melvirio.partymall.bean.Favourable;
import cn.melvirio.partymall.net.API;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class FavourableFragment extends BaseListFragment<Favourable> {

	private boolean isReturn;
	private double payGoodsPrice;

	public FavourableFragment() {
	}

	/**
	 * The values go into the arguments bundle rather than fields. onCreate reads them back from
	 * there, and Android keeps arguments when it recreates a fragment through the empty
	 * constructor.
	 */
	public FavourableFragment(boolean isReturn, double payGoodsPrice) {
		Bundle args = new Bundle();
		args.putBoolean("isReturn", isReturn);
		args.putDouble("payGoodsPrice", payGoodsPrice);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isReturn = getArguments().getBoolean("isReturn");
		payGoodsPrice = getArguments().getDouble("payGoodsPrice");
	}

	@Override
	public int setDividerColor() {
		return Color.TRANSPARENT;
	}

	@Override
	public float setDividerHeight() {
		// A transparent 12-unit divider gives gaps between the coupon cards.
		return 12;
	}

	@Override
	public void setAbsListView() {
		super.setAbsListView();
		mPullToRefreshAdapterViewBase.setBackgroundColor(getResources().getColor(R.color.colorBgLighterGray));
		mAbsListView.setVerticalScrollBarEnabled(false);
		mAbsListView.setSelector(R.color.colorTransparent);
	}

	@Override
	public ZmAdapter<Favourable> setAdapter() {
		return new FavourableAdapter(mActivity, dataList);
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部优惠券";
	}

	@Override
	public CharSequence setNoDataMsg() {
		return "暂无任何优惠券";
	}

	@Override
	public String setUrl() {
		return API.GetCouponsList;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams("UserId", API.getUserId());
		params.put("Page", pageindex + "");
		params.put("pageSize", "10");
		return params;
	}

	@Override
	public List<Favourable> filterResponse(String response) {
		if (API.filterJson(response)) {
			AtyUtils.i("优惠券", response);
			return API.parseJson(response, Favourable.class);
		}
		return null;
	}

	@Override
	public void onItemClick(int position) {
		// Position 0 is ignored and position n maps to dataList index n-1, so list positions run
		// one ahead of the data.
		if (isReturn && position > 0) {
			Favourable data = dataList.get(position - 1);
			// The current time is formatted in the pattern the EndTime string is compared with; a
			// positive difference is treated as not yet expired.
			String beginTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
			String endTime = data.EndTime;
			String Money = data.Money;
			// coupon must not be expired and must not exceed the goods price
			if (AtyUtils.getTimeDifferenceSeconds(beginTime, endTime) > 0) {
				// Example: with payGoodsPrice 100, a coupon with Money "20" is returned, while one
				// with Money "120" gets the unusable message.
				if (payGoodsPrice >= Double.parseDouble(Money)) {
					// -1 is Activity.RESULT_OK.
					getActivity().setResult(-1,new Intent().putExtra("Favourable", data));
					getActivity().finish();
				} else {
					AtyUtils.showShort(mActivity, "此优惠券不可用", false);
				}
			} else {
				AtyUtils.showShort(mActivity, "此优惠券已过期", false);
			}
		}
	}

}
