/*
 * Hosts the cart fragment on a screen of its own with a back-arrow title bar. It puts a fresh
 * fragment into fl_cart in initData and sets the shared refresh flag whenever the screen pauses.
 */
package cn.melvirio.partymall.ui.fourth.activity;

import android.os.Bundle;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.ui.fourth.FourthFragment2;

import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;

/**
 * 从商品详情打开的购物车
 */
public class ShoppingCarActivity extends BaseActivity {

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle("购物车").setBackImage(R.drawable.back_white).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_shopping_car);
    }

    @Override
    public void initData() {
        // replace swaps out any fragment already in fl_cart, so the container holds only one cart
        // fragment.
        mFragmentManager.beginTransaction().replace(R.id.fl_cart, new FourthFragment2()).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 这里的购物车已用掉刷新标记，离开时再置上，让首页的购物车也刷新
        FourthFragment2.isRefresh = true;
    }
}
