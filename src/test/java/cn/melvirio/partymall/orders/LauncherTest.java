/*
 * Checks the launcher MainActivity's second tab, shown by FifthFragment, both logged out and
 * logged in as user 1. meTab builds the activity, selects tab index 1 and waits until the name
 * view is visible, because the tab's views exist only after the switch. The logged-in test clicks
 * each entry and reads the intent Robolectric recorded. It then feeds RESULT_OK back for the two
 * screens started for a result, after changing the balance in the store. Finally it edits the
 * store again and replays pause and resume with FifthFragment.isRefresh set, checking that the
 * balance text follows.
 */
package cn.melvirio.partymall.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import cn.melvirio.partymall.MainActivity;
import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.ui.MyFragmentActivity;
import cn.melvirio.partymall.ui.fifth.FifthFragment;
import cn.melvirio.partymall.ui.fifth.activity.AboutUsActivity;
import cn.melvirio.partymall.ui.fifth.activity.MemberCenterActivity;
import cn.melvirio.partymall.ui.fifth.activity.OrderListActivity;
import cn.melvirio.partymall.ui.fifth.activity.RechargeActivity;
import cn.melvirio.partymall.ui.first.activity.GoodsDetailActivity;
import cn.melvirio.partymall.ui.user.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() {
        // Each test starts from the seeded store and login state that the assertions below expect.
        TestSupport.reset();
    }

    /**
     * Takes the controller rather than the activity so a caller can keep it for later lifecycle
     * steps, like the pause and resume at the end of the second test.
     */
    private static MainActivity meTab(ActivityController<MainActivity> controller) {
        MainActivity activity = controller.setup().get();
        ((BottomNavigationBar) activity.findViewById(R.id.mNavigationBar)).selectTab(1);
        // Both checks are needed: the view may not exist before the tab's layout is added, and
        // being present is not the same as being shown.
        TestSupport.waitFor(() -> activity.findViewById(R.id.tv_fifth_name) != null
                && activity.findViewById(R.id.tv_fifth_name).isShown());
        return activity;
    }

    @Test
    public void theLauncherShowsItsTabsAndSendsTheLoggedOutToLogin() {
        // Zeroes both static prices first, so the wait below can pass only once the launcher has
        // loaded them again, as 10 and 199.
        GoodsDetailActivity.kuaidiPrice = GoodsDetailActivity.salesPromotionPrice = 0;
        MainActivity activity = meTab(Robolectric.buildActivity(MainActivity.class));
        // the freight of the platform settings, read by the goods screen and the cart
        TestSupport.waitFor(() -> GoodsDetailActivity.kuaidiPrice == 10 && GoodsDetailActivity.salesPromotionPrice == 199);
        // The bar's visible labels must hold the cart label before the mine label; the pattern
        // allows other tabs around them.
        assertTrue(Screens.shownTexts(activity.findViewById(R.id.mNavigationBar)).matches(".*购物车.*我的.*"));
        // Logged out, the name view shows the login prompt, and the orders entry leads to
        // LoginActivity instead of the order list.
        assertEquals("登录/注册", Screens.text(activity, R.id.tv_fifth_name));
        activity.findViewById(R.id.tv_fifth_orders).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMeTabShowsTheUsersFiguresAndOpensTheScreens() {
        TestSupport.login("1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = meTab(controller);
        // Each figure is one TextView holding its label and its value on two lines; the balance
        // arrives from the server, so the test waits for it.
        TestSupport.waitFor(() -> "零花钱\n500.00".equals(Screens.text(activity, R.id.tv_fifth_money)));
        assertEquals("小派", Screens.text(activity, R.id.tv_fifth_name));
        // The collection count is taken from the store rather than hard-coded, so the check
        // follows the seeded data.
        int collections = TestSupport.server().store.where("Collections", "UserId", "1").size();
        assertEquals("收藏\n" + collections, Screens.text(activity, R.id.tv_fifth_collect));
        assertEquals("猫砂\n200", Screens.text(activity, R.id.tv_fifth_cat_sand));

        // Each row gives the clicked view, the screen it must start and the int extra "type" it
        // must carry. Zero also covers intents without the extra, since getIntExtra then returns
        // the default 0. MyFragmentActivity is reached from several entries that differ only in
        // this type.
        Object[][] entries = {{R.id.tv_fifth_orders, OrderListActivity.class, 0}, {R.id.tv_fifth_member, MemberCenterActivity.class, 0},
                {R.id.tv_fifth_recharge, RechargeActivity.class, 0}, {R.id.tv_fifth_collect_list, MyFragmentActivity.class, 6},
                {R.id.tv_fifth_address, MyFragmentActivity.class, 7}, {R.id.tv_fifth_coupon, MyFragmentActivity.class, 5},
                {R.id.tv_fifth_invitation, MyFragmentActivity.class, 3}, {R.id.tv_fifth_invitation_send, MyFragmentActivity.class, 4},
                {R.id.tv_fifth_about, AboutUsActivity.class, 0}};
        for (Object[] entry : entries) {
            activity.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own intent only.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            assertEquals(entry[2], next.getIntExtra("type", 0));
        }

        // the member centre and recharge answer RESULT_OK when the figures have changed
        shadowOf(activity).clearNextStartedActivities();
        // Each pair gives the entry and the balance written to the store while its screen is open;
        // after RESULT_OK the tab must show it, for example 51.00 after the member centre.
        Object[][] results = {{R.id.tv_fifth_member, "51.00"}, {R.id.tv_fifth_recharge, "151.00"}};
        for (Object[] result : results) {
            activity.findViewById((Integer) result[0]).performClick();
            // These two entries are started for a result, so their intents are taken from the
            // for-result queue that receiveResult needs.
            ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
            String money = (String) result[1];
            TestSupport.server().store.find("Users", "Id", "1").put("Money", money);
            shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, new Intent());
            TestSupport.waitFor(() -> ("零花钱\n" + money).equals(Screens.text(activity, R.id.tv_fifth_money)));
        }

        // Here no result comes back: the store gets 80.00, the static FifthFragment.isRefresh flag
        // is set, and pause then resume through the kept controller must bring the new figure onto
        // the tab.
        TestSupport.server().store.find("Users", "Id", "1").put("Money", "80.00");
        FifthFragment.isRefresh = true;
        controller.pause().resume();
        TestSupport.waitFor(() -> "零花钱\n80.00".equals(Screens.text(activity, R.id.tv_fifth_money)));
    }
}
