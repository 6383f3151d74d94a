/*
 * Checks OrderListActivity, whose tabs are OrderListFragment pages in a ViewPager. page finds a
 * fragment by the tag the support FragmentPagerAdapter gives it, "android:switcher:" plus the
 * pager id and position. loaded waits until that page exists and holds the expected number of
 * orders, because pages load asynchronously. Rows are built straight from a fragment's adapter and
 * compared by order id and shown buttons. A row click opens the details screen, a row button acts
 * through the server, and posting an OrderList on the bus makes the page reload.
 */
package cn.melvirio.partymall.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.bean.OrderList;
import cn.melvirio.partymall.ui.fifth.activity.OrderDetailsActivity;
import cn.melvirio.partymall.ui.fifth.activity.OrderListActivity;
import cn.melvirio.partymall.ui.fifth.fragment.OrderListFragment;
import zm.zmstudio.zmframework.event.BusProvider;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // All lists are user 1's, who has the four seeded orders 701 to 704.
        TestSupport.login("1");
    }

    private static OrderListFragment page(OrderListActivity activity, int position) {
        return (OrderListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mLazyViewPager + ":" + position);
    }

    private static OrderListFragment loaded(OrderListActivity activity, int position, int size) {
        // The page may not exist until its tab is selected, so both its presence and its size are
        // waited for.
        TestSupport.waitFor(() -> page(activity, position) != null && page(activity, position).dataList.size() == size);
        return page(activity, position);
    }

    private static View row(OrderListFragment fragment, int position) {
        // A null convertView makes the adapter build a fresh row, with the list as parent.
        return fragment.adapter.getView(position, null, fragment.mAbsListView);
    }

    @Test
    public void listsTheOrdersOfEachTabAndOpensOne() {
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // Page 0 holds all four orders, listed 703, 701, 702 then 704; 704 shows no buttons.
        OrderListFragment all = loaded(activity, 0, 4);
        String[][] rows = {{"703", "申请退款"}, {"701", "查看物流|确认收货"}, {"702", "删除订单|申请退货|再次购买"}, {"704", ""}};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], all.dataList.get(i).Id);
            assertEquals(rows[i][1], Screens.buttons(row(all, i)));
        }

        ((RadioButton) activity.findViewById(R.id.btn_order4)).setChecked(true);
        // Checking the fourth button moves the pager to position 3, the to-receive page, which
        // holds only 701.
        OrderListFragment toReceive = loaded(activity, 3, 1);
        assertEquals("701", toReceive.dataList.get(0).Id);
        row(toReceive, 0).performClick();
        // A row click starts the details screen with the order id and the title of its status.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("701", details.getStringExtra("id"));
        assertEquals("待收货", details.getStringExtra("title"));
    }

    @Test
    public void theStatusExtraOpensItsPageAndTab() {
        // The status extra 2 must open page 2 and select the third tab.
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("status", 2)).setup().get();
        assertEquals("订制/待发", ((RadioButton) activity.findViewById(R.id.btn_order3)).getText().toString());
        // The tab state is checked only after 200 ms of main looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(((RadioButton) activity.findViewById(R.id.btn_order3)).isChecked());
        // Only the selected tab's underline is visible; the first tab's is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.line_order3).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.line_order1).getVisibility());
        assertEquals("703", loaded(activity, 2, 1).dataList.get(0).Id);
    }

    @Test
    public void aRowsButtonActsAndAnOrderPostedReloads() {
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        OrderListFragment all = loaded(activity, 0, 4);
        JSONObject order = TestSupport.server().store.find("Orders", "Id", "701");
        // Row 1 is order 701, whose centre button confirms receipt.
        row(all, 1).findViewById(R.id.tv_order_center).performClick();// 确认收货
        // The store changes first; the list must then reload to four orders with row 1 at status
        // 6.
        TestSupport.waitFor(() -> "6".equals(order.getString("Status")));
        TestSupport.waitFor(() -> all.dataList.size() == 4 && "6".equals(all.dataList.get(1).Status));

        // A copy of 701 under the new id 799; JSONObject(true) keeps the copied keys in order.
        JSONObject added = new JSONObject(true);
        added.putAll(order);
        added.put("Id", "799");
        TestSupport.server().store.insert("Orders", added);
        // An empty OrderList posted on the bus makes page 0 reload, so it must then hold five
        // orders.
        BusProvider.getInstance().post(new OrderList());
        loaded(activity, 0, 5);
    }
}
