/*
 * initIntent picks the title and the fragment from the intent, initTitlebar builds the bar from
 * them, and initData puts the fragment into the fl_fragment container. initTitlebar reads title
 * and fragment, so it depends on initIntent having run first. For the collection list, the bar
 * gets a menu that switches edit mode on the fragment and changes its own label.
 */
package cn.melvirio.partymall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.ui.fifth.fragment.CollectGoodsListFragment;
import cn.melvirio.partymall.ui.fifth.fragment.FavourableFragment;
import cn.melvirio.partymall.ui.fifth.fragment.InvitationListFragment;
import cn.melvirio.partymall.ui.fifth.fragment.InvitationSendListFragment;
import cn.melvirio.partymall.ui.fifth.fragment.MyAddressListFragment;

import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;

/**
 * Hosts one list fragment chosen by the extra "type" (3 invitation templates, 4 sent invitations,
 * 5 coupons, 6 collections, 7 addresses).
 * With "isReturn" the fragment sets this screen's result and closes it.
 */
public class MyFragmentActivity extends BaseActivity {

	public static final int TYPE_INVITATION = 3;// 邀请函模板
	public static final int TYPE_INVITATION_SEND = 4;// 我的邀请函
	public static final int TYPE_FAVOURABLE = 5;// 优惠券
	public static final int TYPE_COLLECT = 6;// 商品收藏
	public static final int TYPE_ADDRESS = 7;// 收货地址

	private Fragment fragment;
	private String title;
	private boolean isEdit;// 收藏：编辑状态

	@Override
	public void initIntent(Intent intent) {
		// isReturn only matters for coupons and addresses, where it changes the title and is
		// passed to the fragment.
		boolean isReturn = intent.getBooleanExtra("isReturn", false);
		// Any other type, including the default 0, leaves fragment and title null, so initData
		// adds nothing and the bar gets a null title.
		switch (intent.getIntExtra("type", 0)) {
		case TYPE_INVITATION:
			title = "邀请函";
			fragment = new InvitationListFragment();
			break;
		case TYPE_INVITATION_SEND:
			title = "我的邀请函";
			fragment = new InvitationSendListFragment();
			break;
		case TYPE_FAVOURABLE:
			title = isReturn ? "选择优惠券" : "我的优惠券";
			// payGoodsPrice is 0 when the intent lacks it; it is passed to the coupon fragment
			// together with isReturn.
			fragment = new FavourableFragment(isReturn, intent.getDoubleExtra("payGoodsPrice", 0));
			break;
		case TYPE_COLLECT:
			title = "我的收藏";
			fragment = new CollectGoodsListFragment();
			break;
		case TYPE_ADDRESS:
			title = isReturn ? "选择收货地址" : "收货地址";
			fragment = new MyAddressListFragment(isReturn);
			break;
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this)
				.setTitle(title)
				.setBackImage(R.drawable.back_white);
		if (fragment instanceof CollectGoodsListFragment) {
			builder.setMenuText("编辑").setMenuListener(new BaseTitlebar.OnClickMenuListener() {
				@Override
				public void onClickMenu(View view) {
					// isEdit starts false, so the first tap shows the fragment's bottom bar and
					// relabels the menu; the next tap undoes both.
					isEdit = !isEdit;
					((CollectGoodsListFragment) fragment).setBottomVisible(isEdit);
					// The label changes only when the clicked menu view is a TextView; the edit
					// state toggles either way.
					if (view instanceof TextView) {
						((TextView) view).setText(isEdit ? "完成" : "编辑");
					}
				}
			});
		}
		return builder.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.include_frame_layout);
	}

	@Override
	public void initData() {
		if (fragment != null) {
			mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
		}
	}
}
