/*
 * Tests the invitation preview against the form that opens it. The form is built first and left
 * running. The same template object is then edited and the preview is built from it. The test
 * checks the title and date the preview shows, then shares through the dialog opened by the
 * title-bar menu. Only after that share and an idle main looper is the form expected to be
 * finishing.
 */
package cn.melvirio.partymall.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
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
import cn.melvirio.partymall.model.InvitationList;
import cn.melvirio.partymall.ui.fifth.activity.AddInvitationActivity;
import cn.melvirio.partymall.ui.fifth.activity.InvitationPreviewActivity;

import static org.robolectric.Shadows.shadowOf;

/** The preview shows the invitation; a share that succeeds closes the form behind it. */
@RunWith(RobolectricTestRunner.class)
public class InvitationPreviewActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login("1");
    }

    @Test
    public void aSuccessfulShareClosesTheForm() {
        // The store row is converted to the serializable model so that it can travel as an intent
        // extra.
        InvitationList invitation = TestSupport.server().store.find("InvitationList", "Id", "2").toJavaObject(InvitationList.class);
        AddInvitationActivity form = Robolectric.buildActivity(AddInvitationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddInvitationActivity.class)
                        .putExtra("InvitationId", "78").putExtra("invitation", invitation)).setup().get();
        // These edits come after the form was built, so only the preview is built from the edited
        // object.
        invitation.Titile = "生日派对";
        invitation.Content = "周六晚上七点";
        // DateType 2 with LunarClendar set makes the preview show the lunar date with its prefix,
        // as the date assertion checks.
        invitation.DateType = "2";
        invitation.LunarClendar = "2020-04-01";
        invitation.Address = "东城区东长安街1号";
        InvitationPreviewActivity preview = Robolectric.buildActivity(InvitationPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InvitationPreviewActivity.class)
                        .putExtra("InvitationId", "78").putExtra("invitation", invitation)).setup().get();
        assertEquals("生日派对", ((TextView) preview.findViewById(R.id.tv_preview_title)).getText().toString());
        assertEquals("农历2020-04-01", ((TextView) preview.findViewById(R.id.tv_preview_date)).getText().toString());

        preview.findViewById(R.id.tv_titlebar_menu).performClick();
        // Opening the share dialog alone leaves the form open.
        assertFalse(form.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat).performClick();
        // isFinishing is checked only after the main looper has run the work that the share click
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
    }
}
