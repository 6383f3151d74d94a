/*
 * Tests buying membership on MemberPayActivity, with the price passed in as a string extra. open
 * logs in, sets the cached member flag to 0 and checks the price text. The tests then pay from the
 * balance with the pay password, try the same with a user who has no pay password, and choose the
 * rb2 and rb3 options. Each test checks the cached flag, the user row or the bills afterwards.
 */
package cn.melvirio.partymall.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.ui.fifth.activity.MemberPayActivity;
import cn.melvirio.partymall.ui.fifth.activity.SetPayPwdActivity;
import zm.zmstudio.zmframework.utils.SpUtils;

/** Buying membership: balance with the pay password, WeChat and Alipay (their stand-ins answer unpaid). */
@RunWith(RobolectricTestRunner.class)
public class MemberPayTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private MemberPayActivity open(String userId) {
        TestSupport.login(userId);
        // The flag is forced to 0 first, so a later 1 can only come from this payment.
        SpUtils.putData(RuntimeEnvironment.getApplication(), "user_is_member", "0");
        Intent intent = new Intent().putExtra("MembershipPrice", "99.0");
        MemberPayActivity activity = Robolectric.buildActivity(MemberPayActivity.class, intent).setup().get();
        // The price text is built from the extra and matches the yearly text the member centre
        // shows for the same price.
        assertEquals("￥99.0/年", ((TextView) activity.findViewById(R.id.tv_money_mumber)).getText().toString());
        return activity;
    }

    private String isMember() {
        // Reads the member flag cached on the device, with an empty default when it is unset.
        return (String) SpUtils.getData(RuntimeEnvironment.getApplication(), "user_is_member", "");
    }

    @Test
    public void balanceBuysMembership() {
        MemberPayActivity activity = open("1");
        // No option is selected before clicking, so this path relies on the balance option being
        // the default.
        activity.findViewById(R.id.tv_pay_ok).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pay_pwd)).setText("654321");
        dialog.findViewById(R.id.tv_hint_confirm).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1", isMember());
        // Paying the 99.0 price leaves user 1 with 401.00, kept as a two-decimal string.
        assertEquals("401.00", TestSupport.server().store.find("Users", "Id", "1").getString("Money"));
    }

    @Test
    public void userWithoutPayPwdGoesToSetOne() {
        // User 2 has no pay password in the seeded store; InvitationListFragmentTest sets one
        // explicitly before paying.
        MemberPayActivity activity = open("2");
        activity.findViewById(R.id.tv_pay_ok).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pay_pwd)).setText("123456");
        TextView confirm = (TextView) dialog.findViewById(R.id.tv_hint_confirm);
        confirm.performClick();
        // Instead of paying, the confirm button is relabelled to offer setting a password, and the
        // second click follows it.
        TestSupport.waitFor(() -> "去设置".equals(confirm.getText().toString()));
        confirm.performClick();
        assertEquals(SetPayPwdActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The pay screen stays open beneath SetPayPwdActivity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void weChatAndAlipayAnswerUnpaid() {
        MemberPayActivity activity = open("2");
        ((RadioButton) activity.findViewById(R.id.rb2)).setChecked(true);
        activity.findViewById(R.id.tv_pay_ok).performClick();
        TestSupport.waitFor(() -> "支付取消".equals(TestSupport.latestToast()));

        ((RadioButton) activity.findViewById(R.id.rb3)).setChecked(true);
        activity.findViewById(R.id.tv_pay_ok).performClick();
        TestSupport.waitFor(() -> "支付失败".equals(TestSupport.latestToast()));

        assertFalse(activity.isFinishing());
        assertEquals("0", isMember());
        assertEquals("0", TestSupport.server().store.find("Users", "Id", "2").getString("IsMember"));
        // After both attempts, user 2 is still not a member, and the store holds two unpaid bills.
        assertEquals(2, TestSupport.server().store.where("Bills", "Paid", "0").size());
    }
}
