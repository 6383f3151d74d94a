/*
 * Exercises RegisterActivity in three modes chosen by the type extra: 1 registers a new user, 2
 * resets a forgotten password and 3 binds a phone to the user named by the id extra. Each test
 * fills the form, clicks the confirm button, waits for the activity to finish and reads the store
 * for the row the request wrote. Verification codes are requested through the UI and read back
 * from the store's Codes table, so no test hard-codes one.
 */
package cn.melvirio.partymall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Store;
import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.ui.MyWebViewActivity;
import cn.melvirio.partymall.ui.user.RegisterActivity;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private Store store;
    private RegisterActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Held so tests can read the codes and users that the requests wrote.
        store = TestSupport.server().store;
    }

    private void open(int type, String id) {
        Intent intent = new Intent().putExtra("type", type).putExtra("id", id);
        activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * The phone is typed before the click so the code is requested for it; the code is then looked
     * up by Tel in Codes.
     */
    private String fetchCode(String phone) {
        type(R.id.et_register_phone, phone);
        click(R.id.tv_register_code);
        // the loading dialog closes when the code's answer has arrived
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return store.find("Codes", "Tel", phone).getString("Code");
    }

    /**
     * These checks answer at once, so the toast is asserted right after the click without waiting.
     */
    private void assertToastAfterOk(String message) {
        click(R.id.tv_register_ok);
        assertEquals(message, TestSupport.latestToast());
    }

    @Test
    public void registersANewUserAndHandsBackPhoneAndPassword() {
        open(1, null);
        String code = fetchCode("13900000009");
        type(R.id.et_register_code, code);
        type(R.id.et_register_pwd1, "abc123");
        type(R.id.et_register_pwd2, "abc123");
        // The pwd3 field carries the recommending user's phone, stored as RecommendCode on the new
        // user.
        type(R.id.et_register_pwd3, "13800000001");
        ((RadioButton) activity.findViewById(R.id.rb_woman)).setChecked(true);
        click(R.id.tv_register_ok);
        TestSupport.waitFor(() -> activity.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("13900000009", result.getStringExtra("phone"));
        assertEquals("abc123", result.getStringExtra("pwd"));
        JSONObject user = store.find("Users", "Tel", "13900000009");
        // Checking rb_woman is stored as Sex 女.
        assertEquals("女", user.getString("Sex"));
        assertEquals("13800000001", user.getString("RecommendCode"));
    }

    @Test
    public void theFormsChecksComeInOrder() {
        open(1, null);
        // Clicking OK before any code was requested is refused first, even with every field empty.
        assertToastAfterOk("请先获取验证码");
        click(R.id.tv_register_code);
        assertEquals("请输入手机号", TestSupport.latestToast());
        type(R.id.et_register_phone, "12345");
        click(R.id.tv_register_code);
        assertEquals("请输入正确的手机号", TestSupport.latestToast());
        String code = fetchCode("13900000009");
        assertToastAfterOk("请输入验证码");
        // Changing the phone after its code was sent invalidates that code until a new one is
        // fetched.
        type(R.id.et_register_phone, "13900000008");
        assertToastAfterOk("更换手机号需重新获取验证码");
        type(R.id.et_register_phone, "13900000009");
        // Picks a code that surely differs from the real one, whichever it is.
        type(R.id.et_register_code, code.equals("000000") ? "111111" : "000000");
        assertToastAfterOk("请输入正确的验证码");
        type(R.id.et_register_code, code);
        assertToastAfterOk("请输入密码");
        type(R.id.et_register_pwd1, "abc123");
        assertToastAfterOk("请确认密码");
        type(R.id.et_register_pwd2, "abc124");
        assertToastAfterOk("两次输入的密码不一致");
        type(R.id.et_register_pwd2, "abc123");
        // The last check wants a sex; no radio button has been checked yet.
        assertToastAfterOk("请选择性别");
    }

    @Test
    public void aRegisteredPhoneGetsNoRegisterCode() {
        open(1, null);
        type(R.id.et_register_phone, "13800000001");
        click(R.id.tv_register_code);
        // Mode 1 refuses to send a code to a phone already registered; the toast comes after the
        // request, hence the wait.
        TestSupport.waitFor(() -> "该手机号已注册".equals(TestSupport.latestToast()));
    }

    @Test
    public void forgotPasswordSetsTheNewPassword() {
        open(2, null);
        String code = fetchCode("13800000001");
        type(R.id.et_register_code, code);
        type(R.id.et_register_pwd1, "newpwd");
        type(R.id.et_register_pwd2, "newpwd");
        click(R.id.tv_register_ok);
        TestSupport.waitFor(() -> activity.isFinishing());
        // Mode 2 writes the new password onto user 1, who logs in with that phone in
        // LoginActivityTest.
        assertEquals("newpwd", store.find("Users", "Id", "1").getString("Pwd"));
    }

    @Test
    public void bindPhoneGivesTheUserThePhone() {
        open(3, "2");
        String code = fetchCode("13900000007");
        type(R.id.et_register_code, code);
        type(R.id.et_register_pwd1, "bindpwd");
        type(R.id.et_register_pwd2, "bindpwd");
        ((RadioButton) activity.findViewById(R.id.rb_man)).setChecked(true);
        click(R.id.tv_register_ok);
        TestSupport.waitFor(() -> activity.isFinishing());
        // Mode 3 sets the Tel of the user whose id was passed in the intent.
        assertEquals("13900000007", store.find("Users", "Id", "2").getString("Tel"));
    }

    @Test
    public void theAgreementOpensTheProtocol() {
        open(1, null);
        // The first clicks may start nothing, so the main looper is idled and the click repeated
        // until an activity has been started.
        TestSupport.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            click(R.id.tv_register_agree);
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("UserProtocol"));
        // The protocol text itself travels in the UserProtocol extra.
        assertTrue(next.getStringExtra("UserProtocol").contains("用户协议"));
    }
}
