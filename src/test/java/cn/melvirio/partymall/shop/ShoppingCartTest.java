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

import apiserver.Store;
import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.ui.first.activity.GoodsDetailActivity;
import cn.melvirio.partymall.ui.fourth.activity.ShoppingCarActivity;
import cn.melvirio.partymall.ui.second.activity.ConfirmOrderActivity;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

    private Store store;
    private ShoppingCarActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.reset();
        store = TestSupport.server().store;
    }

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
        activity = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.lv_cart);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == idStandardCount.length);
    }

    private View row(int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void theCartChangesAndItsChosenRowsAreOrdered() {
        cart("1", "c1:111:1", "c2:112:2");
        assertEquals("￥39.90", text(row(0, R.id.tv_goods_price)));
        row(0, R.id.tv_cart_plus).performClick();
        TestSupport.waitFor(() -> "2".equals(store.find("ShoppingCart", "Id", "c1").getString("Count")));
        row(1, R.id.tv_cart_delete).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertNull(store.find("ShoppingCart", "Id", "c2"));

        list.performItemClick(row(0, R.id.tv_goods_name), 0, 0);
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertTrue(goods.getBooleanExtra("isFromCar", false));

        activity.findViewById(R.id.tv_cart_settle).performClick();
        assertEquals("请选择要结算的商品", TestSupport.latestToast());
        activity.findViewById(R.id.tv_cart_choose_all).performClick();
        assertEquals("合计：¥ 79.80", text(activity.findViewById(R.id.tv_cart_total)));
        activity.findViewById(R.id.tv_cart_settle).performClick();
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("1", confirm.getStringExtra("type"));
        assertEquals("c1", confirm.getStringExtra("carID"));
        assertEquals(1, ((ArrayList<?>) confirm.getSerializableExtra("cartData")).size());

        JSONObject order = ConfirmOrderActivityTest.payAndWait(ConfirmOrderActivityTest.open(confirm), false);
        assertEquals("79.80", order.getString("PayMoney"));
        assertEquals("2", order.getJSONArray("GoodsList").getJSONObject(0).getString("Count"));
        assertNull("ordered rows leave the cart", store.find("ShoppingCart", "Id", "c1"));
    }

    @Test
    public void aNonMemberPaysTheOldPrice() {
        cart("2", "c3:111:1");
        assertEquals("￥49.90", text(row(0, R.id.tv_goods_price)));
        assertEquals("粉色,111", text(row(0, R.id.tv_goods_standard)));
    }
}
