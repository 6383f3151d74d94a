/*
 * Sets or changes the user's payment password. onClick first checks locally that the new password
 * is six digits and matches the repeat. It then sends the old password, even if empty, together
 * with the new one and the user id to ModifyPayPwd. On success it shows a toast and closes; on
 * rejection it shows the server's message and stays open.
 */
package cn.melvirio.partymall.ui.fifth.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.base.BaseActivity;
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
 * 设置/修改支付密码（未设置过时原密码可不填）
 */
public class SetPayPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The old-password field is never validated locally. Only the two new-password fields are
     * checked before the request.
     */
    private EditText et_old_pay_pwd, et_new_pay_pwd, et_new_pay_pwd_again;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white)
                .setTitle("支付密码").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_set_pay_pwd);
    }

    @Override
    public void initView() {
        et_old_pay_pwd = (EditText) findViewById(R.id.et_old_pay_pwd);
        et_new_pay_pwd = (EditText) findViewById(R.id.et_new_pay_pwd);
        et_new_pay_pwd_again = (EditText) findViewById(R.id.et_new_pay_pwd_again);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    /**
     * Nothing is preloaded, so all three fields start empty every time the screen opens.
     */
    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        String payPwd = AtyUtils.getText(et_new_pay_pwd);
        // matches tests the whole string, so exactly six digits are required: "123456" passes,
        // while "12345", "1234567" and "12a456" are rejected.
        if (!payPwd.matches("\\d{6}")) {
            AtyUtils.showShort(mActivity, "请输入6位数字支付密码", false);
            return;
        }
        // The repeat is compared as text, so it must match the first entry character for
        // character. The digit rule has already been checked on the first entry only.
        if (!payPwd.equals(AtyUtils.getText(et_new_pay_pwd_again))) {
            AtyUtils.showShort(mActivity, "两次输入的支付密码不一致", false);
            return;
        }
        // When offline the tap does nothing and shows no message, and the typed values stay in the
        // fields.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParams("UserId", API.getUserId());
            // The old password is sent as typed, even when empty. Whether it is needed is decided
            // by the server's reply, which is then shown through showErrorMsg.
            params.put("OldPayPwd", AtyUtils.getText(et_old_pay_pwd));
            params.put("PayPwd", payPwd);
            ZmVolleyUtils.request(new ZmStringRequest(API.ModifyPayPwd, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("设置支付密码", response);
                    if (API.filterJson(response)) {
                        AtyUtils.showShort(mActivity, "支付密码设置成功", false);
                        // No result is set before finishing, so the opener receives the default
                        // RESULT_CANCELED even after a successful change.
                        finish();
                    } else {
                        API.showErrorMsg(mActivity, response);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error is only logged, with no toast, and the screen stays open for
                    // another try.
                    AtyUtils.e("设置支付密码", error);
                }
            }));
        }
    }
}
