/*
 * Drives WishDetailsActivity under Robolectric against the test server's data, with every test
 * starting from a reset and a login as user "1". Each test opens the screen with one row of the
 * "Wishes" table and checks one of these: the text, icon and buttons shown for each status; the
 * finish flow, which posts a WishDetails on the bus, sets RESULT_OK and changes the stored status;
 * a finish the server refuses; the share dialog; and the records screen started from the details.
 */
package cn.melvirio.partymall.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.base.BaseListFragment;
import cn.melvirio.partymall.model.WishDetails;
import cn.melvirio.partymall.model.WishList;
import cn.melvirio.partymall.ui.first.activity.WishDetailsActivity;
import cn.melvirio.partymall.ui.first.activity.WishRecordListActivity;
import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.event.Subscribe;

@RunWith(RobolectricTestRunner.class)
public class WishDetailsTest {

    /**
     * Runs before every test, so no test sees store or login changes made by another.
     */
    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login("1");
    }

    private static WishDetailsActivity open(String id) {
        // The wish object is built by fastjson from the server's own row, so the screen gets the
        // same fields the server holds; the id and the object both go into the intent.
        WishList wish = JSON.toJavaObject(TestSupport.server().store.find("Wishes", "Id", id), WishList.class);
        Intent intent = new Intent().putExtra("id", id).putExtra("wish", wish);
        // setup() takes the activity through create, start and resume, so its views are bound and
        // filled when it is returned.
        return Robolectric.buildActivity(WishDetailsActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A ButterKnife click; its debouncing listener takes clicks again once the main looper runs. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int stateIcon(Activity activity) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the icon can
        // be compared with an R.drawable id.
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_wish_state)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachStatusShowsItsStateAndActions() {
        // Wishes 301 to 304 each have a different status, so one test covers every branch of the
        // status display.
        WishDetailsActivity going = open("301");
        assertEquals("一起去看海", text(going, R.id.tv_wish_title));
        assertEquals("2026年01月05日建立心愿", text(going, R.id.tv_wish_time));
        assertEquals("¥ 2000.00元", text(going, R.id.tv_wish_money));
        assertEquals("心愿起航", text(going, R.id.tv_wish_state));
        assertEquals(R.drawable.icon_wish_ing, stateIcon(going));
        assertTrue(shown(going, R.id.tv_wish_finish) && shown(going, R.id.tv_wish_send));
        // While a wish is still going it offers finish and send, but no record list.
        assertFalse(shown(going, R.id.tv_wish_record));

        WishDetailsActivity done = open("302");
        assertEquals("心愿已完成", text(done, R.id.tv_wish_state));
        assertEquals("历时100天", text(done, R.id.tv_wish_day));
        assertEquals(R.drawable.icon_wish_success, stateIcon(done));
        assertTrue(shown(done, R.id.tv_wish_record));
        // A completed wish hides the amount and both actions and keeps only the record button.
        assertFalse(shown(done, R.id.tv_wish_money) || shown(done, R.id.tv_wish_finish) || shown(done, R.id.tv_wish_send));

        WishDetailsActivity ended = open("303");
        assertEquals("心愿已终止", text(ended, R.id.tv_wish_state));
        // An ended wish adds the amount transferred in to the day count, unlike the completed one
        // above.
        assertEquals("历时20天，转入120.00元", text(ended, R.id.tv_wish_day));
        assertEquals(R.drawable.icon_wish_finish, stateIcon(ended));
        assertTrue(shown(ended, R.id.tv_wish_record));

        WishDetailsActivity failed = open("304");
        assertEquals("心愿失败", text(failed, R.id.tv_wish_state));
        assertEquals(R.drawable.icon_wish_fail, stateIcon(failed));
        // A failed wish shows no record button, unlike the completed and ended ones.
        assertFalse(shown(failed, R.id.tv_wish_record));
    }

    /**
     * Bus subscriber that keeps the last WishDetails posted, so the test can check what the screen
     * announced.
     */
    public static class FinishedWishes {
        public WishDetails finished;

        @Subscribe
        public void onFinished(WishDetails wish) {
            finished = wish;
        }
    }

    @Test
    public void aFinishedWishIsPostedAndTheScreenCloses() {
        FinishedWishes bus = new FinishedWishes();
        // Registered before the screen opens so that the post made while finishing is not missed.
        BusProvider.getInstance().register(bus);
        WishDetailsActivity activity = open("301");
        click(activity, R.id.tv_wish_finish);
        // The finish request is answered asynchronously, so the test polls until the activity is
        // finishing before it checks the result.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("301", bus.finished.Id);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The server's row for 301 now holds Status "2", which shows that the request reached the
        // store.
        assertEquals("2", TestSupport.server().store.find("Wishes", "Id", "301").getString("Status"));
    }

    @Test
    public void finishingAnEndedWishShowsWhyAndStays() {
        WishDetailsActivity activity = open("301");
        // The status changes only on the server after the screen has opened, so the finish button
        // is still shown but the server refuses it.
        TestSupport.server().store.find("Wishes", "Id", "301").put("Status", "3");
        click(activity, R.id.tv_wish_finish);
        // The toast carries the server's refusal message, and the screen stays open instead of
        // closing.
        TestSupport.waitFor(() -> "该心愿已结束".equals(TestSupport.latestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sendSharesTheWish() {
        WishDetailsActivity activity = open("301");
        click(activity, R.id.tv_wish_send);
        // getLatestDialog returns the share dialog that the send click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_share_wechat).performClick();
        // The toast is checked straight after the click with no looper idle, so the share option
        // shows it synchronously and also closes the dialog.
        assertEquals("分享成功", TestSupport.latestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void recordListsTheMoneyTransferredIn() {
        WishDetailsActivity activity = open("302");
        click(activity, R.id.tv_wish_record);
        // getNextStartedActivity only takes the intent that the click started; the test then
        // builds that activity itself, so the extras are passed through unchanged.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WishRecordListActivity.class.getName(), next.getComponent().getClassName());
        WishRecordListActivity records = Robolectric.buildActivity(WishRecordListActivity.class, next).setup().get();
        BaseListFragment<?> fragment = (BaseListFragment<?>) records.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        // The record list loads over the network, so the test waits until both records from the
        // store have arrived.
        TestSupport.waitFor(() -> fragment.dataList.size() == 2);
        // getView with a null convertView inflates row 0 directly, whatever the list's layout
        // state.
        View row = fragment.adapter.getView(0, null, fragment.mAbsListView);
        assertEquals("阿乐转入", ((TextView) row.findViewById(R.id.tv_wish_record_name)).getText().toString());
        assertEquals("+2000.00", ((TextView) row.findViewById(R.id.tv_wish_record_money)).getText().toString());
    }
}
