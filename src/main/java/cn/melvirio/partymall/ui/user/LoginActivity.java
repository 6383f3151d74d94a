/*
 * Logs a user in by phone and password. login() checks the inputs in order and posts them; on a
 * good reply it stores the first user record in shared preferences, sets RESULT_OK and closes.
 * Register and password recovery both open RegisterActivity with the same request code and differ
 * only in the type extra. onActivityResult copies the returned phone and password into the inputs
 * so the user can log in straight away.
 */
package cn.melvirio.partymall.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.constant.Constant;
import cn.melvirio.partymall.net.API;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import zm.zmstudio.zmframework.constant.ZmConstant;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpUtils;

/**
 * 登录：成功后保存用户信息并返回RESULT_OK；注册和找回密码返回的手机号和密码填入输入框
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shared by the register and forgot-password launches, so a result from either fills the
	 * inputs in the same way.
	 */
	private static final int REQUEST_REGISTER = 1;

	private EditText et_login_phone;
	private EditText et_login_pwd;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_white).setTitle("登录").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_login);
	}

	@Override
	public void initView() {
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		findViewById(R.id.tv_login_ok).setOnClickListener(this);
		findViewById(R.id.tv_login_register).setOnClickListener(this);
		findViewById(R.id.tv_login_forget).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login_ok:
			login();
			break;
		case R.id.tv_login_register:
			// The type extra is the only difference from the forgot-password launch below, which
			// sends 2.
			startActivityForResult(new Intent(mActivity, RegisterActivity.class).putExtra("type", 1), REQUEST_REGISTER);
			break;
		case R.id.tv_login_forget:
			startActivityForResult(new Intent(mActivity, RegisterActivity.class).putExtra("type", 2), REQUEST_REGISTER);
			break;
		}
	}

	private void login() {
		// Checks stop at the first failure and show one toast: empty phone, then a phone that
		// isMobile rejects, then empty password, and only then the network.
		if (AtyUtils.isTextEmpty(et_login_phone)) {
			AtyUtils.showShort(mActivity, "请输入手机号", false);
		} else if (!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))) {
			AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
		} else if (AtyUtils.isTextEmpty(et_login_pwd)) {
			AtyUtils.showShort(mActivity, "请输入密码", false);
		} else if (ZmNetUtils.isNetworkConnect(mActivity)) {
			showLoading("正在登录，请稍后...");
			Map<String, String> params = API.getParams("userMobile", AtyUtils.getText(et_login_phone));
			params.put("userPwd", AtyUtils.getText(et_login_pwd));
			ZmVolleyUtils.request(new ZmStringRequest(API.Login, params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissLoading();
					AtyUtils.i("登录", response);
					if (API.filterJson(response)) {
						// The reply is parsed as a list and only its first object is used;
						// saveUser reads the user's fields from it.
						saveUser(API.parseJson(response, JSONObject.class).get(0));
						AtyUtils.showShort(mActivity, "登录成功", false);
						// RESULT_OK tells the caller that preferences now hold a logged-in user.
						setResult(RESULT_OK);
						finish();
					} else {
						API.showErrorMsg(mActivity, response);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					AtyUtils.e("登录", error);
					// A request failure gets a generic toast, while a reply that filterJson
					// rejects shows the server's message through showErrorMsg.
					AtyUtils.showShort(mActivity, "登录失败，请稍后再试！", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	// 保存登录用户的信息，供API、ZmConstant和Constant的key读取
	private void saveUser(JSONObject user) {
		SpUtils.putData(mActivity, ZmConstant.IS_LOGIN, true);
		SpUtils.putData(mActivity, ZmConstant.USER_ID, user.getString("Id"));
		SpUtils.putData(mActivity, ZmConstant.USER_PHONE, user.getString("Tel"));
		SpUtils.putData(mActivity, ZmConstant.USER_NICK_NAME, user.getString("NickName"));
		SpUtils.putData(mActivity, ZmConstant.USER_AVATAR, user.getString("UserPic"));
		SpUtils.putData(mActivity, Constant.USER_IS_MEMBER, user.getString("IsMember"));
		SpUtils.putData(mActivity, Constant.TencentYunAccount, user.getString("TencentYunAccount"));
		SpUtils.putData(mActivity, Constant.TencentYunUserSig, user.getString("TencentYunUserSig"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is used only when RegisterActivity finished with RESULT_OK and returned an
		// Intent; leaving it by other means leaves the inputs untouched.
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK && data != null) {
			et_login_phone.setText(data.getStringExtra("phone"));
			et_login_pwd.setText(data.getStringExtra("pwd"));
		}
	}
}
