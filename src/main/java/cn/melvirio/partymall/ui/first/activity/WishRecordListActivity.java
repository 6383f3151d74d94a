/*
 * Hosts WishRecordListFragment in a plain frame layout under a titled bar with a white back image.
 * The WishDetails received under the wish extra goes to the fragment's constructor when initData
 * replaces the fl_fragment container, so initIntent must run first.
 */
package cn.melvirio.partymall.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.model.WishDetails;
import cn.melvirio.partymall.ui.first.fragment.WishRecordListFragment;

import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;

public class WishRecordListActivity extends BaseActivity {
	private WishRecordListFragment fragment;
	private WishDetails dataBean;

	@Override
	public void initIntent(Intent intent) {
		// Null if the extra is missing; the fragment then receives null.
		dataBean = (WishDetails) intent.getSerializableExtra("wish");
	}
	
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setTitle("记录")
				.setBackImage(R.drawable.back_white)
				.setLineHeight(0)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.include_frame_layout);
	}

	@Override
	public void initData() {
		fragment = new WishRecordListFragment(dataBean);
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}

}
