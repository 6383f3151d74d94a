/*
 * Tests the address list MyFragmentActivity shows for type 7 and the AddMyAddressActivity editor.
 * User 1 starts with addresses 501, the default, and 502, and user 2 with none; tests act on rows,
 * confirm the hint dialog where one appears, wait for the list to reload and compare the Addresses
 * rows in the store. With isReturn true a tapped row is handed back to the caller.
 */
package cn.melvirio.partymall.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.bean.MyAddressList;
import cn.melvirio.partymall.ui.MyFragmentActivity;
import cn.melvirio.partymall.ui.fifth.activity.AddMyAddressActivity;
import cn.melvirio.partymall.ui.fifth.fragment.MyAddressListFragment;
import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.event.Subscribe;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    private MyFragmentActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Tests act as user 1 unless they log in again as another user.
        TestSupport.login("1");
    }

    private MyAddressListFragment openList(boolean isReturn, int rows) {
        Intent intent = new Intent().putExtra("type", 7).putExtra("isReturn", isReturn);
        activity = Robolectric.buildActivity(MyFragmentActivity.class, intent).setup().get();
        MyAddressListFragment fragment = (MyAddressListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
        // The list loads later; waiting on the row count also proves which user's addresses came
        // back.
        TestSupport.waitFor(() -> fragment.dataList.size() == rows);
        return fragment;
    }

    private static View row(MyAddressListFragment fragment, int index) {
        // Rows are built straight from the adapter with no convertView, without laying out the
        // ListView.
        return fragment.adapter.getView(index, null, fragment.mAbsListView);
    }

    private static void confirmHint() {
        // Delete and set-default ask first; this clicks the framework hint dialog's confirm
        // button.
        ShadowDialog.getLatestDialog().findViewById(zm.zmstudio.zmframework.R.id.tv_hint_confirm).performClick();
    }

    private static List<JSONObject> addresses() {
        return TestSupport.server().store.where("Addresses", "UserId", "1");
    }

    @Test
    public void aTappedAddressIsReturned() {
        MyAddressListFragment fragment = openList(true, 2);
        assertEquals("501", fragment.dataList.get(0).Id);
        assertEquals("默认地址", ((TextView) row(fragment, 0).findViewById(R.id.tv_address_default)).getText().toString());
        // The list view counts a header at position 0, so data index i sits at position i + 1 and
        // position 2 is address 502.
        fragment.mAbsListView.performItemClick(null, 2, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MyAddressList picked = (MyAddressList) shadowOf(activity).getResultIntent().getSerializableExtra("address");
        assertEquals("502", picked.Id);
    }

    @Test
    public void setDefaultLeavesOneDefault() {
        MyAddressListFragment fragment = openList(false, 2);
        row(fragment, 1).findViewById(R.id.tv_address_default).performClick();
        confirmHint();
        // After the change the list reloads with 502 first, so the default is ordered to the top.
        TestSupport.waitFor(() -> fragment.dataList.size() == 2 && "502".equals(fragment.dataList.get(0).Id));
        assertEquals("设置默认地址成功", TestSupport.latestToast());
        for (JSONObject address : addresses()) {
            // Exactly one row, 502, is left with IsDefault 1.
            assertEquals(address.getString("Id").equals("502") ? "1" : "0", address.getString("IsDefault"));
        }
    }

    /**
     * Subscriber registered on the app's event bus to capture the MyAddressList posted when an
     * address is deleted.
     */
    public static class DeletedAddresses {
        public MyAddressList deleted;

        @Subscribe
        public void onDeleted(MyAddressList address) {
            deleted = address;
        }
    }

    @Test
    public void deletingTheDefaultPostsItAndLeavesNone() {
        DeletedAddresses bus = new DeletedAddresses();
        BusProvider.getInstance().register(bus);
        MyAddressListFragment fragment = openList(false, 2);
        row(fragment, 0).findViewById(R.id.tv_address_delete).performClick();
        confirmHint();
        // Both the bus post and the reload must finish before checking.
        TestSupport.waitFor(() -> bus.deleted != null && fragment.dataList.size() == 1);
        assertEquals("501", bus.deleted.Id);
        // The posted address carries edit_type 1 for this delete.
        assertEquals(1, bus.deleted.edit_type);
        assertEquals(1, addresses().size());
        // Deleting the default does not make the remaining address the default.
        assertEquals("0", addresses().get(0).getString("IsDefault"));
    }

    @Test
    public void theEmptyViewTheFooterAndEditOpenTheEditor() {
        TestSupport.login("2");
        MyAddressListFragment fragment = openList(false, 0);
        // User 2 has no rows, so the empty view's add button is the way into the editor.
        fragment.emptyView.findViewById(R.id.tv_address_add).performClick();
        assertEquals(AddMyAddressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestSupport.login("1");
        fragment = openList(false, 2);
        // With two rows the footer sits at position 3 of the list's adapter, after the header and
        // both rows.
        View footer = fragment.mAbsListView.getAdapter().getView(3, null, fragment.mAbsListView);
        footer.findViewById(R.id.tv_add_my_address).performClick();
        // The footer opens the editor with no address, that is, to add a new one.
        assertNull(shadowOf(activity).getNextStartedActivity().getSerializableExtra("address"));
        row(fragment, 1).findViewById(R.id.tv_address_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("502", ((MyAddressList) edit.getSerializableExtra("address")).Id);
    }

    /**
     * Each area level opens a new AlertDialog; waiting for one other than the previous dialog
     * keeps from clicking the old level's list again.
     */
    private static void pick(int item) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void addingChecksTheFormThenInserts() {
        AddMyAddressActivity editor = Robolectric.buildActivity(AddMyAddressActivity.class).setup().get();
        type(editor, R.id.et_address_name, "阿乐");
        type(editor, R.id.et_address_phone, "1380000");
        editor.findViewById(R.id.tv_address_save).performClick();
        // A phone number that is too short is refused before the area check.
        assertEquals("请输入正确的手机号码", TestSupport.latestToast());
        type(editor, R.id.et_address_phone, "13900000009");
        editor.findViewById(R.id.tv_address_save).performClick();
        assertEquals("请选择所在地区", TestSupport.latestToast());

        editor.findViewById(R.id.tv_address_area).performClick();
        // Province, city and district are picked in turn; items 1, 1 and 0 give 广东省深圳市南山区 in this
        // area data.
        pick(1);
        pick(1);
        pick(0);
        assertEquals("广东省深圳市南山区", ((TextView) editor.findViewById(R.id.tv_address_area)).getText().toString());
        type(editor, R.id.et_address_detail, "海岸城2栋");
        editor.findViewById(R.id.tv_address_save).performClick();
        TestSupport.waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The new address is appended as user 1's third row and is not made the default.
        JSONObject added = addresses().get(2);
        assertEquals("阿乐", added.getString("Name"));
        assertEquals("深圳市", added.getString("CityName"));
        assertEquals("0", added.getString("IsDefault"));
    }

    @Test
    public void editingModifiesTheAddress() {
        MyAddressList address = JSON.toJavaObject(TestSupport.server().store.find("Addresses", "Id", "502"), MyAddressList.class);
        Intent intent = new Intent().putExtra("address", address);
        AddMyAddressActivity editor = Robolectric.buildActivity(AddMyAddressActivity.class, intent).setup().get();
        type(editor, R.id.et_address_name, "派妈");
        editor.findViewById(R.id.tv_address_save).performClick();
        TestSupport.waitFor(editor::isFinishing);
        JSONObject row = TestSupport.server().store.find("Addresses", "Id", "502");
        assertEquals("派妈", row.getString("Name"));
        // Fields left untouched, such as the district, keep their earlier values.
        assertEquals("朝阳区", row.getString("DistrictName"));
        // Editing changes row 502 in place, leaving user 1 with two addresses.
        assertEquals(2, addresses().size());
    }
}
