/*
 * Edits the current user's nickname, sex and birthday. initData loads GetUserInfo and fills the
 * form. onClick requires a nickname, a chosen sex and a birthday in the form yyyy-MM-dd, then
 * posts the fields to EditUserInfo. A BirthType of "1" means the solar calendar and "2" the lunar
 * one, and only the date key matching the chosen type is sent. A successful save returns RESULT_OK
 * with an empty intent, which MemberCenterActivity treats as a reason to reload.
 */
package cn.melvirio.partymall.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.bean.UserInfo;
import cn.melvirio.partymall.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 个人资料：昵称、性别、生日（公历或农历）
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_nick_name, et_birthday;
    /**
     * The four buttons form two separate choices: man or woman for sex, and solar or lunar for the
     * calendar type.
     */
    private RadioButton rb_man, rb_woman, rb_solar, rb_lunar;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white)
                .setTitle("个人资料").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_info);
    }

    @Override
    public void initView() {
        et_nick_name = (EditText) findViewById(R.id.et_nick_name);
        et_birthday = (EditText) findViewById(R.id.et_birthday);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);
        rb_solar = (RadioButton) findViewById(R.id.rb_solar);
        rb_lunar = (RadioButton) findViewById(R.id.rb_lunar);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // When offline nothing is loaded and the form stays blank, but it can still be filled in
        // by hand.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParams("UserId", API.getUserId());
            ZmVolleyUtils.request(new ZmStringRequest(API.GetUserInfo, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("获取用户信息", response);
                    if (API.filterJson(response)) {
                        UserInfo user = API.parseJson(response, UserInfo.class).get(0);
                        et_nick_name.setText(user.NickName);
                        // A Sex other than "男" or "女" leaves both buttons unchecked, and onClick
                        // then refuses to save until one is picked.
                        rb_man.setChecked(TextUtils.equals(user.Sex, "男"));
                        rb_woman.setChecked(TextUtils.equals(user.Sex, "女"));
                        // Only a BirthType of "2" selects lunar. Every other value, including "0"
                        // and null, falls back to solar on the next line.
                        rb_lunar.setChecked(TextUtils.equals(user.BirthType, "2"));
                        rb_solar.setChecked(!rb_lunar.isChecked());
                        // A BirthType other than "1" or "2" leaves the birthday field empty even
                        // though solar is checked, so the user must enter a date before saving.
                        if (TextUtils.equals(user.BirthType, "1")) {
                            et_birthday.setText(user.GregorianCalendar);
                        } else if (rb_lunar.isChecked()) {
                            et_birthday.setText(user.LunarClendar);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.e("获取用户信息", error);
                }
            }));
        }
    }

    @Override
    public void onClick(View v) {
        // The birthday is read before any check runs. The pattern below tests only the layout of
        // the digits, so "1990-01-01" passes while "1990-1-1" and "19900101" are rejected.
        String birthday = AtyUtils.getText(et_birthday);
        // The checks run in a fixed order (nickname, then sex, then birthday), and only the first
        // failing check shows a message.
        if (AtyUtils.isTextEmpty(et_nick_name)) {
            AtyUtils.showShort(mActivity, "请输入昵称", false);
            return;
        }
        if (!rb_man.isChecked() && !rb_woman.isChecked()) {
            AtyUtils.showShort(mActivity, "请选择性别", false);
            return;
        }
        if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
            AtyUtils.showShort(mActivity, "请输入生日，如1990-01-01", false);
            return;
        }
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParams("UserId", API.getUserId());
            params.put("NickName", AtyUtils.getText(et_nick_name));
            params.put("Sex", rb_man.isChecked() ? "男" : "女");
            // The calendar choice decides both BirthType and the key that carries the date. For
            // example, lunar sends BirthType "2" with LunarClendar, and the GregorianCalendar key
            // is not sent at all.
            params.put("BirthType", rb_solar.isChecked() ? "1" : "2");
            params.put(rb_solar.isChecked() ? "GregorianCalendar" : "LunarClendar", birthday);
            ZmVolleyUtils.request(new ZmStringRequest(API.EditUserInfo, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("修改用户信息", response);
                    if (API.filterJson(response)) {
                        AtyUtils.showShort(mActivity, "保存成功", false);
                        // The empty intent is enough to pass MemberCenterActivity's data != null
                        // check, so returning there reloads the member page.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        API.showErrorMsg(mActivity, response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error is only logged. The form stays open with its input, so the
                    // user can save again.
                    AtyUtils.e("修改用户信息", error);
                }
            }));
        }
    }
}
