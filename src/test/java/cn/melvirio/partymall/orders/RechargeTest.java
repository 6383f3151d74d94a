/*
 * Checks the recharge screen and the success screen that follows a recharge or a payment. recharge
 * types an amount and presses the pay button. Toasts are read through TestSupport, and bills and
 * balances straight from the store. The input checks must give their toasts at once and create no
 * bill. A recharge the pay services leave unpaid must leave a Recharge bill with Paid "0" and the
 * balance unchanged. The success screen shows the balance or offers the way on, depending on its
 * "type" extra.
 */
package cn.melvirio.partymall.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import apiserver.Store;
import cn.melvirio.partymall.MainActivity;
import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.ui.fifth.activity.OrderListActivity;
import cn.melvirio.partymall.ui.fifth.activity.RechargeActivity;
import cn.melvirio.partymall.ui.fifth.activity.RechargeSuccessActivity;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * The server store, read for bills and the user's balance.
     */
    private Store store;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Recharges are made as user 1, whose seeded balance is 500.00.
        TestSupport.login("1");
        store = TestSupport.server().store;
    }

    private static void recharge(Activity activity, String money) {
        ((EditText) activity.findViewById(R.id.et_recharge_money_munber)).setText(money);
        activity.findViewById(R.id.tv_pay_ok).performClick();
    }

    @Test
    public void showsTheOfferAndChecksTheAmountAndMethod() {
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The offer text is visible only once it has loaded, so the test waits for that before
        // reading it.
        TestSupport.waitFor(() -> activity.findViewById(R.id.tv_recharge_play).getVisibility() == View.VISIBLE);
        assertEquals("活动：每月首次充值赠送充值金额的10%", Screens.text(activity, R.id.tv_recharge_play));
        // An empty amount, then "0", then a missing method each give their own toast at once,
        // without waiting for any answer.
        recharge(activity, "");
        assertEquals("请输入充值金额", TestSupport.latestToast());
        recharge(activity, "0");
        assertEquals("输入充值金额太小，请重新输入", TestSupport.latestToast());
        ((RadioButton) activity.findViewById(R.id.rb_wx_pay)).setChecked(false);
        recharge(activity, "100");
        assertEquals("请选择充值方式", TestSupport.latestToast());
        // None of the refused inputs reached the server, as no bill exists.
        assertEquals(0, store.table("Bills").size());
    }

    @Test
    public void aRechargeIsABillThePayServicesLeaveUnpaid() {
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The default method is used for the first recharge, of 100.
        recharge(activity, "100");
        TestSupport.waitFor(() -> "支付取消".equals(TestSupport.latestToast()));// WeChat answers unpaid
        ((RadioButton) activity.findViewById(R.id.rb_ali_pay)).setChecked(true);
        // The second recharge, of 50, goes through Alipay.
        recharge(activity, "50");
        TestSupport.waitFor(() -> "支付失败".equals(TestSupport.latestToast()));// Alipay answers unpaid
        List<JSONObject> bills = store.where("Bills", "Kind", "Recharge");
        // Each recharge creates its own bill whatever the pay service answers, so there are two,
        // the first still unpaid.
        assertEquals(2, bills.size());
        assertEquals("0", bills.get(0).getString("Paid"));
        // The balance stays at 500.00 because neither bill was paid.
        assertEquals("500.00", store.find("Users", "Id", "1").getString("Money"));
    }

    @Test
    public void theSuccessScreenShowsTheBalanceOrLeadsOn() throws Exception {
        // Type "1" shows the current balance and hides the button back to the home screen.
        Activity recharged = Robolectric.buildActivity(RechargeSuccessActivity.class,
                new Intent().putExtra("type", "1")).setup().get();
        TestSupport.waitFor(() -> "余额：500.00".equals(Screens.text(recharged, R.id.tv_show_text)));
        assertEquals(View.GONE, recharged.findViewById(R.id.tv_back_first).getVisibility());

        // Type "2" shows the payment success text, and its back button starts MainActivity.
        RechargeSuccessActivity paid = Robolectric.buildActivity(RechargeSuccessActivity.class,
                new Intent().putExtra("type", "2")).setup().get();
        assertEquals("支付成功", Screens.text(paid, R.id.tv_show_text));
        paid.findViewById(R.id.tv_back_first).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        // the launcher is the one home: going there closes what lies above it
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, paid.getPackageManager()
                .getActivityInfo(new ComponentName(paid, MainActivity.class), 0).launchMode);
        ((DefaultTitlebar) paid.titlebar).tv_menu.performClick();// 查看订单
        // The title bar's menu opens the order list.
        assertEquals(OrderListActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
    }
}
