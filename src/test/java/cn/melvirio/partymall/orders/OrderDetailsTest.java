/*
 * Exercises OrderDetailsActivity on user 1's seeded orders 701, 702 and 703. Each test sets an
 * order's state by editing its live row in the store, opens the screen by id and reads its title,
 * bottom buttons and texts. Actions go through real clicks and dialogs: the cancel reason list,
 * the pay password dialog, the refund and return dialog, and the pay callbacks that post to the
 * event bus. The dialog helpers wait for the latest dialog holding the wanted view, because a
 * loading dialog can appear while a request runs. Most outcomes are checked twice, on the screen
 * and in the store row.
 */
package cn.melvirio.partymall.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.melvirio.partymall.orders.Screens.buttons;
import static cn.melvirio.partymall.orders.Screens.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Store;
import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.bean.OrderList;
import cn.melvirio.partymall.ui.fifth.activity.OrderDetailsActivity;
import cn.melvirio.partymall.ui.first.activity.GoodsDetailActivity;
import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.event.Subscribe;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {

    /**
     * The server store, kept for reading and editing rows during a test.
     */
    private Store store;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Every test runs as user 1, whose orders and 500.00 balance the assertions rely on.
        TestSupport.login("1");
        store = TestSupport.server().store;
    }

    /**
     * Returns the live row, so a put on it changes what the server answers next; this is how tests
     * set an order's state before opening it.
     */
    private JSONObject order(String id) {
        return store.find("Orders", "Id", id);
    }

    /** Order 703 made unpaid (to pay by the method) with its open bill. */
    private JSONObject unpaid(String payMethod) {
        // Puts order 703 back to status 1 and gives it the number of a new 49.90 bill, so paying
        // the order settles that bill.
        JSONObject order = order("703");
        order.put("Status", "1");
        order.put("PayMethod", payMethod);
        order.put("OrderNumber", store.bill("Order", "1", 49.90, "703").getString("OrderNumber"));
        return order;
    }

    private static OrderDetailsActivity open(String id) {
        // Opens the screen with the id and title extras an order list row sends, then waits until
        // the order number is filled, which shows the detail request has answered.
        OrderDetailsActivity activity = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("id", id).putExtra("title", "订单详情")).setup().get();
        TestSupport.waitFor(() -> text(activity, R.id.tv_order_no).length() > 0);
        return activity;
    }

    private static String title(OrderDetailsActivity activity) {
        // The screen's title is read from its DefaultTitlebar, since it changes with the order's
        // status.
        return ((DefaultTitlebar) activity.titlebar).tv_title.getText().toString();
    }

    /** The dialog shown last once it holds the view (a loading dialog may come between). */
    private static Dialog dialogWith(int id) {
        // Requires a dialog that is showing and holds the view, so a loading dialog shown in
        // between is skipped.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The list of cancel reasons (the loading dialog is an AlertDialog too, without a list). */
    private static AlertDialog reasons() {
        // Waits for an AlertDialog with a list, because the loading AlertDialog has none.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks the first reason in ApplyOrderDialog and confirms. */
    private static void applyWithFirstReason(Dialog dialog) {
        ((CheckBox) dialog.findViewById(R.id.cb_apply_choose)).setChecked(true);
        // Clicks the view the adapter builds for row 0, not an item of the list, so the choice
        // must be taken by that row view's own click listener.
        ListView reasons = (ListView) dialog.findViewById(R.id.lv_apply_choose);
        reasons.getAdapter().getView(0, null, reasons).performClick();
        // Confirming sends the apply request with the chosen reason.
        dialog.findViewById(R.id.tv_hint_confirm).performClick();
    }

    @Test
    public void eachStatusShowsItsTitleAndButtons() {
        // Status, OrderType, RefundStatu → title, buttons, title of the refund time
        String[][] cases = {
                {"1", "1", "0", "待付款", "取消订单|立即支付", null},
                {"2", "1", "0", "订制/待发", "申请退款", null},
                {"2", "3", "0", "订制/待发", "", null},
                {"3", "1", "0", "待收货", "查看物流|确认收货", null},
                {"4", "2", "2", "退款中", "", "申请退款时间"},
                {"4", "1", "7", "退货成功", "", "申请退货时间"},
                {"5", "1", "0", "已取消", "删除订单|重新购买", null},
                {"5", "2", "0", "已取消", "删除订单", null},
                {"6", "1", "0", "交易成功", "删除订单|申请退货|再次购买", null},
                {"6", "3", "0", "交易成功", "删除订单", null}};
        // Status and OrderType decide the buttons together: for example Status 2 offers refund
        // with OrderType 1 but nothing with OrderType 3. Under Status 4, RefundStatu decides the
        // title and the refund-time label (2 and 7 give different ones).
        for (String[] c : cases) {
            order("701").put("Status", c[0]);
            order("701").put("OrderType", c[1]);
            order("701").put("RefundStatu", c[2]);
            // A fresh activity is opened for each case, so no case reads screen state left by
            // another.
            OrderDetailsActivity activity = open("701");
            assertEquals(c[3], title(activity));
            // The title is passed as the failure message, so a failing case can be identified.
            assertEquals(c[3], c[4], buttons(activity.getWindow().getDecorView()));
            if (c[5] != null) {
                assertEquals(c[5], text(activity, R.id.tv_order_time_title5));
            }
        }
    }

    @Test
    public void anUnpaidOrderIsCancelledWithAReason() {
        JSONObject order = unpaid("3");
        OrderDetailsActivity activity = open("703");
        // On an unpaid order the centre button opens the reason list, and picking the first reason
        // cancels the order.
        activity.findViewById(R.id.tv_order_center).performClick();
        shadowOf(reasons()).clickOnItem(0);
        TestSupport.waitFor(() -> "已取消".equals(title(activity)));
        // The order goes to status 5 with its reason shown, and the balance stays at 500.00
        // because nothing was paid.
        assertEquals("5", order.getString("Status"));
        assertEquals("取消原因：不想买了", text(activity, R.id.tv_cancel_reason));
        assertEquals("500.00", store.find("Users", "Id", "1").getString("Money"));
    }

    @Test
    public void payAgainFromTheBalance() {
        JSONObject order = unpaid("3");
        OrderDetailsActivity activity = open("703");
        // With this pay method the right button opens the pay password dialog, which may be
        // preceded by a loading dialog.
        activity.findViewById(R.id.tv_order_right).performClick();// 立即支付
        Dialog pay = dialogWith(R.id.et_pay_pwd);
        ((EditText) pay.findViewById(R.id.et_pay_pwd)).setText("654321");
        pay.findViewById(R.id.tv_hint_confirm).performClick();
        TestSupport.waitFor(() -> "订制/待发".equals(title(activity)));
        assertEquals("2", order.getString("Status"));
        // 500.00 - 49.90 = 450.10: the bill's amount leaves the balance and the order moves to
        // status 2.
        assertEquals("450.10", store.find("Users", "Id", "1").getString("Money"));
    }

    @Test
    public void payAgainByWeChatStaysUnpaid() {
        JSONObject order = unpaid("2");
        OrderDetailsActivity activity = open("703");
        activity.findViewById(R.id.tv_order_right).performClick();
        // With this pay method the pay service answers with the cancelled toast, and the order
        // keeps status 1 and its title.
        TestSupport.waitFor(() -> "支付取消".equals(TestSupport.latestToast()));
        assertEquals("1", order.getString("Status"));
        assertEquals("待付款", title(activity));
    }

    /** Hears the orders posted to the order list. */
    public static class OrderListener {
        final List<OrderList> told = new ArrayList<>();

        @Subscribe
        public void updateOrderList(OrderList order) {
            told.add(order);
        }
    }

    @Test
    public void aPaidAnswerFromAlipayOrWeChatTellsTheOrderList() {
        unpaid("1");
        OrderDetailsActivity activity = open("703");
        OrderListener list = new OrderListener();
        // Registered before the callbacks, so both posts are heard.
        BusProvider.getInstance().register(list);
        // The success callbacks are called directly, standing for the pay services' paid answers.
        activity.aliPayV2Success();// the pay services' answer, paid
        // Waits for the order number to be shown again before the second callback.
        TestSupport.waitFor(() -> text(activity, R.id.tv_order_no).length() > 0);
        activity.payWxSuccess();
        TestSupport.waitForAnswers();
        // One post is expected per callback, and the second carries order 703.
        assertEquals(2, list.told.size());
        assertEquals("703", list.told.get(1).Id);
    }

    @Test
    public void refundAndReturnNeedAReason() {
        // Order 703 is seeded as paid, so its centre button applies for a refund.
        OrderDetailsActivity paid = open("703");
        paid.findViewById(R.id.tv_order_center).performClick();// 申请退款
        Dialog dialog = dialogWith(R.id.lv_apply_choose);
        // The dialog shows the order's amount, 49.90, with the currency sign.
        assertEquals("¥ 49.90", ((TextView) dialog.findViewById(R.id.tv_apply_number)).getText().toString());
        // Confirming without a reason only gives a toast and leaves the dialog open.
        dialog.findViewById(R.id.tv_hint_confirm).performClick();
        assertEquals("请选择退款理由", TestSupport.latestToast());
        assertTrue(dialog.isShowing());
        applyWithFirstReason(dialog);
        TestSupport.waitFor(() -> "申请退款".equals(title(paid)));
        // The refund request sets RefundStatu to 1 and saves the first reason's text.
        assertEquals("1", order("703").getString("RefundStatu"));
        assertEquals("商品与描述不符", order("703").getString("RefundReason"));

        // Order 702 is a finished order, so its centre button applies for a return.
        OrderDetailsActivity done = open("702");
        done.findViewById(R.id.tv_order_center).performClick();// 申请退货
        applyWithFirstReason(dialogWith(R.id.lv_apply_choose));
        TestSupport.waitFor(() -> "申请退货".equals(title(done)));
        // A return request moves the order to Status 4 with RefundStatu 5.
        assertEquals("4", order("702").getString("Status"));
        assertEquals("5", order("702").getString("RefundStatu"));
    }

    @Test
    public void aSentOrderShowsItselfAndItsShippingAndIsReceived() {
        // Order 701 is seeded as sent, with one goods row of two items.
        OrderDetailsActivity activity = open("701");
        assertEquals("小派", text(activity, R.id.tv_order_contact_name));
        assertEquals("广东省深圳市南山区科技园一路8号", text(activity, R.id.tv_order_contact_address));
        assertEquals("¥ 89.80", text(activity, R.id.tv_order_price_pay));
        assertEquals("2026/03/02 09:00:00", text(activity, R.id.tv_order_time3));
        ListView goods = (ListView) activity.findViewById(R.id.lv_order_goods);
        // The goods row is built straight from the list's adapter rather than read from the
        // laid-out list.
        View row = goods.getAdapter().getView(0, null, goods);
        assertEquals("生日派对气球套装", ((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals("¥ 39.90  x2", ((TextView) row.findViewById(R.id.tv_goods_price)).getText().toString());
        activity.findViewById(R.id.tv_order_left).performClick();// 查看物流
        // The logistics button shows the shipping time in a toast instead of opening another
        // screen.
        assertEquals("订单已于2026/03/02 09:00:00发货，请耐心等待", TestSupport.latestToast());
        activity.findViewById(R.id.tv_order_center).performClick();// 确认收货
        TestSupport.waitFor(() -> "交易成功".equals(title(activity)));
        assertEquals("6", order("701").getString("Status"));
        // The receipt time on screen is compared with the DeliveryTime now in the store row, not
        // with a fixed text.
        assertEquals(order("701").getString("DeliveryTime"), text(activity, R.id.tv_order_time4));
    }

    @Test
    public void aDoneOrderIsBoughtAgainAndDeleted() {
        OrderDetailsActivity activity = open("702");
        activity.findViewById(R.id.tv_order_right).performClick();// 再次购买
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        // Buying again opens the goods detail screen for the goods id "1" taken from the order.
        assertEquals("1", goods.getStringExtra("id"));
        activity.findViewById(R.id.tv_order_left).performClick();// 删除订单
        // Deleting finishes the screen with RESULT_OK, and the order's row is gone from the store.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(order("702"));
    }
}
