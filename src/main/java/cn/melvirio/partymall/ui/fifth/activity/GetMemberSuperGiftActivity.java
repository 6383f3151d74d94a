/*
 * Shows the current user's pending gift package and claims it on tap. initData fetches the list
 * from MyPageList, keeps the first entry in gift and shows its title and content. onClick sends
 * that gift's Id to GetPackage. On success it returns RESULT_OK and closes. A claim can only
 * happen after the load has finished, because gift stays null until the first accepted response is
 * parsed.
 */
package cn.melvirio.partymall.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.bean.MemberSuperGift;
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
 * 领取会员超级大礼包
 */
public class GetMemberSuperGiftActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_gift_title, tv_gift_content;
    /**
     * This is set only by an accepted response in initData. While it is null, onClick does
     * nothing.
     */
    private MemberSuperGift gift;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white)
                .setTitle("超级大礼包").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_get_member_super_gift);
    }

    @Override
    public void initView() {
        tv_gift_title = (TextView) findViewById(R.id.tv_gift_title);
        tv_gift_content = (TextView) findViewById(R.id.tv_gift_content);
        findViewById(R.id.tv_get_gift).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // With no network connection nothing is requested, and the title and content keep whatever
        // the layout shows.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParams("UserId", API.getUserId());
            ZmVolleyUtils.request(new ZmStringRequest(API.MyPageList, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AtyUtils.i("获取我的待领取大礼包信息", response);
                    if (API.filterJson(response)) {
                        // Only the first package in the returned list is shown and claimed; any
                        // further entries are ignored.
                        gift = API.parseJson(response, MemberSuperGift.class).get(0);
                        tv_gift_title.setText(gift.Title);
                        tv_gift_content.setText(gift.Content);
                    } else {
                        // A rejected response leaves gift null, so every later tap on the claim
                        // button is ignored.
                        API.showErrorMsg(mActivity, response);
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

    @Override
    public void onClick(View v) {
        // A tap before the list has loaded, or while offline, is dropped without any message to
        // the user.
        if (gift == null || !ZmNetUtils.isNetworkConnect(mActivity)) {
            return;
        }
        Map<String, String> params = API.getParams("UserId", API.getUserId());
        // The claim request is the user id plus the Id of the package that was displayed, so the
        // user claims exactly what they saw.
        params.put("Id", gift.Id);
        ZmVolleyUtils.request(new ZmStringRequest(API.GetPackage, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AtyUtils.i("领取大礼包", response);
                if (API.filterJson(response)) {
                    AtyUtils.showShort(mActivity, "领取成功", false);
                    // The returned intent has no extras. MemberCenterActivity receives it under
                    // request code 2, forwards it as its own result and closes as well.
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    API.showErrorMsg(mActivity, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged. The screen stays open, so the user can tap
                // again.
                AtyUtils.e("领取大礼包", error);
            }
        }));
    }
}
