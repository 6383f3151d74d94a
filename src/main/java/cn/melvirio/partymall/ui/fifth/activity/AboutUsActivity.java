/*
 * Fetches the platform's WeChat, email and phone contact details from the server and shows them in
 * three text views. initView must run before initData, because initData writes to the three
 * TextView fields that initView looks up. initData first blanks all three, then sends one request
 * when a network is available. The first parsed record fills the views; an empty result is passed
 * to API.showErrorMsg instead.
 */
package cn.melvirio.partymall.ui.fifth.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.bean.AboutUs;
import cn.melvirio.partymall.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 关于我们
 *
 */
public class AboutUsActivity extends BaseActivity {

    /**
     * Holds the first record of the last successful response; initData resets it to null before
     * every request.
     */
    private AboutUs aboutUs;
    private TextView tv_platform_wx,tv_platform_email,tv_platform_phone;
    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("关于我们").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_about_us);
    }

    @Override
    public void initView() {
        tv_platform_wx = (TextView) findViewById(R.id.tv_platform_wx);
        tv_platform_email = (TextView) findViewById(R.id.tv_platform_email);
        tv_platform_phone = (TextView) findViewById(R.id.tv_platform_phone);
    }

    @Override
    public void initData() {
        // Clearing the views first means a failed or empty response leaves them blank rather than
        // showing values from an earlier call.
        aboutUs = null;
        tv_platform_wx.setText("");
        tv_platform_email.setText("");
        tv_platform_phone.setText("");
        // Without a connection no request is made and ZmNetUtils.setNetworkConnect is called
        // instead.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            ZmStringRequest request = new ZmStringRequest(API.AboutUs,API.getParams(), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    List<AboutUs> aboutUsList = API.parseJson(response, AboutUs.class);
                    // Only element 0 is used, and an empty parse result counts as an error.
                    if (!aboutUsList.isEmpty()) {
                        AtyUtils.i("关于我们", response);
                        aboutUs = aboutUsList.get(0);
                        tv_platform_wx.setText(aboutUs.WeiXin);
                        tv_platform_email.setText(aboutUs.Email);
                        tv_platform_phone.setText(aboutUs.Tel);
                    } else {
                        API.showErrorMsg(mActivity, response);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport errors are only logged, so the three views stay empty.
                    AtyUtils.i("关于我们", error.toString());
                }
            });
            ZmVolleyUtils.request(request);
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }
}
