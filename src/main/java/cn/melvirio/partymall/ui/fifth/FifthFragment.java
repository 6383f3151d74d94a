/*
 * Shows the user's nickname with pocket money, wish, collection and cat sand counts, and sends
 * taps to orders, member center, recharge, the MyFragmentActivity lists and about. initData resets
 * the labels, then, when the user is logged in and online, loads UserCenter for the current user
 * and fills them in. It reloads on resume when isRefresh is set, and when a screen opened with
 * request code 1 returns RESULT_OK. Every entry except about needs a login; without one, the tap
 * opens LoginActivity.
 */
package cn.melvirio.partymall.ui.fifth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.bean.UserCenterNumber;
import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.ui.MyFragmentActivity;
import cn.melvirio.partymall.ui.fifth.activity.AboutUsActivity;
import cn.melvirio.partymall.ui.fifth.activity.MemberCenterActivity;
import cn.melvirio.partymall.ui.fifth.activity.OrderListActivity;
import cn.melvirio.partymall.ui.fifth.activity.RechargeActivity;
import cn.melvirio.partymall.ui.user.LoginActivity;
import zm.zmstudio.zmframework.fragment.ZmFragment;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 我的：用户的零花钱、心愿、收藏、猫砂，以及订单、会员、充值等入口
 */
public class FifthFragment extends ZmFragment implements View.OnClickListener {

	/**
	 * Static flag that onResume reads and clears; setting it true makes the next resume reload the
	 * data once.
	 */
	public static boolean isRefresh;

	private TextView tv_fifth_name, tv_fifth_money, tv_fifth_wish, tv_fifth_collect, tv_fifth_cat_sand;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fifth, container, false);
	}

	@Override
	public void initView(View view) {
		tv_fifth_name = (TextView) view.findViewById(R.id.tv_fifth_name);
		tv_fifth_money = (TextView) view.findViewById(R.id.tv_fifth_money);
		tv_fifth_wish = (TextView) view.findViewById(R.id.tv_fifth_wish);
		tv_fifth_collect = (TextView) view.findViewById(R.id.tv_fifth_collect);
		tv_fifth_cat_sand = (TextView) view.findViewById(R.id.tv_fifth_cat_sand);
		// tv_fifth_name is in this list, so tapping the name opens login when logged out; when
		// logged in, it matches no case below and does nothing.
		for (int id : new int[] {R.id.tv_fifth_name, R.id.tv_fifth_orders, R.id.tv_fifth_member, R.id.tv_fifth_recharge,
				R.id.tv_fifth_collect_list, R.id.tv_fifth_address, R.id.tv_fifth_coupon, R.id.tv_fifth_invitation,
				R.id.tv_fifth_invitation_send, R.id.tv_fifth_about}) {
			view.findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void initData() {
		// Defaults are written first so that after logout, or while offline, the page shows no
		// stale values.
		tv_fifth_name.setText("登录/注册");
		tv_fifth_money.setText("零花钱\n0.00");
		tv_fifth_wish.setText("心愿\n0");
		tv_fifth_collect.setText("收藏\n0");
		tv_fifth_cat_sand.setText("猫砂\n0");
		// When logged out or offline, no request is sent and the defaults stay.
		if (!API.isLogin() || !ZmNetUtils.isNetworkConnect(mActivity)) {
			return;
		}
		ZmVolleyUtils.request(new ZmStringRequest(API.UserCenter, API.getParams("UserId", API.getUserId()), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AtyUtils.i("获取用户零花钱、心愿、收藏、猫砂信息", response);
				// isAdded stops writes to the views after the fragment is detached; only the first
				// parsed item is used.
				if (API.filterJson(response) && isAdded()) {
					UserCenterNumber number = API.parseJson(response, UserCenterNumber.class).get(0);
					tv_fifth_name.setText(number.NickName);
					tv_fifth_money.setText("零花钱\n" + number.Money);
					tv_fifth_wish.setText("心愿\n" + number.WishCount);
					tv_fifth_collect.setText("收藏\n" + number.CollectionCount);
					tv_fifth_cat_sand.setText("猫砂\n" + number.CatSand);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors are only logged, and the labels keep their defaults.
				AtyUtils.e("获取用户零花钱、心愿、收藏、猫砂信息", error);
			}
		}));
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isRefresh) {
			// Cleared before initData so that one set triggers exactly one reload.
			isRefresh = false;
			initData();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_fifth_about) {
			startActivity(new Intent(mActivity, AboutUsActivity.class));
			return;
		}
		if (!API.isLogin()) {
			// Request code 1 is shared with member center and recharge, so a successful login also
			// refreshes through onActivityResult.
			startActivityForResult(new Intent(mActivity, LoginActivity.class), 1);
			return;
		}
		switch (v.getId()) {
		case R.id.tv_fifth_orders:
			startActivity(new Intent(mActivity, OrderListActivity.class));
			break;
		case R.id.tv_fifth_member:
			startActivityForResult(new Intent(mActivity, MemberCenterActivity.class), 1);
			break;
		case R.id.tv_fifth_recharge:
			startActivityForResult(new Intent(mActivity, RechargeActivity.class), 1);
			break;
		case R.id.tv_fifth_collect_list:
			startActivity(new Intent(mActivity, MyFragmentActivity.class).putExtra("type", MyFragmentActivity.TYPE_COLLECT));
			break;
		case R.id.tv_fifth_address:
			startActivity(new Intent(mActivity, MyFragmentActivity.class).putExtra("type", MyFragmentActivity.TYPE_ADDRESS));
			break;
		case R.id.tv_fifth_coupon:
			startActivity(new Intent(mActivity, MyFragmentActivity.class).putExtra("type", MyFragmentActivity.TYPE_FAVOURABLE));
			break;
		case R.id.tv_fifth_invitation:
			startActivity(new Intent(mActivity, MyFragmentActivity.class).putExtra("type", MyFragmentActivity.TYPE_INVITATION));
			break;
		case R.id.tv_fifth_invitation_send:
			startActivity(new Intent(mActivity, MyFragmentActivity.class).putExtra("type", MyFragmentActivity.TYPE_INVITATION_SEND));
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with request code 1 reloads; a cancelled screen leaves the labels as
		// they are.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			initData();
		}
	}
}
