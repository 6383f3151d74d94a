/*
 * Checks two lists loaded from the test server for logged-in user 1. One is the sent invitations
 * shown by the fragment that MyFragmentActivity hosts. The other is the music list, whose item
 * click returns the choice. invitation seeds MyInvitation rows by copying template 2 and
 * overwriting the owner, title, date and pay fields, so each test decides which rows the list
 * should show.
 */
package cn.melvirio.partymall.invitation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.model.InvitationMusic;
import cn.melvirio.partymall.ui.MyFragmentActivity;
import cn.melvirio.partymall.ui.fifth.activity.InvitationMusicActivity;
import cn.melvirio.partymall.ui.fifth.fragment.InvitationSendListFragment;

/** The user's sent invitations and the music to choose from. */
@RunWith(RobolectricTestRunner.class)
public class InvitationListsTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login("1");
    }

    private void invitation(String id, String userId, String title) {
        // Passing true makes an ordered JSONObject, so the copied fields keep their insertion
        // order.
        JSONObject row = new JSONObject(true);
        // Copying an existing row fills the remaining columns; the puts below then overwrite the
        // fields under test.
        row.putAll(TestSupport.server().store.find("InvitationList", "Id", "2"));
        row.put("Id", id);
        row.put("UserId", userId);
        row.put("Titile", title);
        row.put("DateType", "1");
        row.put("GregorianCalendar", "2026-08-08");
        // PayStatus 1 matches the value that a free or paid-up invitation has in the template
        // tests.
        row.put("PayStatus", "1");
        TestSupport.server().store.insert("MyInvitation", row);
    }

    @Test
    public void showsTheInvitationsTheUserMade() {
        // Of the three rows only 80 belongs to user 1 and has a title. Row 81 has an empty title
        // and row 82 belongs to user 2, and the count of 1 below shows that both are left out.
        invitation("80", "1", "周末聚会");
        invitation("81", "1", "");
        invitation("82", "2", "别人的邀请函");
        MyFragmentActivity activity = Robolectric.buildActivity(MyFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFragmentActivity.class)
                        .putExtra("type", MyFragmentActivity.TYPE_INVITATION_SEND)).setup().get();
        final InvitationSendListFragment fragment = (InvitationSendListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_fragment);
        // The wait only needs one row to arrive; the exact count of 1 is then asserted separately.
        TestSupport.waitFor(() -> fragment.adapter.getCount() > 0);
        assertEquals(1, fragment.adapter.getCount());
        // A null convertView makes the adapter inflate a fresh row, whose title and date fields
        // are then read.
        View item = fragment.adapter.getView(0, null, fragment.mAbsListView);
        assertEquals("周末聚会", ((TextView) item.findViewById(R.id.tv_invitation_send_title)).getText().toString());
        assertEquals("2026-08-08", ((TextView) item.findViewById(R.id.tv_invitation_send_date)).getText().toString());
    }

    @Test
    public void returnsTheChosenMusic() {
        InvitationMusicActivity activity = Robolectric.buildActivity(InvitationMusicActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_invitation_music);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Position 1 with id 1 clicks the second of the two songs, which the result carries as Id
        // 2.
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        InvitationMusic music = (InvitationMusic) shadowOf(activity).getResultIntent().getSerializableExtra("music");
        assertEquals("2", music.Id);
        assertEquals("生日快乐", music.Titile);
    }
}
