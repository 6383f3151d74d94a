/*
 * Hosts two bottom-navigation tabs, cart and "mine", by adding each fragment on first selection
 * and then showing or hiding it inside one frame layout. The colour, icon and title arrays pair
 * with the fragments by index. On initData it fetches the platform freight settings once, but only
 * when the network is connected. The first record's promotion threshold and shipping price are
 * written into static fields on GoodsDetailActivity.
 */
package cn.melvirio.partymall;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.util.List;

import cn.melvirio.partymall.bean.AboutUs;
import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.ui.fifth.FifthFragment;
import cn.melvirio.partymall.ui.first.activity.GoodsDetailActivity;
import cn.melvirio.partymall.ui.fourth.FourthFragment2;
import zm.zmstudio.zmframework.activity.ZmNavigationActivity;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 首页：底部导航切换购物车和我的
 */
public class MainActivity extends ZmNavigationActivity {

	/**
	 * Index order must match initColorResources, initIcons and initTitles, because onTabSelected
	 * uses the tab position as an index here. The instances live as long as the activity, so
	 * switching tabs keeps each fragment's state.
	 */
	private Fragment[] fragments = {new FourthFragment2(), new FifthFragment()};

	@Override
	public int[] initColorResources() {
		return new int[] {R.color.colorTheme, R.color.colorTheme};
	}

	@Override
	public int[] initIcons() {
		return new int[] {R.drawable.icon_tab_cart, R.drawable.icon_tab_mine};
	}

	@Override
	public String[] initTitles() {
		return new String[] {"购物车", "我的"};
	}

	@Override
	public void initBottomNavigationBar(BottomNavigationBar bar) {
	}

	@Override
	public void initData() {
		super.initData();
		getFreight();
	}

	// 平台设置的运费和免运费价格，商品详情和购物车结算时使用
	private void getFreight() {
		if (ZmNetUtils.isNetworkConnect(this)) {
			ZmVolleyUtils.request(new ZmStringRequest(API.AboutUs, API.getParams(), new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					AtyUtils.i("获取运费信息", response);
					// Only the first parsed record is used; an empty list leaves both static
					// prices at whatever values they already held.
					List<AboutUs> aboutUsList = API.parseJson(response, AboutUs.class);
					if (!aboutUsList.isEmpty()) {
						AboutUs aboutUs = aboutUsList.get(0);
						// Both fields arrive as strings and must hold numeric text, since
						// parseDouble throws on anything else inside the response callback.
						GoodsDetailActivity.salesPromotionPrice = Double.parseDouble(aboutUs.SalesPromotionPrice);
						GoodsDetailActivity.kuaidiPrice = Double.parseDouble(aboutUs.KuaidiPrice);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.e("获取运费信息", error);
				}
			}));
		}
	}

	@Override
	public void onTabSelected(int position) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The selected fragment is added only on its first selection and then shown; every other
		// fragment already added is hidden, and one never selected is never added.
		for (int i = 0; i < fragments.length; i++) {
			if (i == position) {
				if (!fragments[i].isAdded()) {
					transaction.add(R.id.mFrameLayout, fragments[i]);
				}
				transaction.show(fragments[i]);
			} else if (fragments[i].isAdded()) {
				transaction.hide(fragments[i]);
			}
		}
		// Allows the tab switch to commit even after the activity state was saved, accepting that
		// this change may not be restored.
		transaction.commitAllowingStateLoss();
	}
}
