/*
 * Drives the balance payment dialog and the pay password screen through Robolectric, then reads
 * the store's Users rows to see what the server saved. payBill logs a user in, creates a bill in
 * the store, shows a PayPwdDialog for that bill's order number and submits a password. The
 * dialog's listener records which callback fired in the shared calls list, which the tests then
 * inspect. setPayPwd fills the three password fields of SetPayPwdActivity and presses save. Checks
 * that depend on a server answer first wait for the resulting toast or for the activity to finish,
 * because those answers arrive asynchronously.
 */
package cn.melvirio.partymall.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.dialog.PayPwdDialog;
import cn.melvirio.partymall.listener.MyHintDialogListener;
import cn.melvirio.partymall.ui.fifth.activity.SetPayPwdActivity;

/** The balance payment (PayPwdDialog with VerifyPayPwd and BalancePayment) and the pay password screen. */
@RunWith(RobolectricTestRunner.class)
public class PayPartsTest {

    /**
     * Names of the dialog callbacks that fired, in order. It is an instance field, so the fresh
     * instance JUnit makes for each test starts it empty.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs before each test; the assertions compare with seeded figures such as a 500.00
        // balance and a 654321 pay password, so no test may depend on another's edits.
        TestSupport.reset();
    }

    /**
     * Reads the row straight from the store, so assertions check what the server saved rather than
     * what a screen shows.
     */
    private JSONObject user(String id) {
        return TestSupport.server().store.find("Users", "Id", id);
    }

    /** Opens a bill of the kind for the user and types the password into a PayPwdDialog for it. */
    private Dialog payBill(String userId, String payPwd, String kind) {
        TestSupport.login(userId);
        // Creates a bill of 99 for the user and keeps only its OrderNumber, which is the key the
        // dialog pays by.
        String orderNumber = TestSupport.server().store.bill(kind, userId, 99, "3").getString("OrderNumber");
        // A bare Activity is enough to host the dialog; no app screen is needed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PayPwdDialog(activity, orderNumber, "99.00").showHintDialog(new MyHintDialogListener() {
            @Override
            public void onCallback(int type, Object... obj) {
                calls.add("paid");
            }

            @Override
            public void clickConfirmButton() {
                calls.add("setPayPwd");
            }

            @Override
            public void clickCancelButton() {
                calls.add("cancel");
            }
        });
        // The dialog is found as the last one Robolectric saw shown, so nothing else may open a
        // dialog between showHintDialog and this line.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pay_pwd)).setText(payPwd);
        dialog.findViewById(R.id.tv_hint_confirm).performClick();
        return dialog;
    }

    @Test
    public void wrongPayPwdIsRefused() {
        payBill("1", "111111", "member");
        // User 1's stored password is 654321, so 111111 must bring the wrong-password toast.
        TestSupport.waitFor(() -> "支付密码错误".equals(TestSupport.latestToast()));
        // The balance stays at 500.00 and no callback fires, not even cancel: a refused password
        // neither charges the user nor reaches the listener.
        assertEquals("500.00", user("1").getString("Money"));
        assertTrue(calls.isEmpty());
    }

    private void setPayPwd(Activity activity, String old, String pwd, String again) {
        ((EditText) activity.findViewById(R.id.et_old_pay_pwd)).setText(old);
        ((EditText) activity.findViewById(R.id.et_new_pay_pwd)).setText(pwd);
        ((EditText) activity.findViewById(R.id.et_new_pay_pwd_again)).setText(again);
        activity.findViewById(R.id.tv_save).performClick();
    }

    @Test
    public void setPayPwdSetsOrChangesIt() {
        TestSupport.login("2");
        SetPayPwdActivity activity = Robolectric.buildActivity(SetPayPwdActivity.class).setup().get();
        // The mismatch is asserted at once, without waiting, so it is caught on the screen before
        // any request is sent.
        setPayPwd(activity, "", "123456", "123465");
        assertEquals("两次输入的支付密码不一致", TestSupport.latestToast());
        // User 2 has no pay password yet, so the old-password field stays empty and saving
        // finishes the screen.
        setPayPwd(activity, "", "123456", "123456");
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("123456", user("2").getString("PayPwd"));

        TestSupport.login("1");
        SetPayPwdActivity change = Robolectric.buildActivity(SetPayPwdActivity.class).setup().get();
        // A wrong old password is refused by the server, and the stored 654321 must survive.
        setPayPwd(change, "000000", "112233", "112233");
        TestSupport.waitFor(() -> "原支付密码错误".equals(TestSupport.latestToast()));
        assertEquals("654321", user("1").getString("PayPwd"));
        // The same screen is reused after the refusal, so a failed save must leave it open and
        // usable.
        setPayPwd(change, "654321", "112233", "112233");
        TestSupport.waitFor(change::isFinishing);
        assertEquals("112233", user("1").getString("PayPwd"));
    }
}
