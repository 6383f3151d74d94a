/*
 * Tests the confirm order screen under Robolectric against the in-process test server. Each test
 * starts from a reset store with user 1 logged in. A test builds the screen from a buy-now intent
 * through open, acts on its views and, for paid cases, calls payAndWait: it taps pay, answers the
 * balance and password dialogs, waits for the success toast and returns the newest order row.
 * Assertions read both the screen's text and the store's rows, so the totals shown and the money,
 * stock and coupon changes on the server are checked together. open, payAndWait and lastOrder are
 * static so the cart tests reuse them.
 */
package cn.melvirio.partymall.shop;

import static cn.melvirio.partymall.shop.Shop.goods;
import static cn.melvirio.partymall.shop.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import apiserver.Store;
import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.bean.Favourable;
import cn.melvirio.partymall.bean.MyAddressList;
import cn.melvirio.partymall.bean.ShoppingCartBean;
import cn.melvirio.partymall.ui.MyFragmentActivity;
import cn.melvirio.partymall.ui.fifth.activity.RechargeSuccessActivity;
import cn.melvirio.partymall.ui.second.activity.ConfirmOrderActivity;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {

    /**
     * The server's tables, edited directly to set up a case and read back to check what the
     * screen's calls changed.
     */
    private Store store;
    private ConfirmOrderActivity activity;

    @Before
    public void setUp() {
        // Reset comes before login so each test sees the seed rows and a fresh session for user 1.
        TestSupport.reset();
        TestSupport.login("1");
        store = TestSupport.server().store;
    }

    /** The screen once user 1's default address, if any, is shown. */
    static ConfirmOrderActivity open(Intent intent) {
        // setup() runs create, start and resume, so the address request is already sent when the
        // wait begins.
        ConfirmOrderActivity activity = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        // Read once, before waiting: when user 1 has no address rows the wait ends at once,
        // because the address block will never be shown.
        boolean hasAddress = !TestSupport.server().store.where("Addresses", "UserId", "1").isEmpty();
        TestSupport.waitFor(() -> !hasAddress || activity.findViewById(R.id.ll_address).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * The extras the goods screen sends for a single buy-now line: carID is empty because no cart
     * row is involved, and freight is 0. type and OrderType are 2 and 1 for a plain buy and 3 and
     * 3 for an exchange.
     */
    private Intent buyNowIntent(String type, String orderType, ShoppingCartBean goods) {
        return new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class).putExtra("type", type)
                .putExtra("carID", "").putExtra("OrderType", orderType).putExtra("kuaidiPrice", 0.0)
                .putExtra("cartData", new ArrayList<>(Arrays.asList(goods)));
    }

    private ConfirmOrderActivity buyNow(String type, String orderType, ShoppingCartBean goods) {
        return open(buyNowIntent(type, orderType, goods));
    }

    /** Pays the order from the balance and waits for the paid screen; returns the user's last order. */
    static JSONObject payAndWait(Activity activity, boolean exchange) {
        // An exchange skips the pay-method dialog and goes straight to the password.
        Shop.payWithBalance(activity.findViewById(R.id.tv_order_pay), exchange);
        TestSupport.waitFor(() -> "支付成功".equals(TestSupport.latestToast()));
        // The success toast comes before this check, so the paid screen has already been started;
        // it must carry type "2".
        Intent paid = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeSuccessActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals("2", paid.getStringExtra("type"));
        return lastOrder();
    }

    static JSONObject lastOrder() {
        // The newest order is taken to be the last of user 1's rows; with no orders, get(-1)
        // throws.
        List<JSONObject> orders = TestSupport.server().store.where("Orders", "UserId", "1");
        return orders.get(orders.size() - 1);
    }

    private String money() {
        return text(findView(R.id.tv_order_money));
    }

    private View findView(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void aBalanceOrderIsPaid() {
        // the address chosen on the goods screen (送至) comes in and stays
        MyAddressList chosen = store.find("Addresses", "Id", "502").toJavaObject(MyAddressList.class);
        // The address extra overrides the default, so address 502 is shown and ordered. 2 × 39.90
        // = 79.80 for both the goods total and the amount due, since freight is 0.
        activity = open(buyNowIntent("2", "1", goods("1", "11", "111", "39.90", 2)).putExtra("address", chosen));
        assertEquals("¥ 79.80", text(findView(R.id.tv_order_price_goods)));
        assertEquals("实付款：¥ 79.80", money());
        JSONObject order = payAndWait(activity, false);
        assertEquals("小派妈妈", text(findView(R.id.tv_order_contact_name)));
        assertEquals("502", order.getJSONArray("Address").getJSONObject(0).getString("Id"));
        assertEquals("2", order.getString("Status"));
        assertEquals("79.80", order.getString("PayMoney"));
        // A balance payment records PayMethod "3", and an exchange records "5".
        assertEquals("3", order.getString("PayMethod"));
        // Money starts at 500.00, as the exchange test shows it untouched, so 500.00 − 79.80 =
        // 420.20.
        assertEquals("420.20", store.find("Users", "Id", "1").getString("Money"));
        assertEquals(98, store.find("Goods", "Id", "1").getIntValue("Stock"));
    }

    @Test
    public void withoutAnAddressItAsksForOne() {
        // With all of user 1's addresses gone, open returns without waiting and the add-address
        // prompt stays visible.
        store.where("Addresses", "UserId", "1").forEach(row -> store.delete("Addresses", row));
        activity = buyNow("2", "1", goods("1", "11", "111", "39.90", 1));
        assertEquals(View.VISIBLE, findView(R.id.tv_add_my_address).getVisibility());
        // Paying with no address is refused with a toast.
        findView(R.id.tv_order_pay).performClick();
        assertEquals("请选择收货地址", TestSupport.latestToast());
        findView(R.id.tv_add_my_address).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyFragmentActivity.class.getName(), picker.getComponent().getClassName());
        // The address picker is MyFragmentActivity opened with type 7.
        assertEquals(7, picker.getIntExtra("type", 0));
    }

    @Test
    public void thePromoCodeAndTheCouponComeOffTheTotal() {
        // 3 × 39.90 = 119.70 before any discount.
        activity = buyNow("2", "1", goods("1", "11", "111", "39.90", 3));
        // The promo code needs a goods line first: tapping the field with none picked gives a
        // toast, and picking row 0 then asks for the code.
        findView(R.id.tv_youhui).performClick();
        assertEquals("请选择优惠商品", TestSupport.latestToast());
        ListView list = (ListView) findView(R.id.lv_order_goods);
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("请输入优惠口令", TestSupport.latestToast());
        ((EditText) findView(R.id.et_youhui)).setText("PARTY10");
        // The discount arrives asynchronously after the code is typed: 119.70 − 15.00 = 104.70.
        TestSupport.waitFor(() -> "-¥ 15.00".equals(text(findView(R.id.tv_youhui_price))));
        assertEquals("实付款：¥ 104.70", money());

        findView(R.id.ll_ticket_card).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(5, picker.getIntExtra("type", 0));
        // The coupon picker is given the amount after the promo discount, 104.70, not 119.70.
        assertEquals(104.70, picker.getDoubleExtra("payGoodsPrice", 0), 0.001);
        Favourable coupon = new Favourable();
        coupon.Id = "601";
        coupon.Money = "100";
        coupon.GiveMoney = "10";
        // The picker's result is delivered as it would return. GiveMoney is what comes off: 104.70
        // − 10 = 94.70.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("Favourable", coupon));
        assertEquals("-¥ 10.00", text(findView(R.id.tv_order_ticket)));
        assertEquals("实付款：¥ 94.70", money());

        JSONObject order = payAndWait(activity, false);
        assertEquals("94.70", order.getString("PayMoney"));
        assertEquals("15.00", order.getString("SpecialOfferMoney"));
        assertEquals("10.00", order.getString("CouponMoney"));
        // Paying removes coupon 601 from the store.
        assertNull("a coupon is used once", store.find("Coupons", "Id", "601"));
    }

    @Test
    public void anExchangeTakesTheCatSand() {
        // Type and order type 3 with a price of 50 make an exchange, paid in cat sand, and the
        // button reads 立即兑换 instead of pay.
        activity = buyNow("3", "3", goods("3", "0", "0", "50", 1));
        assertEquals(View.VISIBLE, findView(R.id.ll_cat_sand).getVisibility());
        assertEquals("50.00", text(findView(R.id.tv_cat_sand_number)));
        assertEquals("立即兑换", text(findView(R.id.tv_order_pay)));
        JSONObject order = payAndWait(activity, true);
        assertEquals("5", order.getString("PayMethod"));
        assertEquals("2", order.getString("Status"));
        // The 50 comes off CatSand, while Money stays at 500.00.
        assertEquals("150.00", store.find("Users", "Id", "1").getString("CatSand"));
        assertEquals("500.00", store.find("Users", "Id", "1").getString("Money"));
    }

    @Test
    public void aLineWithoutAStandardKeepsTheOthersStandardsInTheStockCheck() {
        // A one-element array lets the handler lambda record the parameter the screen sent.
        String[] standards = new String[1];
        TestSupport.server().on("JudgeStock", p -> {
            standards[0] = p.get("StandardId");
            return ApiServer.okText("库存充足");
        });
        // Putting cartData again replaces the single line from buyNowIntent with two lines; the
        // second has item "0" and an empty standard.
        activity = open(buyNowIntent("1", "1", goods("1", "11", "111", "39.90", 1))
                .putExtra("cartData", new ArrayList<>(Arrays.asList(goods("1", "11", "111", "39.90", 1), goods("2", "0", "", "99", 1)))));
        findView(R.id.tv_order_pay).performClick();
        TestSupport.waitForAnswers();
        // The stock check joins the StandardIds in line order with commas and sends 0 for the
        // empty one, so "111" and "" become "111,0".
        assertEquals("111,0", standards[0]);
    }

    @Test
    public void anEmptyAddressListAsksForAnAddress() {
        // The server answers with an empty list while the store still holds user 1's addresses.
        // open would then wait for an address block that never shows, so the screen is built
        // directly and the test waits only for pending answers.
        TestSupport.server().on("GetAddressList", p -> ApiServer.ok(new ArrayList<>()));
        activity = Robolectric.buildActivity(ConfirmOrderActivity.class, buyNowIntent("2", "1", goods("1", "11", "111", "39.90", 1))).setup().get();
        TestSupport.waitForAnswers();
        assertEquals(View.VISIBLE, findView(R.id.tv_add_my_address).getVisibility());
    }

    @Test
    public void aPaidAnswerFromAlipayOrWeChatOpensThePaidScreenAndClosesOnItsResult() {
        activity = buyNow("2", "1", goods("1", "11", "111", "39.90", 1));
        // Both success callbacks are called. The screen stays open after them, and only the paid
        // screen's result makes it finish.
        activity.aliPayV2Success();// the pay services' answer, paid
        activity.payWxSuccess();
        assertFalse(activity.isFinishing());
        Intent paid = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeSuccessActivity.class.getName(), paid.getComponent().getClassName());
        shadowOf(activity).receiveResult(paid, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
    }
}
