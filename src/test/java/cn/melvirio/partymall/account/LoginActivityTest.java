/*
 * Drives LoginActivity through its views: each test types into the phone and password fields,
 * clicks the login button, then checks what API reports afterwards. Login answers arrive later, so
 * tests poll with TestSupport.waitFor until the activity finishes or a toast appears. The
 * registration test follows the startActivityForResult round trip to RegisterActivity and back
 * into the login fields.
 */
package cn.melvirio.partymall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.ui.user.LoginActivity;
import cn.melvirio.partymall.ui.user.RegisterActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Sets both fields and clicks tv_login_ok; the click does not wait for the answer, so callers
     * must wait themselves.
     */
    private void login(String phone, String pwd) {
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_login_pwd)).setText(pwd);
        activity.findViewById(R.id.tv_login_ok).performClick();
    }

    @Test
    public void loginSavesTheKeysLaterScreensRead() {
        assertFalse(API.isLogin());
        login("13800000001", "123456");
        // The answer arrives after the click; finishing with RESULT_OK is the sign that it was
        // accepted and its keys stored.
        TestSupport.waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(API.isLogin());
        assertEquals("1", API.getUserId());
        assertEquals("user1", API.getUserChatId());
        assertEquals("sig-user1", API.getUserChatSign());
        assertTrue(API.isMember());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        login("13800000001", "000000");
        // A refused login shows the server's message as a toast and leaves API.isLogin() false.
        TestSupport.waitFor(() -> "密码错误".equals(TestSupport.latestToast()));
        assertFalse(API.isLogin());
    }

    @Test
    public void registeringFillsInPhoneAndPassword() {
        activity.findViewById(R.id.tv_login_register).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), next.intent.getComponent().getClassName());
        // Type 1 is the new-registration mode; RegisterActivityTest opens type 1 for the same
        // case.
        assertEquals(1, next.intent.getIntExtra("type", 0));
        // Feeding back RESULT_OK with phone and pwd extras must copy both into the login fields.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK,
                new Intent().putExtra("phone", "13900000009").putExtra("pwd", "abc123"));
        assertEquals("13900000009", ((EditText) activity.findViewById(R.id.et_login_phone)).getText().toString());
        assertEquals("abc123", ((EditText) activity.findViewById(R.id.et_login_pwd)).getText().toString());
    }
}
