/*
 * Tests choosing an invitation template from the list fragment as a logged-in user, against the
 * test server's store. choose opens the list activity, waits for both templates, clicks one and
 * returns the first MyInvitation row that the click creates. The tests then check that row's
 * PayStatus, any Invitation bill and the form that opens. A free template opens the form at once.
 * A paid one goes through the pay-type dialog, and then either the balance and pay password or the
 * ali option.
 */
package cn.melvirio.partymall.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Store;
import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.model.InvitationList;
import cn.melvirio.partymall.ui.MyFragmentActivity;
import cn.melvirio.partymall.ui.fifth.activity.AddInvitationActivity;
import cn.melvirio.partymall.ui.fifth.fragment.InvitationListFragment;

/** The templates: PayInvitation's member, free and paid branches, and what opens the form. */
@RunWith(RobolectricTestRunner.class)
public class InvitationListFragmentTest {

    /**
     * The tests rely on find and where returning live rows: a put such as PayPwd reaches the app,
     * and an invitation row read earlier shows PayStatus 1 after payment.
     */
    private Store store;

    @Before
    public void setUp() {
        TestSupport.reset();
        store = TestSupport.server().store;
    }

    /** Opens the templates as the user and clicks the template with the Id; waits for the new invitation. */
    private JSONObject choose(String userId, String templateId) {
        TestSupport.login(userId);
        MyFragmentActivity activity = Robolectric.buildActivity(MyFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFragmentActivity.class)
                        .putExtra("type", MyFragmentActivity.TYPE_INVITATION)).setup().get();
        final InvitationListFragment fragment = (InvitationListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_fragment);
        // Two templates are expected. The index to click is picked from the Id of the first one,
        // so the order in which the list arrives does not matter.
        TestSupport.waitFor(() -> fragment.adapter.getCount() == 2);
        int position = ((InvitationList) fragment.adapter.getItem(0)).Id.equals(templateId) ? 0 : 1;
        // getView builds the row for that position, and performClick fires the row's click
        // listener directly, without a list item click.
        fragment.adapter.getView(position, null, fragment.mAbsListView).performClick();
        // The wait assumes the table has no rows before the click, so get(0) is the row the click
        // created.
        TestSupport.waitFor(() -> !store.table("MyInvitation").isEmpty());
        return store.table("MyInvitation").get(0);
    }

    /** The pay-type dialog that a paid template opens. */
    private Dialog payTypeDialog() {
        // Also requiring rb_pay_balance makes sure the latest dialog is the pay-type one and not
        // some other dialog that is showing.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rb_pay_balance) != null);
        return ShadowDialog.getLatestDialog();
    }

    private Intent nextStarted() {
        // A one-element array lets the lambda keep the intent it polled, because
        // getNextStartedActivity removes each intent from the queue as it returns it.
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private void assertOpensTheForm(JSONObject invitation, String title) {
        Intent form = nextStarted();
        assertEquals(AddInvitationActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(invitation.getString("Id"), form.getStringExtra("InvitationId"));
        assertEquals(title, ((InvitationList) form.getSerializableExtra("invitation")).Title);
    }

    @Test
    public void aFreeTemplateOpensTheFormAtOnce() {
        JSONObject invitation = choose("2", "2");
        // PayStatus 1 with no Invitation bill is the free branch.
        assertEquals("1", invitation.getString("PayStatus"));
        assertTrue(store.where("Bills", "Kind", "Invitation").isEmpty());
        assertOpensTheForm(invitation, "生日派对");
    }

    @Test
    public void othersPayAPaidTemplateFromTheBalance() {
        // User 2 gets a pay password here so that the balance payment below can be confirmed.
        store.find("Users", "Id", "2").put("PayPwd", "135790");
        JSONObject invitation = choose("2", "1");
        assertEquals("0", invitation.getString("PayStatus"));
        // A paid template creates an unpaid invitation and a bill with the same OrderNumber before
        // any dialog is answered.
        assertEquals(invitation.getString("OrderNumber"), store.where("Bills", "Kind", "Invitation").get(0).getString("OrderNumber"));

        Dialog payType = payTypeDialog();
        payType.findViewById(R.id.rb_pay_balance).performClick();
        payType.findViewById(R.id.tv_hint_confirm).performClick();
        // Confirming the pay type opens the password dialog, which is now the latest one.
        Dialog payPwd = ShadowDialog.getLatestDialog();
        ((EditText) payPwd.findViewById(R.id.et_pay_pwd)).setText("135790");
        payPwd.findViewById(R.id.tv_hint_confirm).performClick();

        assertOpensTheForm(invitation, "婚礼请柬");
        assertEquals("1", invitation.getString("PayStatus"));
        // Money is kept as a two-decimal string, so the balance left after paying is compared as
        // text.
        assertEquals("10.10", store.find("Users", "Id", "2").getString("Money"));
    }

    @Test
    public void alipayAnswersUnpaid() {
        JSONObject invitation = choose("2", "1");
        Dialog payType = payTypeDialog();
        payType.findViewById(R.id.rb_pay_ali).performClick();
        payType.findViewById(R.id.tv_hint_confirm).performClick();
        TestSupport.waitFor(() -> "支付失败".equals(TestSupport.latestToast()));
        // Null means that no activity, the form included, was started after the failed payment.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("0", invitation.getString("PayStatus"));
    }
}
