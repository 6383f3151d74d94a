/*
 * Hosts five order-list pages in a lazy view pager under a row of five radio-button tabs, each
 * with its own underline view, and keeps the tab and the page in step in both directions. Checking
 * a tab shows only that tab's underline and moves the pager. Selecting a page checks the matching
 * tab after a 100 ms delay. Both directions skip the call when the target is already in the wanted
 * state, which stops the two listeners from calling each other in a loop. The starting page comes
 * from the "status" intent extra, which is read in initTitlebar and used in initData.
 */
package cn.melvirio.partymall.ui.fifth.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.ui.fifth.fragment.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmPagerAdapter;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.widget.pager.LazyViewPager;

public class OrderListActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
		LazyViewPager.OnPageChangeListener {

	/**
	 * Tab index i (0 to 4) maps to btn_order(i+1), line_order(i+1) and pager page i.
	 */
	private RadioButton btn_order1, btn_order2, btn_order3, btn_order4, btn_order5;
	private View line_order1, line_order2, line_order3, line_order4, line_order5;
	private LazyViewPager mLazyViewPager;
	/**
	 * Index of the first page to show; defaults to 0 when the intent has no "status" extra.
	 */
	private int status;// 状态

	@Override
	public BaseTitlebar initTitlebar() {
		// Read here so that status is already set when initData uses it.
		status = getIntent().getIntExtra("status", 0);
		return new DefaultTitlebar.Builder(mActivity).setTitle("我的订单").setBackImage(R.drawable.back_white).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_order_list);
	}

	@Override
	public void initView() {
		btn_order1 = (RadioButton) findViewById(R.id.btn_order1);
		btn_order2 = (RadioButton) findViewById(R.id.btn_order2);
		btn_order3 = (RadioButton) findViewById(R.id.btn_order3);
		btn_order4 = (RadioButton) findViewById(R.id.btn_order4);
		btn_order5 = (RadioButton) findViewById(R.id.btn_order5);
		line_order1 = findViewById(R.id.line_order1);
		line_order2 = findViewById(R.id.line_order2);
		line_order3 = findViewById(R.id.line_order3);
		line_order4 = findViewById(R.id.line_order4);
		line_order5 = findViewById(R.id.line_order5);
		mLazyViewPager = (LazyViewPager) findViewById(R.id.mLazyViewPager);

		btn_order1.setText("全部订单");
		btn_order2.setText("待付款");
		btn_order3.setText("订制/待发");
		btn_order4.setText("待收货");
		btn_order5.setText("退款/退货");

		btn_order1.setOnCheckedChangeListener(this);
		btn_order2.setOnCheckedChangeListener(this);
		btn_order3.setOnCheckedChangeListener(this);
		btn_order4.setOnCheckedChangeListener(this);
		btn_order5.setOnCheckedChangeListener(this);
		// Swipes report back through onPageSelected, which checks the matching tab.
		mLazyViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void initData() {
		List<Fragment> listFragment = new ArrayList<Fragment>();
		// Page i is an OrderListFragment built with index i, so the fragment order matches the tab
		// order 0 to 4.
		for (int i = 0; i < 5; i++) {
			listFragment.add(new OrderListFragment(i));
		}
		ZmPagerAdapter adapter = new ZmPagerAdapter(getSupportFragmentManager(), listFragment);
		mLazyViewPager.setAdapter(adapter);
		// Status 0 checks the first tab directly, which shows its underline while the pager stays
		// on page 0. Any other status moves the pager, and onPageSelected then checks the tab,
		// e.g. status 3 checks btn_order4.
		if (status == 0) {
			btn_order1.setChecked(true);
		} else {
			mLazyViewPager.setCurrentItem(status);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the checked event acts; a call with isChecked false changes nothing.
		if (isChecked) {
			// All five underlines are hidden first, so after the switch only the checked tab's
			// underline is visible.
			line_order1.setVisibility(View.INVISIBLE);
			line_order2.setVisibility(View.INVISIBLE);
			line_order3.setVisibility(View.INVISIBLE);
			line_order4.setVisibility(View.INVISIBLE);
			line_order5.setVisibility(View.INVISIBLE);
			switch (buttonView.getId()) {
			case R.id.btn_order1:
				line_order1.setVisibility(View.VISIBLE);
				// This guard skips the page change when the check came from a swipe. For example,
				// a swipe to page 1 checks btn_order2 through onPageSelected, the current item is
				// already 1, and no second setCurrentItem call is made.
				if (mLazyViewPager.getCurrentItem() != 0) {
					mLazyViewPager.setCurrentItem(0);
				}
				break;
			case R.id.btn_order2:
				line_order2.setVisibility(View.VISIBLE);
				if (mLazyViewPager.getCurrentItem() != 1) {
					mLazyViewPager.setCurrentItem(1);
				}
				break;
			case R.id.btn_order3:
				line_order3.setVisibility(View.VISIBLE);
				if (mLazyViewPager.getCurrentItem() != 2) {
					mLazyViewPager.setCurrentItem(2);
				}
				break;
			case R.id.btn_order4:
				line_order4.setVisibility(View.VISIBLE);
				if (mLazyViewPager.getCurrentItem() != 3) {
					mLazyViewPager.setCurrentItem(3);
				}
				break;
			case R.id.btn_order5:
				line_order5.setVisibility(View.VISIBLE);
				if (mLazyViewPager.getCurrentItem() != 4) {
					mLazyViewPager.setCurrentItem(4);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(final int position) {
		// The tab is checked 100 ms later through a Handler on the calling thread's looper, not
		// inside the page-selection callback itself.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				switch (position) {
				case 0:
					// This guard stops a tab-driven page change from checking again the tab that
					// caused it.
					if (!btn_order1.isChecked()) {
						btn_order1.setChecked(true);
					}
					break;
				case 1:
					if (!btn_order2.isChecked()) {
						btn_order2.setChecked(true);
					}
					break;
				case 2:
					if (!btn_order3.isChecked()) {
						btn_order3.setChecked(true);
					}
					break;
				case 3:
					if (!btn_order4.isChecked()) {
						btn_order4.setChecked(true);
					}
					break;
				case 4:
					if (!btn_order5.isChecked()) {
						btn_order5.setChecked(true);
					}
					break;

				// Positions outside 0 to 4 leave the tabs unchanged.
				default:
					break;
				}
			}
		}, 100);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
