/*
 * Tests the event reminder details screen, which shows the event's plans both in a ListView that
 * stays GONE and in a RecyclerView. setUp loads event 401 from the store, passes it as an extra
 * and, through waitForPlans, waits until both adapters hold its two seeded plans. Each test then
 * adds, ticks, deletes or swipes a plan and waits for both counts to settle before checking rows
 * and the store's EventPlans. Rows are read through the hidden ListView's adapter, and swipes go
 * through the RecyclerView's ItemTouchHelper.
 */
package cn.melvirio.partymall.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.model.EventRemindList;
import cn.melvirio.partymall.ui.third.activity.EventRemindDetailsActivity;

@RunWith(RobolectricTestRunner.class)
public class EventRemindTest {

    private EventRemindDetailsActivity activity;
    private ListView list;
    private RecyclerView recycler;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login("1");
        // The event row is converted to the model the screen expects in its extras.
        EventRemindList event = JSON.toJavaObject(TestSupport.server().store.find("Events", "Id", "401"), EventRemindList.class);
        activity = Robolectric.buildActivity(EventRemindDetailsActivity.class,
                new Intent().putExtra("id", "401").putExtra("event", event)).setup().get();
        list = (ListView) activity.findViewById(R.id.lv_event_plan);
        recycler = (RecyclerView) activity.findViewById(R.id.rv_event_plan);
        waitForPlans(2);
    }

    /** Both lists show the same number of plans. */
    private void waitForPlans(int count) {
        // The list adapter is null-checked, since it may be set only once the answer arrives. Both
        // counts must match, so no test goes on while one list is behind.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count
                && recycler.getAdapter().getItemCount() == count);
    }

    private View row(int position) {
        // Each call makes a fresh row from the adapter, showing its current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static String plan(View row) {
        return ((TextView) row.findViewById(R.id.cb_plan_name)).getText().toString();
    }

    private static List<JSONObject> serverPlans() {
        return TestSupport.server().store.where("EventPlans", "EventId", "401");
    }

    private void swipe(int position) {
        // Measuring and laying out give the RecyclerView view holders, so
        // findViewHolderForAdapterPosition returns one.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 480, recycler.getMeasuredHeight());
        // The last item decoration is taken to be the ItemTouchHelper; this cast fails if another
        // decoration is added after it.
        ItemTouchHelper helper = (ItemTouchHelper) recycler.getItemDecorationAt(recycler.getItemDecorationCount() - 1);
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");
        // The private callback is read by reflection, and onSwiped is called with LEFT directly
        // rather than by a touch gesture.
        callback.onSwiped(recycler.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
    }

    @Test
    public void showsTheEventAndItsPlansOnce() {
        assertEquals("the RecyclerView shows the plans", View.GONE, list.getVisibility());
        assertEquals("结婚纪念日", ((TextView) activity.findViewById(R.id.tv_event_title)).getText().toString());
        assertEquals("2026-10-01", ((TextView) activity.findViewById(R.id.tv_event_time)).getText().toString());
        assertEquals("还有 30 天", ((TextView) activity.findViewById(R.id.tv_event_day)).getText().toString());
        // Row 0 is plan 451, which is done; row 1 is plan 452, which is not.
        assertEquals("订餐厅", plan(row(0)));
        assertTrue(((CheckBox) row(0).findViewById(R.id.cb_plan_name)).isChecked());
        assertFalse(((CheckBox) row(1).findViewById(R.id.cb_plan_name)).isChecked());
    }

    @Test
    public void anAddedPlanJoinsBothLists() {
        activity.findViewById(R.id.tv_add_event_plan).performClick();
        // Idling lets the add dialog be shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("写请柬");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForPlans(3);
        assertEquals("写请柬", plan(row(2)));
        assertEquals(3, serverPlans().size());
    }

    @Test
    public void tickingAPlanIsSaved() {
        CheckBox box = (CheckBox) row(1).findViewById(R.id.cb_plan_name);
        box.performClick();
        TestSupport.waitFor(() -> ((CheckBox) row(1).findViewById(R.id.cb_plan_name)).isChecked());
        assertTrue(box.isChecked());
        // A ticked plan is stored with IsDone "1".
        assertEquals("1", TestSupport.server().store.find("EventPlans", "Id", "452").getString("IsDone"));
    }

    @Test
    public void aDeletedPlanLeavesBothLists() {
        // Deleting row 0 removes plan 451 and leaves 买礼物.
        row(0).findViewById(R.id.tv_plan_delete).performClick();
        waitForPlans(1);
        assertEquals("买礼物", plan(row(0)));
        assertNull(TestSupport.server().store.find("EventPlans", "Id", "451"));
    }

    @Test
    public void aSwipedPlanIsDeleted() {
        // Swiping row 1 removes plan 452 and leaves 订餐厅.
        swipe(1);
        waitForPlans(1);
        assertEquals("订餐厅", plan(row(0)));
        assertNull(TestSupport.server().store.find("EventPlans", "Id", "452"));
    }

    @Test
    public void failedCallsLeaveTheListsAsTheyWere() {
        // With plan 452 gone from the store, both the tick and the swipe calls fail with the toast
        // 计划不存在.
        TestSupport.server().store.delete("EventPlans", TestSupport.server().store.find("EventPlans", "Id", "452"));
        CheckBox box = (CheckBox) row(1).findViewById(R.id.cb_plan_name);
        box.performClick();
        TestSupport.waitFor(() -> "计划不存在".equals(TestSupport.latestToast()));
        // The box is unticked again after the failed call.
        assertFalse(box.isChecked());

        RecyclerView.Adapter<?> before = recycler.getAdapter();
        swipe(1);
        // After the failed swipe, the RecyclerView gets a new adapter instance, so the test waits
        // for that change before checking that both plans are back.
        TestSupport.waitFor(() -> recycler.getAdapter() != before);
        waitForPlans(2);
        assertEquals("买礼物", plan(row(1)));
    }
}
