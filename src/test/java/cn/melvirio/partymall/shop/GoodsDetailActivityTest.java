/*
 * Tests the goods detail screen: the prices it shows to members and non-members, the special-offer
 * countdown, collecting, and the standard dialog that adds to the cart or opens the confirm order
 * screen. It also checks the screens the buttons open. Each test resets the store, may log a user
 * in, and opens the screen through open. open waits until the goods name, the private aboutUs
 * field and, when logged in, the private user field are filled, so later clicks act on loaded
 * data. Dialog views are found through Shop.dialogView, and started screens are popped and checked
 * by next. Tests whose screen never finishes loading build it directly instead.
 */
package cn.melvirio.partymall.shop;

import static cn.melvirio.partymall.shop.Shop.dialogView;
import static cn.melvirio.partymall.shop.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import apiserver.Store;
import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.bean.ShoppingCartBean;
import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.ui.MyFragmentActivity;
import cn.melvirio.partymall.ui.fifth.activity.MemberCenterActivity;
import cn.melvirio.partymall.ui.fifth.activity.MemberPayActivity;
import cn.melvirio.partymall.ui.first.activity.GoodsDetailActivity;
import cn.melvirio.partymall.ui.fourth.FourthFragment2;
import cn.melvirio.partymall.ui.fourth.activity.ShoppingCarActivity;
import cn.melvirio.partymall.ui.second.activity.ConfirmOrderActivity;
import cn.melvirio.partymall.ui.user.LoginActivity;
import io.valuesfeng.picker.ShowBigImageListActivity;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    /**
     * Server tables, edited to set up special windows, collections and missing rows.
     */
    private Store store;

    @Before
    public void setUp() {
        // No login here: each test picks user 1 (member prices), user 2 (non-member), or no user.
        TestSupport.reset();
        store = TestSupport.server().store;
    }

    /** The goods screen once the goods, the user (when logged in) and AboutUs have come. */
    private GoodsDetailActivity open(String id) {
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", id)).setup().get();
        // The private fields are read by reflection, since no view shows that AboutUs and the user
        // have arrived. If they never arrive, this wait never ends.
        TestSupport.waitFor(() -> text(activity.findViewById(R.id.tv_goods_name)).length() > 0 && Shop.field(activity, "aboutUs") != null
                && (!API.isLogin() || Shop.field(activity, "user") != null));
        return activity;
    }

    private Intent next(GoodsDetailActivity activity, Class<?> screen) {
        // Pops one started intent and fails unless it opens the given screen; it is returned so
        // callers can check its extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsAMembersPricesCountsDownCollectsAndAddsToTheCart() {
        JSONObject about = store.table("AboutUs").get(0);
        // A special window spanning the present makes the countdown appear.
        about.put("SpecialStartTime", "2000/01/01 00:00:00");
        about.put("SpecialEndTime", "2099/01/01 00:00:00");
        // Clearing user 1's collections makes the first tap collect and the second tap remove.
        store.where("Collections", "UserId", "1").forEach(row -> store.delete("Collections", row));
        TestSupport.login("1");
        GoodsDetailActivity activity = open("1");
        assertEquals("生日派对气球套装", text(activity.findViewById(R.id.tv_goods_name)));
        assertEquals("粉色,50只装", text(activity.findViewById(R.id.tv_goods_standard)));
        assertEquals("￥49.90", text(activity.findViewById(R.id.tv_goods_price)));
        // User 1 is a member, so the member price 39.90 appears next to the list price 49.90.
        assertEquals("会员价￥39.90", text(activity.findViewById(R.id.tv_goods_member_price)));
        View countDown = activity.findViewById(R.id.tv_count_down_time);
        // The countdown depends on the clock, so only its shape is checked: days, then hh:mm:ss.
        TestSupport.waitFor(() -> countDown.getVisibility() == View.VISIBLE && text(countDown).matches("\\d+天\\d\\d:\\d\\d:\\d\\d"));

        activity.findViewById(R.id.tv_goods_collect).performClick();
        TestSupport.waitFor(() -> "收藏商品成功".equals(TestSupport.latestToast()));
        assertEquals("生日派对气球套装", store.where("Collections", "UserId", "1").get(0).getString("GoodsName"));
        activity.findViewById(R.id.tv_goods_collect).performClick();
        TestSupport.waitFor(() -> "取消收藏商品成功".equals(TestSupport.latestToast()));
        assertTrue(store.where("Collections", "UserId", "1").isEmpty());

        activity.findViewById(R.id.tv_goods_car).performClick();
        ((RadioButton) ((RadioGroup) dialogView(R.id.rg_standard)).getChildAt(1)).setChecked(true);
        assertEquals("￥79.90", text(dialogView(R.id.tv_standard_price)));
        dialogView(R.id.tv_standard_confirm).performClick();
        TestSupport.waitFor(() -> "添加成功，在购物车等亲~".equals(TestSupport.latestToast()));
        assertEquals("112", store.where("ShoppingCart", "UserId", "1").get(0).getString("StandardId"));
        // Adding to the cart sets this static flag, which the launcher's cart tab reads when it
        // resumes.
        assertTrue(FourthFragment2.isRefresh);
    }

    @Test
    public void aSpecialGoodsSendsANonMemberToMembership() {
        TestSupport.login("2");
        GoodsDetailActivity activity = open("2");
        // For non-member user 2, special goods 2 hides the cart button, and buying asks about
        // membership first.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_goods_car).getVisibility());
        activity.findViewById(R.id.tv_goods_buy).performClick();
        dialogView(R.id.tv_prompt_confirm).performClick();
        // Confirming opens MemberPayActivity with the membership price as the string "99.0";
        // cancelling opens MemberCenterActivity.
        assertEquals("99.0", next(activity, MemberPayActivity.class).getStringExtra("MembershipPrice"));
        activity.findViewById(R.id.tv_goods_buy).performClick();
        dialogView(R.id.tv_prompt_cancel).performClick();
        next(activity, MemberCenterActivity.class);
    }

    @Test
    public void aSpecialGoodsBeforeTheUserAndThePriceHaveComeStillAsksForMembership() {
        TestSupport.login("2");
        // With user 2 and the AboutUs row deleted, the screen's user and price never load. open
        // would wait forever, so the screen is built directly.
        store.delete("Users", store.find("Users", "Id", "2"));
        store.delete("AboutUs", store.table("AboutUs").get(0));
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", "2")).setup().get();
        TestSupport.waitForAnswers();
        activity.findViewById(R.id.tv_goods_buy).performClick();
        dialogView(R.id.tv_prompt_confirm).performClick();
        // Buying through the standard dialog still starts no screen and leaves the membership
        // prompt showing.
        activity.findViewById(R.id.iv_goods_standard).performClick();
        dialogView(R.id.tv_standard_confirm).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dialogView(R.id.tv_prompt_confirm).isShown());
    }

    /** A countdown "d天hh:mm:ss" in seconds. */
    private static long seconds(String shown) {
        // For example, "2天03:04:05" splits into 2, 3, 4 and 5, giving ((2×24+3)×60+4)×60+5 =
        // 183845.
        String[] part = shown.split("[天:]");
        return ((Long.parseLong(part[0]) * 24 + Long.parseLong(part[1])) * 60 + Long.parseLong(part[2])) * 60 + Long.parseLong(part[3]);
    }

    @Test
    public void theCountdownKeepsTimeAfterAReloadAndStopsWithTheScreen() {
        JSONObject about = store.table("AboutUs").get(0);
        about.put("SpecialStartTime", "2000/01/01 00:00:00");
        about.put("SpecialEndTime", "2099/01/01 00:00:00");
        ActivityController<GoodsDetailActivity> screen = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", "1")).setup();
        GoodsDetailActivity activity = screen.get();
        TestSupport.waitFor(() -> Shop.field(activity, "aboutUs") != null);
        // initData is run a second time after the first load finished, and the countdown must not
        // be doubled by the reload.
        activity.initData();
        TestSupport.waitForAnswers();
        View countDown = activity.findViewById(R.id.tv_count_down_time);
        // Idling first lets the shown value settle before the baseline is read.
        shadowOf(Looper.getMainLooper()).idle();
        long left = seconds(text(countDown));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));// a tick a second, a little late each
        // With one timer, 3.5 seconds take exactly 3 off; a second timer left from the reload
        // would take more.
        assertEquals(left - 3, seconds(text(countDown)));
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After destroy, further time leaves the text unchanged, so the tick has stopped.
        assertEquals(left - 3, seconds(text(countDown)));
    }

    @SuppressWarnings("unchecked")
    private ShoppingCartBean buy(GoodsDetailActivity activity, int button, int standard, int plus, String type) {
        activity.findViewById(button).performClick();
        if (standard > 0) {
            ((RadioButton) ((RadioGroup) dialogView(R.id.rg_standard)).getChildAt(standard)).setChecked(true);
        }
        for (int i = 0; i < plus; i++) {
            dialogView(R.id.tv_standard_plus).performClick();
        }
        dialogView(R.id.tv_standard_confirm).performClick();
        Intent intent = next(activity, ConfirmOrderActivity.class);
        assertEquals(type, intent.getStringExtra("type"));
        return ((ArrayList<ShoppingCartBean>) intent.getSerializableExtra("cartData")).get(0);
    }

    @Test
    public void buyNowAndExchangeOpenTheOrderAtTheUsersPrice() {
        TestSupport.login("2");
        // Non-member user 2 is charged the list price 49.90.
        assertEquals("49.90", buy(open("1"), R.id.tv_goods_buy, 0, 0, "2").Price);

        TestSupport.login("1");
        // Standard 1 with one plus tap gives 112 at the member price 79.90 and count 2, the
        // default 1 plus one tap.
        ShoppingCartBean goods = buy(open("1"), R.id.tv_goods_buy, 1, 1, "2");
        assertEquals("112", goods.StandardId);
        assertEquals("79.90", goods.Price);
        assertEquals("2", goods.Count);

        GoodsDetailActivity sand = open("3");
        // Goods 3 shows the exchange button and a cat sand price of 50, and exchanging opens the
        // order with type "3".
        assertEquals(View.VISIBLE, sand.findViewById(R.id.tv_exchange).getVisibility());
        assertEquals("50猫砂", text(sand.findViewById(R.id.tv_cat_sand_number)));
        assertEquals("50", buy(sand, R.id.tv_exchange, 0, 0, "3").Price);
    }

    @Test
    public void addingToTheCartLoggedOutAsksForLoginAndHearsOfItsSuccess() {
        GoodsDetailActivity activity = open("1");
        activity.findViewById(R.id.tv_goods_car).performClick();// 加入购物车
        // When logged out, adding to the cart starts LoginActivity for a result instead of a plain
        // start.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        TestSupport.login("1");
        // The user is logged in before the login screen's RESULT_OK, with no data, is delivered.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> Shop.field(activity, "user") != null);// loginSuccess reloads the screen for the user
    }

    @Test
    public void theScreensItOpens() {
        GoodsDetailActivity activity = open("1");
        activity.findViewById(R.id.tv_goods_buy).performClick();
        // When logged out, buy opens the login screen instead of the standard dialog.
        next(activity, LoginActivity.class);
        activity.findViewById(R.id.iv_goods_car).performClick();
        assertEquals("2", next(activity, ShoppingCarActivity.class).getStringExtra("type"));
        activity.findViewById(R.id.iv_address_choose).performClick();
        assertEquals(7, next(activity, MyFragmentActivity.class).getIntExtra("type", 0));

        // The carousel's first child is the pager. It is measured at 480×240 before its first
        // child is taken and clicked.
        ViewGroup pager = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.mShufflingFigure)).getChildAt(0);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        pager.getChildAt(0).performClick();
        Intent viewer = next(activity, ShowBigImageListActivity.class);
        assertEquals(0, viewer.getIntExtra("page", -1));
        // The viewer opens at page 0 with an image list holding the full URL built from
        // API.IMAGE_URL.
        assertTrue(viewer.getStringExtra("ImageList").contains(API.IMAGE_URL + "goods1.png"));
    }
}
