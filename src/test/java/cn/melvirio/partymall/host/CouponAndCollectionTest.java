/*
 * Tests two MyFragmentActivity lists for user 1, coupons (type 5) and collected goods (type 6),
 * and that the coupon and address lists load again after the activity is recreated. The coupon
 * list, opened with isReturn and a payGoodsPrice of 200, hands back only a usable coupon and
 * refuses expired or unusable ones with a toast. The collection list opens goods details in normal
 * mode; after the title menu switches it to edit mode, taps toggle row selection and the delete
 * button cancels the selected collections.
 */
package cn.melvirio.partymall.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.base.BaseListFragment;
import cn.melvirio.partymall.bean.Favourable;
import cn.melvirio.partymall.ui.MyFragmentActivity;
import cn.melvirio.partymall.ui.fifth.fragment.CollectGoodsListFragment;
import cn.melvirio.partymall.ui.fifth.fragment.FavourableFragment;
import cn.melvirio.partymall.ui.first.activity.GoodsDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class CouponAndCollectionTest {

    private MyFragmentActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login("1");
    }

    private <T> T open(Intent intent) {
        activity = Robolectric.buildActivity(MyFragmentActivity.class, intent).setup().get();
        // Unchecked cast: callers name the fragment class that the type extra puts in fl_fragment.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
    }

    @Test
    public void aCouponIsReturnedOnlyWhenValidAndWithinThePrice() {
        FavourableFragment fragment = open(new Intent().putExtra("type", 5).putExtra("isReturn", true).putExtra("payGoodsPrice", 200.0));
        TestSupport.waitFor(() -> fragment.dataList.size() == 3);
        View row = fragment.adapter.getView(0, null, fragment.mAbsListView);
        // The first coupon's condition is rendered from its threshold, here 100.
        assertEquals("满100元可用", ((TextView) row.findViewById(R.id.tv_favourable_condition)).getText().toString());

        // Positions count from 1 because of the list header, so position 3 is the third coupon.
        fragment.mAbsListView.performItemClick(null, 3, 0);
        assertEquals("此优惠券已过期", TestSupport.latestToast());
        fragment.mAbsListView.performItemClick(null, 2, 0);
        assertEquals("此优惠券不可用", TestSupport.latestToast());
        assertFalse(activity.isFinishing());

        fragment.mAbsListView.performItemClick(null, 1, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // 601 is the first coupon, returned because a price of 200 meets its 100 threshold.
        assertEquals("601", ((Favourable) shadowOf(activity).getResultIntent().getSerializableExtra("Favourable")).Id);
    }

    private static int icon(TextView view) {
        // Reads which drawable resource the left compound drawable was made from, to tell the
        // selected and normal icons apart.
        return shadowOf(view.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void aRowOpensItsGoodsOrInEditModeIsSelectedToCancel() {
        CollectGoodsListFragment fragment = open(new Intent().putExtra("type", 6));
        TestSupport.waitFor(() -> fragment.dataList.size() == 2);
        // Outside edit mode a row click opens GoodsDetailActivity with the goods id.
        fragment.adapter.getView(0, null, fragment.mAbsListView).performClick();
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1", goods.getStringExtra("id"));

        TextView menu = (TextView) activity.findViewById(zm.zmstudio.zmframework.R.id.tv_titlebar_menu);
        View bar = activity.findViewById(R.id.ll_collect);
        assertEquals(View.GONE, bar.getVisibility());
        // The title menu toggles edit mode: the bottom bar appears and the menu reads 完成.
        menu.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("完成", menu.getText().toString());

        TextView chooseAll = (TextView) activity.findViewById(R.id.tv_choose_all);
        chooseAll.performClick();
        // Each collection's type flag holds its selected state.
        assertTrue(fragment.dataList.get(0).type && fragment.dataList.get(1).type);
        assertEquals(R.drawable.get_call_language_selected, icon(chooseAll));
        // a row tapped in edit mode is unselected again, and '全选' follows
        fragment.adapter.getView(1, null, fragment.mAbsListView).performClick();
        assertFalse(fragment.dataList.get(1).type);
        assertEquals(R.drawable.get_call_language_normal, icon(chooseAll));

        // Only row 0 is still selected, so one collection is cancelled and goods 2 remains.
        activity.findViewById(R.id.tv_delete).performClick();
        TestSupport.waitFor(() -> fragment.dataList.size() == 1);
        assertEquals("2", fragment.dataList.get(0).Id);
        assertEquals(1, TestSupport.server().store.where("Collections", "UserId", "1").size());
    }

    @Test
    public void cancellingWithNoneSelectedAsksForOne() {
        CollectGoodsListFragment fragment = open(new Intent().putExtra("type", 6));
        TestSupport.waitFor(() -> fragment.dataList.size() == 2);
        activity.findViewById(R.id.tv_delete).performClick();
        // With no row selected nothing is cancelled; the store keeps both collections.
        assertEquals("请选择要取消收藏的商品", TestSupport.latestToast());
        assertEquals(2, TestSupport.server().store.where("Collections", "UserId", "1").size());
    }

    @Test
    public void theCouponAndAddressListsSurviveTheScreenBeingRecreated() {
        for (int type : new int[]{5, 7}) {
            activity = Robolectric.buildActivity(MyFragmentActivity.class, new Intent().putExtra("type", type)
                    .putExtra("isReturn", true)).setup().recreate().get();
            TestSupport.waitFor(() -> {
                BaseListFragment<?> list = (BaseListFragment<?>) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
                return list != null && list.dataList.size() > 0;
            });
            TestSupport.waitForAnswers();
        }
    }
}
