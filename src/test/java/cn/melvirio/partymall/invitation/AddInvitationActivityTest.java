/*
 * Tests AddInvitationActivity, the form that fills in an invitation and opens its preview. setUp
 * copies template 1 into MyInvitation row 77 for user 1 with an empty title, then opens the form
 * for that id with the template. Pressing the title-bar menu checks title, content, date and
 * address in turn; once all pass, row 77 is updated in the store and InvitationPreviewActivity
 * starts with the filled InvitationList.
 */
package cn.melvirio.partymall.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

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
import cn.melvirio.partymall.model.InvitationMusic;
import cn.melvirio.partymall.ui.fifth.activity.AddInvitationActivity;
import cn.melvirio.partymall.ui.fifth.activity.ChooseAddressActivity;
import cn.melvirio.partymall.ui.fifth.activity.InvitationMusicActivity;
import cn.melvirio.partymall.ui.fifth.activity.InvitationPreviewActivity;

/** The form: its check order, the solar-to-lunar date, and making the invitation up to the preview. */
@RunWith(RobolectricTestRunner.class)
public class AddInvitationActivityTest {

    private Store store;
    private AddInvitationActivity activity;
    private JSONObject invitation;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login("1");
        store = TestSupport.server().store;
        // new JSONObject(true) keeps insertion order, so the copy keeps the template row's field
        // order.
        invitation = new JSONObject(true);
        invitation.putAll(store.find("InvitationList", "Id", "1"));
        invitation.put("Id", "77");
        invitation.put("UserId", "1");
        // The empty title lets a test prove a refused form saved nothing.
        invitation.put("Titile", "");
        invitation.put("PayStatus", "1");
        store.insert("MyInvitation", invitation);
        // The template is also passed as a Serializable extra; one test opens the form without it.
        InvitationList template = store.find("InvitationList", "Id", "1").toJavaObject(InvitationList.class);
        activity = Robolectric.buildActivity(AddInvitationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddInvitationActivity.class)
                        .putExtra("InvitationId", "77").putExtra("invitation", template)).setup().get();
    }

    private void preview() {
        activity.findViewById(R.id.tv_titlebar_menu).performClick();
        // Work posted to the main looper runs before the caller checks toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the solar date in the date dialog, as lunar or not, and confirms. */
    private TextView chooseDate(int year, int month, int day, boolean lunar) {
        ((CheckBox) activity.findViewById(R.id.cb_invitation_date)).setChecked(true);
        // Checking the date box opens the date dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.dp_date)).updateDate(year, month - 1, day);
        if (lunar) {
            dialog.findViewById(R.id.rb_date_lunar).performClick();
        }
        // Kept before confirming so the dialog's lunar text can still be read after it closes.
        TextView shown = (TextView) dialog.findViewById(R.id.tv_date_lunar);
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    @Test
    public void checksTitleContentDateAndPlaceInThatOrder() {
        assertTrue(activity.findViewById(R.id.ll_invitation_vip).isShown());
        preview();
        assertEquals("请输入标题", TestSupport.latestToast());
        ((EditText) activity.findViewById(R.id.et_invitation_title)).setText("我们结婚啦");
        preview();
        assertEquals("请输入内容", TestSupport.latestToast());
        ((EditText) activity.findViewById(R.id.et_invitation_content)).setText("诚邀您参加");
        preview();
        assertEquals("请选择时间", TestSupport.latestToast());
        TextView lunar = chooseDate(2024, 2, 10, false);
        // 2024-02-10 is the lunar new year, so the dialog shows the first day of the first month.
        assertEquals("农历2024年正月初一", lunar.getText().toString());
        CheckBox date = (CheckBox) activity.findViewById(R.id.cb_invitation_date);
        // Chosen as solar, the box shows the solar date and is left unchecked.
        assertEquals("2024-02-10", date.getText().toString());
        assertFalse(date.isChecked());
        preview();
        assertEquals("请选择地址", TestSupport.latestToast());
        // The refused previews never wrote the title into the row.
        assertEquals("", store.find("MyInvitation", "Id", "77").getString("Titile"));
    }

    @Test
    public void withoutATemplateTheFormStillOpensThePreview() {
        activity = Robolectric.buildActivity(AddInvitationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AddInvitationActivity.class).putExtra("InvitationId", "77")).setup().get();
        ((EditText) activity.findViewById(R.id.et_invitation_title)).setText("我们结婚啦");
        ((EditText) activity.findViewById(R.id.et_invitation_content)).setText("诚邀您参加");
        chooseDate(2024, 2, 10, false);
        ((TextView) activity.findViewById(R.id.tv_invitation_address)).setText("东城区东长安街1号");
        preview();
        final Intent[] next = new Intent[1];
        // The preview starts after a request, so the started intent is polled and kept in an array
        // the lambda can write.
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Without the template extra the preview still carries the typed title.
        assertEquals("我们结婚啦", ((InvitationList) next[0].getSerializableExtra("invitation")).Titile);
    }

    @Test
    public void makesTheInvitationAndOpensThePreview() {
        ((EditText) activity.findViewById(R.id.et_invitation_title)).setText("我们结婚啦");
        ((EditText) activity.findViewById(R.id.et_invitation_content)).setText("诚邀您参加");
        // a leap month: 2020-05-23 is the first day of the leap fourth month
        chooseDate(2020, 5, 23, true);
        // With the lunar choice the form shows the lunar date instead of the solar one.
        assertEquals("农历2020年闰四月初一", ((TextView) activity.findViewById(R.id.cb_invitation_date)).getText().toString());

        activity.findViewById(R.id.iv_invitation_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // The camera option starts a plain image-capture intent, whose result returns a Bitmap in
        // the data extra.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.tv_invitation_music).performClick();
        Intent musicPicker = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvitationMusicActivity.class.getName(), musicPicker.getComponent().getClassName());
        // The picked music comes back as InvitationMusic row 2.
        InvitationMusic music = store.find("InvitationMusic", "Id", "2").toJavaObject(InvitationMusic.class);
        shadowOf(activity).receiveResult(musicPicker, Activity.RESULT_OK, new Intent().putExtra("music", music));
        shadowOf(Looper.getMainLooper()).idle();

        // With location permissions granted, tapping the address opens ChooseAddressActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        activity.findViewById(R.id.tv_invitation_address).performClick();
        Intent placePicker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseAddressActivity.class.getName(), placePicker.getComponent().getClassName());
        // The picker's address and details are joined into the invitation's Address, as asserted
        // below.
        shadowOf(activity).receiveResult(placePicker, Activity.RESULT_OK, new Intent().putExtra("city", "北京市")
                .putExtra("address", "东城区东长安街").putExtra("details", "1号").putExtra("latitude", 39.9)
                .putExtra("longitude", 116.4));

        preview();
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(InvitationPreviewActivity.class.getName(), next[0].getComponent().getClassName());
        InvitationList shown = (InvitationList) next[0].getSerializableExtra("invitation");
        assertEquals("我们结婚啦", shown.Titile);
        assertEquals("东城区东长安街1号", shown.Address);
        assertTrue("the camera's shot is kept as a file", new File(shown.ImagePath).isFile());

        JSONObject made = store.find("MyInvitation", "Id", "77");
        assertEquals("我们结婚啦", made.getString("Titile"));
        // With the lunar choice the row stores DateType 2 and both the solar and the lunar date,
        // the leap month written as month 04.
        assertEquals("2", made.getString("DateType"));
        assertEquals("2020-05-23", made.getString("GregorianCalendar"));
        assertEquals("2020-04-01", made.getString("LunarClendar"));
        assertEquals("39.9", made.getString("Latitude"));
        assertEquals("birthday.mp3", made.getString("BackgroundMusic"));
        // The uploaded image is stored under a name built from the invitation id 77.
        assertEquals("invitation_77.jpg", made.getString("ImagePath"));
    }
}
