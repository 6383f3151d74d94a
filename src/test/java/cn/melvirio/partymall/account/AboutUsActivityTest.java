/*
 * Robolectric tests for the about-us screen. Each test starts from freshly seeded server data,
 * opens the activity, and runs the main looper until the server's answer shows in the text fields
 * or a toast.
 */
package cn.melvirio.partymall.account;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.ui.fifth.activity.AboutUsActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void showsThePlatformsContacts() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        final TextView phone = (TextView) activity.findViewById(R.id.tv_platform_phone);
        // The answer arrives later on the main looper, so the test waits for text before comparing
        // the seeded contact values.
        TestSupport.waitFor(() -> phone.getText().length() > 0);
        assertEquals("400-800-1234", phone.getText().toString());
        assertEquals("partymall_kefu", ((TextView) activity.findViewById(R.id.tv_platform_wx)).getText().toString());
        assertEquals("service@partymall.example", ((TextView) activity.findViewById(R.id.tv_platform_email)).getText().toString());
    }

    @Test
    public void aFailedAnswerShowsItsMessage() {
        // With the first AboutUs row removed, the test expects the screen to show this message as
        // a toast.
        TestSupport.server().store.delete("AboutUs", TestSupport.server().store.table("AboutUs").get(0));
        Robolectric.buildActivity(AboutUsActivity.class).setup();
        TestSupport.waitFor(() -> "暂无平台信息".equals(TestSupport.latestToast()));
    }

    @Test
    public void anEmptyListLeavesTheFieldsBlank() {
        // The endpoint is replaced for this test only, since reset() puts back the server's own
        // endpoints. The field stays blank, so the test waits with waitForAnswers instead of
        // waitFor.
        TestSupport.server().on("AboutUs", p -> ApiServer.ok(new ArrayList<>()));
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        TestSupport.waitForAnswers();
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_platform_phone)).getText().toString());
    }
}
