/*
 * Drives the place picker under Robolectric, with its location fix supplied through system
 * properties. setUp writes the coordinates, city and address, open adds the fix type and builds
 * the activity, and tearDown clears all five keys so no test sees another's fix. The first test
 * reads the located address, adds details, clicks the title-bar menu and checks the returned
 * intent. The second checks which fix types fill the city.
 */
package cn.melvirio.partymall.invitation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.ui.fifth.activity.ChooseAddressActivity;

/** The place picker takes the location fix (placed by settings) and returns the place. */
@RunWith(RobolectricTestRunner.class)
public class ChooseAddressActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        System.setProperty("baidu.location.latitude", "39.9");
        System.setProperty("baidu.location.longitude", "116.4");
        System.setProperty("baidu.location.city", "北京市");
        System.setProperty("baidu.location.address", "东城区东长安街");
    }

    @After
    public void tearDown() {
        // The type key is written by open rather than setUp, but it is cleared here with the
        // others, so a type from one test never reaches the next.
        for (String key : new String[] { "type", "latitude", "longitude", "city", "address" }) {
            System.clearProperty("baidu.location." + key);
        }
    }

    private ChooseAddressActivity open(int locType) {
        // Set before buildActivity so the type is already in place when the activity goes through
        // setup.
        System.setProperty("baidu.location.type", String.valueOf(locType));
        ChooseAddressActivity activity = Robolectric.buildActivity(ChooseAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseAddressActivity.class)).setup().get();
        // Runs any work posted to the main thread during setup, so the views hold the located
        // values before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void returnsTheLocatedPlaceWithItsDetails() {
        ChooseAddressActivity activity = open(161);
        assertEquals("东城区东长安街", ((EditText) activity.findViewById(R.id.et_choose_address)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_choose_details)).setText("1号");
        activity.findViewById(R.id.tv_titlebar_menu).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("北京市", result.getStringExtra("city"));
        assertEquals("东城区东长安街", result.getStringExtra("address"));
        assertEquals("1号", result.getStringExtra("details"));
        // Doubles need a delta in assertEquals; 1e-9 accepts only the values set in setUp, up to
        // rounding.
        assertEquals(39.9, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(116.4, result.getDoubleExtra("longitude", 0), 1e-9);
    }

    @Test
    public void onlyGpsNetworkAndOfflineFixesCount() {
        for (int locType : new int[] { 61, 161, 66, 62, 63, 167 }) {
            // Types 61, 161 and 66 expect the city from setUp, and 62, 63 and 167 expect an empty
            // city. Each pass opens a fresh activity with the new type, and the type goes into the
            // assertion message so a failure names it.
            boolean valid = locType == 61 || locType == 161 || locType == 66;
            TextView city = (TextView) open(locType).findViewById(R.id.tv_choose_city);
            assertEquals("type " + locType, valid ? "北京市" : "", city.getText().toString());
        }
    }
}
