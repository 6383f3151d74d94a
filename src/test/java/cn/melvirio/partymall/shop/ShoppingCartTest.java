/*
 * Tests the cart screen and the launcher's cart tab against the test server. cart seeds rows for
 * goods 1 directly into the store, logs the user in, opens ShoppingCarActivity and waits until its
 * list has one row per seed, leaving cartScreen, activity and list set for the test. One test
 * walks through changing a count, deleting, opening the goods, choosing, settling and paying,
 * using ConfirmOrderActivityTest's helpers. The other checks that the launcher tab fetches again
 * when FourthFragment2.isRefresh is set before it resumes.
 */
package cn.melvirio.partymall.shop;

import static cn.melvirio.partymall.shop.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apiserver.Store;
import cn.melvirio.partymall.MainActivity;
import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.ui.first.activity.GoodsDetailActivity;
import cn.melvirio.partymall.ui.fourth.FourthFragment2;
import cn.melvirio.partymall.ui.fourth.activity.ShoppingCarActivity;
import cn.melvirio.partymall.ui.second.activity.ConfirmOrderActivity;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

    private Store store;
    private ActivityController<ShoppingCarActivity> cartScreen;
    private ShoppingCarActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.reset();
        store = TestSupport.server().store;
    }

    /**
     * Each argument is "id:standard:count"; for example, "c2:112:2" gives Id c2, StandardId 112
     * and Count 2. JSONObject(true) keeps the keys in insertion order.
     */
    private void cart(String userId, String... idStandardCount) {
        for (String row : idStandardCount) {
            String[] parts = row.split(":");
            JSONObject car = new JSONObject(true);
            car.put("Id", parts[0]);
            car.put("UserId", userId);
            car.put("GoodId", "1");
            car.put("GoodsName", "生日派对气球套装");
            car.put("ItemId", "11");
            car.put("ItemName", "粉色");
            car.put("StandardId", parts[1]);
            car.put("StandardName", parts[1]);
            car.put("Count", parts[2]);
            store.insert("ShoppingCart", car);
        }
        TestSupport.login(userId);
        cartScreen = Robolectric.buildActivity(ShoppingCarActivity.class).setup();
        activity = cartScreen.get();
        list = (ListView) activity.findViewById(R.id.lv_cart);
        // The wait needs the adapter count to equal the number of seeds, so the user must have no
        // other cart rows.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == idStandardCount.length);
    }

    private View row(int position, int id) {
        // A new row view is made from the adapter on each call, so reads reflect the adapter's
        // current data.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void theCartChangesAndItsChosenRowsAreOrdered() {
        GoodsDetailActivity.salesPromotionPrice = 199;// as the launcher sets them from the platform settings
        GoodsDetailActivity.kuaidiPrice = 10;
        // Row c1 has standard 111 with count 1, and row c2 has 112 with count 2. User 1 sees 39.90
        // on row 0.
        cart("1", "c1:111:1", "c2:112:2");
        assertEquals("￥39.90", text(row(0, R.id.tv_goods_price)));
        row(0, R.id.tv_cart_plus).performClick();
        TestSupport.waitFor(() -> "2".equals(text(row(0, R.id.tv_cart_count))));// the answer shows the new count
        assertEquals("2", store.find("ShoppingCart", "Id", "c1").getString("Count"));
        // Deleting row 1 removes c2 on the server and leaves one row.
        row(1, R.id.tv_cart_delete).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertNull(store.find("ShoppingCart", "Id", "c2"));

        // A row click opens the goods screen with isFromCar set.
        list.performItemClick(row(0, R.id.tv_goods_name), 0, 0);
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertTrue(goods.getBooleanExtra("isFromCar", false));

        activity.findViewById(R.id.tv_cart_settle).performClick();
        assertEquals("请选择要结算的商品", TestSupport.latestToast());
        activity.findViewById(R.id.tv_cart_choose_all).performClick();
        // Choosing all selects the remaining c1, now at count 2: 2 × 39.90 = 79.80.
        assertEquals("合计：¥ 79.80", text(activity.findViewById(R.id.tv_cart_total)));
        activity.findViewById(R.id.tv_cart_settle).performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // Settling from the cart sends type "1" and the chosen row's Id as carID.
        assertEquals("1", confirm.getStringExtra("type"));
        assertEquals("c1", confirm.getStringExtra("carID"));
        assertEquals(1, ((ArrayList<?>) confirm.getSerializableExtra("cartData")).size());
        assertEquals("under 199 the freight is paid", 10, confirm.getDoubleExtra("kuaidiPrice", 0), 0);

        // 79.80 for the goods plus 10 freight = 89.80.
        JSONObject order = ConfirmOrderActivityTest.payAndWait(ConfirmOrderActivityTest.open(confirm), false);
        assertEquals("89.80", order.getString("PayMoney"));
        assertEquals("2", order.getJSONArray("GoodsList").getJSONObject(0).getString("Count"));
        assertNull("ordered rows leave the cart", store.find("ShoppingCart", "Id", "c1"));
    }

    @Test
    public void theLaunchersCartTabShowsWhatTheServersCartHolds() {
        TestSupport.login("1");
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        ListView tab = (ListView) launcher.get().findViewById(R.id.lv_cart);
        // User 1's seeded cart is empty, so the tab first shows no rows.
        TestSupport.waitFor(() -> tab.getAdapter().getCount() == 0);
        launcher.pause();
        FourthFragment2.isRefresh = true;// as the goods screen sets it after adding to the cart
        cart("1", "c1:111:2");// its cart button's screen shows the row
        // The cart screen pauses and the launcher resumes, as when a user comes back to it. With
        // isRefresh set, the tab fetches the cart again.
        cartScreen.pause();
        launcher.resume();
        TestSupport.waitFor(() -> tab.getAdapter().getCount() == 1);
    }
}
