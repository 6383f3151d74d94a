/*
 * Tests the member centre, its super-gift guess dialog, the user info editor and the gift claim
 * screen against the test server's store. open logs in, builds the centre and waits until the name
 * and price are loaded. dialogText and find search the latest dialog's view tree by text, and next
 * reads the class of the next started activity. Several tests change the user's row in the store
 * before opening a screen, so the screen loads the changed values.
 */
package cn.melvirio.partymall.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.ui.fifth.activity.GetMemberSuperGiftActivity;
import cn.melvirio.partymall.ui.fifth.activity.MemberCenterActivity;
import cn.melvirio.partymall.ui.fifth.activity.MemberPayActivity;
import cn.melvirio.partymall.ui.fifth.activity.UserInfoActivity;

/** The member centre, its super gift (the guess, user info, the claim) and the user info screen. */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Returns the live store row, so a put on it is seen the next time the app loads that user.
     */
    private JSONObject user(String id) {
        return TestSupport.server().store.find("Users", "Id", id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private MemberCenterActivity open(String userId) {
        TestSupport.login(userId);
        MemberCenterActivity activity = Robolectric.buildActivity(MemberCenterActivity.class).setup().get();
        // Waiting for both fields means the screen's data has arrived before any test clicks or
        // reads it.
        TestSupport.waitFor(() -> !text(activity, R.id.tv_user_name).isEmpty()
                && !text(activity, R.id.tv_money_mumber).isEmpty());
        return activity;
    }

    /** The view of the latest dialog whose text is the given one, or null. */
    private static TextView dialogText(String text) {
        // The decor view is the root of the dialog, so its title, message and buttons are all
        // searched.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /**
     * Searches depth first. A matching TextView is returned before its children are looked at, and
     * the first match in child order wins. Buttons are TextViews, so they match too.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String next(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so each call reads the next one.
        // If none was started, getComponent is called on null and throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void centreShowsTheMemberPaysAndReloads() {
        MemberCenterActivity activity = open("1");
        View gift = activity.findViewById(R.id.tv_get_member_super_gift);
        // The gift entry gets its own wait because open only waits for the name and the price.
        TestSupport.waitFor(() -> gift.getVisibility() == View.VISIBLE);
        assertEquals("小派", text(activity, R.id.tv_user_name));
        // The expiry text ends with two spaces, and the comparison keeps them exact.
        assertEquals("2027/06/30 00:00:00到期  ", text(activity, R.id.tv_member_date));
        assertEquals("￥99.0/年", text(activity, R.id.tv_money_mumber));

        activity.findViewById(R.id.ll_pay).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberPayActivity.class.getName(), pay.getComponent().getClassName());
        // The price goes on as a string extra, the same form MemberPayTest gives
        // MemberPayActivity.
        assertEquals("99.0", pay.getStringExtra("MembershipPrice"));

        // the gift is claimed and the profile changed elsewhere: a paid result reloads the screen
        user("1").put("NickName", "小派派");
        // Status 1 marks gift 1 as claimed, which hides the entry after the reload.
        TestSupport.server().store.find("MemberGifts", "Id", "1").put("Status", "1");
        // receiveResult delivers the pay screen's RESULT_OK as if that screen had returned. The
        // centre then reloads and sets RESULT_OK itself.
        shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, new Intent());
        TestSupport.waitFor(() -> "小派派".equals(text(activity, R.id.tv_user_name)) && gift.getVisibility() == View.GONE);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void guessOpensTheGiftOrUserInfo() {
        MemberCenterActivity activity = open("1");
        activity.findViewById(R.id.tv_get_member_super_gift).performClick();
        // The seeded profile of user 1 produces this guess; guessTakesTheAgeBandOfEachSex covers
        // the other combinations.
        assertTrue(dialogText("我猜您是一名90后萌妹zhi，对吗？") != null);
        // Rejecting the guess starts UserInfoActivity.
        dialogText("猜错了").performClick();
        assertEquals(UserInfoActivity.class.getName(), next(activity));

        // A fresh dialog is opened to follow the confirm path.
        activity.findViewById(R.id.tv_get_member_super_gift).performClick();
        dialogText("确认领取").performClick();
        Intent gift = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetMemberSuperGiftActivity.class.getName(), gift.getComponent().getClassName());
        // A RESULT_OK from the gift screen finishes the centre and passes RESULT_OK back to its
        // caller.
        shadowOf(activity).receiveResult(gift, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals("the me tab hears of the change", Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * Writes the sex, birth type and birthday into user 1's row. The birthday goes to
     * GregorianCalendar for type 1 and to LunarClendar otherwise. Each call then logs in and opens
     * a fresh centre before checking the guess text.
     */
    private void assertGuess(String sex, String birthType, String birthday, String guess) {
        user("1").put("Sex", sex);
        user("1").put("BirthType", birthType);
        user("1").put("1".equals(birthType) ? "GregorianCalendar" : "LunarClendar", birthday);
        open("1").findViewById(R.id.tv_get_member_super_gift).performClick();
        assertTrue(guess, dialogText(guess) != null);
    }

    @Test
    public void guessTakesTheAgeBandOfEachSex() {
        // The cases cover both sexes and both calendars. The last birthday is the final day of a
        // year before the 90s and still gets the before-90 text, so the band is decided by year.
        assertGuess("男", "1", "1985-02-03", "我猜您是一名90前大帅锅，对吗？");
        assertGuess("男", "2", "1995-02-03", "我猜您是一名90后大帅锅，对吗？");
        assertGuess("女", "2", "2001-02-03", "我猜您是一名00后xiao公举，对吗？");
        assertGuess("女", "1", "1989-12-31", "我猜您是一名90前大美女，对吗？");
    }

    @Test
    public void userWithoutBirthdayIsSentToUserInfo() {
        // BirthType 0 means the user has no birthday. Confirming the dialog then starts
        // UserInfoActivity.
        user("1").put("BirthType", "0");
        MemberCenterActivity activity = open("1");
        activity.findViewById(R.id.tv_get_member_super_gift).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm).performClick();
        assertEquals(UserInfoActivity.class.getName(), next(activity));
    }

    @Test
    public void userInfoEditsTheProfile() {
        TestSupport.login("1");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TestSupport.waitFor(() -> "1992-05-20".equals(text(activity, R.id.et_birthday)));
        assertEquals("小派", text(activity, R.id.et_nick_name));
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_woman)).isChecked());

        ((EditText) activity.findViewById(R.id.et_birthday)).setText("1992-5-2");
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入生日，如1990-01-01", TestSupport.latestToast());

        ((EditText) activity.findViewById(R.id.et_nick_name)).setText("派派");
        ((RadioButton) activity.findViewById(R.id.rb_lunar)).setChecked(true);
        ((EditText) activity.findViewById(R.id.et_birthday)).setText("1992-04-18");
        activity.findViewById(R.id.tv_save).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent() != null);
        assertEquals("派派", user("1").getString("NickName"));
        assertEquals("2", user("1").getString("BirthType"));
        assertEquals("1992-04-18", user("1").getString("LunarClendar"));
    }

    @Test
    public void superGiftIsShownAndClaimed() {
        TestSupport.login("1");
        GetMemberSuperGiftActivity activity = Robolectric.buildActivity(GetMemberSuperGiftActivity.class).setup().get();
        TestSupport.waitFor(() -> "会员超级大礼包".equals(text(activity, R.id.tv_gift_title)));
        // The claim sets gift 1's Status to 1 in the store, and the screen finishes with
        // RESULT_OK.
        activity.findViewById(R.id.tv_get_gift).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1", TestSupport.server().store.find("MemberGifts", "Id", "1").getString("Status"));
    }
}
