/*
 * Shows the member center: the user's avatar, name and membership expiry, the yearly membership
 * price, and a button to claim a pending gift package. initData clears the user display and, when
 * logged in and online, loads UserInfo. It then calls getPayNumber and getSuperGift, whose
 * responses arrive independently. Taps act on whatever has loaded by then: the pay row needs
 * aboutUs and the gift button needs user. Child results with request code 1 reload the whole page
 * and pass the result up, while code 2 passes the result up and closes the page.
 */
package cn.melvirio.partymall.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.bean.AboutUs;
import cn.melvirio.partymall.bean.MemberSuperGift;
import cn.melvirio.partymall.bean.UserInfo;
import cn.melvirio.partymall.dialog.GuessUserSexDialog;
import cn.melvirio.partymall.dialog.SettingUserInfoDialog;
import cn.melvirio.partymall.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zm.zmstudio.zmframework.app.ZmApplication;
import zm.zmstudio.zmframework.dialog.DefaultHintDialog;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.widget.image.SuperImageView;

public class MemberCenterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_pay;
    private TextView tv_get_member_super_gift, tv_member_invite_letter;
    private TextView tv_member_date, tv_member_pay, tv_member_super_gift, tv_money_mumber;
    private TextView tv_member_on_audio, tv_member_surprised, tv_member_shopping;
    private SuperImageView iv_user_head;
    private TextView tv_user_name;
    /**
     * Filled only by getPayNumber. It stays null until the price response arrives, and onClick
     * ignores the pay row while it is null.
     */
    private AboutUs aboutUs;
    /**
     * Reset to null at the start of every initData, so the gift button does nothing until the
     * fresh profile has loaded.
     */
    private UserInfo user;
    List<MemberSuperGift> superGifts;
    private SettingUserInfoDialog setDialog;
    private GuessUserSexDialog sexDialog;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white)
                .setTitle("会员中心").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_member_center1);
    }

    @Override
    public void initView() {
        iv_user_head = (SuperImageView) findViewById(R.id.iv_user_head);
        // The circle shape is set once here. Later loadImage calls only change the bitmap, not the
        // shape.
        iv_user_head.setShapeType(SuperImageView.SHAPE_CIRCLE);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_member_date = (TextView) findViewById(R.id.tv_member_date);
        tv_member_pay = (TextView) findViewById(R.id.tv_member_pay);
        tv_member_super_gift = (TextView) findViewById(R.id.tv_member_super_gift);
        tv_member_invite_letter = (TextView) findViewById(R.id.tv_member_invite_letter);
        tv_member_shopping = (TextView) findViewById(R.id.tv_member_shopping);
        tv_member_on_audio = (TextView) findViewById(R.id.tv_member_on_audio);
        tv_member_surprised = (TextView) findViewById(R.id.tv_member_surprised);
        tv_money_mumber = (TextView) findViewById(R.id.tv_money_mumber);
        ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
        tv_get_member_super_gift = (TextView) findViewById(R.id.tv_get_member_super_gift);
        // Only the pay row and the gift button react to taps. The other bound views are
        // display-only.
        ll_pay.setOnClickListener(this);
        tv_get_member_super_gift.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The user display is cleared before reloading, so that after a profile edit or payment
        // the old avatar and name are not left on screen while the new ones load.
        user = null;
        iv_user_head.setImageResource(R.drawable.default_avatar_user);
        tv_user_name.setText("");
        // Guests and offline users keep the default avatar and an empty name, but the price and
        // gift requests below are still attempted.
        if (API.isLogin() && ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParams("UserId", API.getUserId());
            ZmVolleyUtils.request(new ZmStringRequest(API.GetUserInfo, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("获取用户信息", response);
                    if (API.filterJson(response)) {
                        user = API.parseJson(response, UserInfo.class).get(0);
                        user.saveUserInfoData(mActivity);// 保存我的信息
                        // An absolute URL is loaded as it is. Anything else is treated as a path
                        // under API.IMAGE_URL. In both cases default_avatar_user is the
                        // placeholder.
                        if (user.UserPic.startsWith("http") || user.UserPic.startsWith("https")) {
                            ZmApplication.imageLoader.loadImage(user.UserPic, iv_user_head,
                                    R.drawable.default_avatar_user);
                        } else {
                            ZmApplication.imageLoader.loadImage(API.IMAGE_URL + user.UserPic, iv_user_head,
                                    R.drawable.default_avatar_user);
                        }
                        tv_user_name.setText(user.NickName);
                        // The expiry label is MemberEndTime followed by "到期" and two spaces.
                        tv_member_date.setText(user.MemberEndTime + "到期  ");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failure is only logged, so the page keeps the cleared avatar and name.
                    AtyUtils.e("获取用户信息", error);
                }
            }));
        }
        getPayNumber();
        getSuperGift();
    }
    
    private void getSuperGift() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParams("UserId", API.getUserId());
            // The parameters are logged before sending, so the user id used for the gift lookup
            // can be seen in the log.
            AtyUtils.i("获取我的待领取大礼包信息", params.toString());
            ZmVolleyUtils.request(new ZmStringRequest(API.MyPageList, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("获取我的待领取大礼包信息", response);
                    try {
                        // Unlike the other calls here, this one reads the "state" field directly
                        // instead of using API.filterJson. A value of "true" shows the claim
                        // button and any other value hides it. A body that is not JSON, or that
                        // has no state, only prints a stack trace and leaves the button as it was.
                        if (TextUtils.equals(new JSONObject(response).getString("state"), "true")) {
                            tv_get_member_super_gift.setVisibility(View.VISIBLE);
                            superGifts = API.parseJson(response, MemberSuperGift.class);
                        } else {
                            tv_get_member_super_gift.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.e("获取我的待领取大礼包信息", error);
                }
            }));
        }
    }
    
    private void getPayNumber() {
        // aboutUs and the price label are cleared first, so a failed reload leaves the pay row
        // inactive instead of pointing at an old price.
        aboutUs = null;
        tv_money_mumber.setText("");
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParams();
            ZmVolleyUtils.request(new ZmStringRequest(API.AboutUs, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("获取会员价格信息", response);
                    // The response is parsed without the filterJson check. An empty list leaves
                    // the price blank and aboutUs null.
                    List<AboutUs> aboutUsList = API.parseJson(response, AboutUs.class);
                    if (!aboutUsList.isEmpty()) {
                        aboutUs = aboutUsList.get(0);
                        // For example, a MembershipPrice of "99" is shown as "￥99/年".
                        tv_money_mumber.setText("￥" + aboutUs.MembershipPrice + "/年");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.e("获取会员价格信息", error);
                }
            }));
        }
    }

    @Override
    public void onClick(View v) {
        // The tapped view's id selects the action. Any id other than the two registered in
        // initView falls through and does nothing.
        switch (v.getId()) {
            case R.id.ll_pay:
                if (aboutUs != null && aboutUs.MembershipPrice != null) {
                    // The price is passed to MemberPayActivity under request code 1, so an OK
                    // result with data from it triggers the reload in onActivityResult.
                    startActivityForResult(new Intent(mActivity, MemberPayActivity.class).putExtra(
                            "MembershipPrice", aboutUs.MembershipPrice), 1);
                }
                break;

            case R.id.tv_get_member_super_gift:
                // A BirthType of "0" is treated as "birthday not set": instead of the guess
                // dialog, a prompt is shown whose confirm action opens UserInfoActivity under code
                // 1.
                if (user != null && user.BirthType.equals("0")) {
                    // The prompt and its listener are built only on the first such tap. Later taps
                    // just show the same dialog again.
                    if (setDialog == null) {
                        setDialog = new SettingUserInfoDialog(mActivity);
                        setDialog.showHintDialog(new HintDialogListener() {

                            @Override
                            public void clickConfirmButton() {
                                startActivityForResult(new Intent(mActivity, UserInfoActivity.class), 1);
                            }

                            @Override
                            public void clickCancelButton() {

                            }
                        });
                    }
                    setDialog.showDialog();
                } else if (user != null) {
                    String Calendar = null;
                    // A BirthType of "1" selects the Gregorian date; any other value selects the
                    // lunar date.
                    Calendar = user.BirthType.equals("1") ? user.GregorianCalendar : user.LunarClendar;
                    // The first four characters are taken as the year, so a date must be longer
                    // than four characters. A shorter or empty date makes the tap do nothing.
                    if (!TextUtils.isEmpty(Calendar) && Calendar.length() > 4) {
                        String showMessage = null;
                        // A Sex of "男" selects the male wording and any other value the female
                        // wording. Each has three ranges: before 1990, 2000 and later, and 1990 to
                        // 1999 in between. For example, a date starting "1995" falls in the last
                        // branch.
                        if (user.Sex.equals("男")) {
                            int year = Integer.parseInt(Calendar.substring(0, 4));
                            if (year < 1990) {
                                showMessage = "我猜您是一名90前大帅锅，对吗？";
                            } else if (year >= 2000) {
                                showMessage = "我猜您是一名00后大帅锅，对吗？";
                            } else {
                                showMessage = "我猜您是一名90后大帅锅，对吗？";
                            }
                        } else {
                            int year = Integer.parseInt(Calendar.substring(0, 4));
                            if (year < 1990) {
                                showMessage = "我猜您是一名90前大美女，对吗？";
                            } else if (year >= 2000) {
                                showMessage = "我猜您是一名00后xiao公举，对吗？";
                            } else {
                                showMessage = "我猜您是一名90后萌妹zhi，对吗？";
                            }
                        }
                        if (showMessage != null) {
                            // The confirm callback claims the gift through
                            // GetMemberSuperGiftActivity under code 2. The cancel callback opens
                            // UserInfoActivity under code 1 so the profile can be corrected.
                            new DefaultHintDialog(mActivity).showHintDialog("猜错了", "确认领取", "提示",
                                    showMessage, new HintDialogListener() {
                                        @Override
                                        public void clickConfirmButton() {
                                            startActivityForResult(new Intent(mActivity, GetMemberSuperGiftActivity.class), 2);
                                        }
                                        @Override
                                        public void clickCancelButton() {
                                            startActivityForResult(new Intent(mActivity, UserInfoActivity.class), 1);
                                        }
                                    });
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 covers both the payment screen and the profile editor. Both cases need a non-null
        // data intent; UserInfoActivity supplies an empty Intent to meet that.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            initData();
            setResult(RESULT_OK, data);// 会员/资料有变，告知打开会员中心的页面刷新
        }
        // Code 2 comes back from GetMemberSuperGiftActivity after a successful claim. The result
        // is forwarded and this page closes too, so the opener sees the claim.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
           setResult(RESULT_OK, data);
           finish();
        }
    }
}
