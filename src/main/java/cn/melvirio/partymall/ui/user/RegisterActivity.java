/*
 * A single screen serves three flows picked by the integer "type" extra: 1 registers a new
 * account, 2 resets a forgotten password, and 3 binds a phone number to the account whose id
 * arrives in the "id" extra. The mode sets the title, which input rows are shown, which SMS-code
 * endpoint is called and which submit endpoint is called. Requesting a code stores the phone
 * number and the code the server returns in fields, and register() checks the form against those
 * stored values before posting. On success the activity returns RESULT_OK with the phone and
 * password to its caller and finishes. A separate background request loads the AboutUs record so
 * the user-agreement link can open its protocol text.
 */
package cn.melvirio.partymall.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.bean.AboutUs;
import cn.melvirio.partymall.bean.VerifyCode;
import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.ui.MyWebViewActivity;
import zm.zmstudio.zmframework.utils.ZmMd5Utils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import zm.zmstudio.zmframework.listener.EditOnCheckedChangeListener;
import zm.zmstudio.zmframework.listener.EditTextWatcher;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpannableStringUtils;

/**
 * Handles clicks for the code button, the agreement link and the submit button through one onClick
 * switch on view id.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Account id from the launching intent, sent as "UserId" only in mode 3.
	 */
	private String id;
	/**
	 * Mode selector read in initIntent; 1, 2 and 3 each have their own branch, and any other value
	 * matches none of them.
	 */
	private int type;

	private ImageView iv_register_phone_clear;
	private EditText et_register_phone;
	private TextView tv_register_code;
	private ImageView iv_register_code_clear;
	private EditText et_register_code;
	private ImageView iv_register_pwd_clear1;
	private EditText et_register_pwd1;
	private CheckBox cb_register_pwd1;
	private ImageView iv_register_pwd_clear2;
	private EditText et_register_pwd2;
	private CheckBox cb_register_pwd2;
	private ImageView iv_register_pwd_clear3;
	private EditText et_register_pwd3;
	private CheckBox cb_register_pwd3;
	private RelativeLayout rl_register_pwd1;
	private RelativeLayout rl_register_pwd2;
	private RelativeLayout rl_register_pwd3;
	private LinearLayout ll_choose_sex;
	private RadioButton rb_man;
	private RadioButton rb_woman;
	private View view_line1;
	private View view_line2;
	private View view_line3;
	private View view_line4;
	private View view_line5;
	private View view_line6;
	private LinearLayout ll_register_agree;
	private TextView tv_register_agree;
	private TextView tv_register_ok;

	/**
	 * Phone number captured when a code was last requested; register() refuses to submit if the
	 * phone field no longer equals it.
	 */
	private String phone;
	/**
	 * code holds the verification code taken from the server's response, and register() compares
	 * the typed code against it; pwd is read from the first password field just before submitting
	 * and is also put into the result intent.
	 */
	private String code, pwd;

	/**
	 * Seconds left on the resend countdown, reset to 60 by countDown and decremented by the
	 * runnable it posts.
	 */
	private int time;
	/**
	 * Stays null until the AboutUs request returns a non-empty list; until then tapping the
	 * agreement text does nothing.
	 */
	private AboutUs aboutUs;

	@Override
	public void initIntent(Intent intent) {
		// Defaults to 1, so an intent without a "type" extra opens the registration flow.
		type = intent.getIntExtra("type", 1);
		id = intent.getStringExtra("id");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_white);
		// Only modes 1 to 3 set a title; the back image is set in every mode.
		if (type == 1) {
			builder.setTitle("注册");
		} else if (type == 2) {
			builder.setTitle("忘记密码");
		} else if (type == 3) {
			builder.setTitle("绑定手机号");
		}
		return builder.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_register);
	}

	@Override
	public void initView() {
		iv_register_phone_clear = (ImageView) findViewById(R.id.iv_register_phone_clear);
		et_register_phone = (EditText) findViewById(R.id.et_register_phone);
		et_register_phone.addTextChangedListener(new EditTextWatcher(et_register_phone, iv_register_phone_clear));
		tv_register_code = (TextView) findViewById(R.id.tv_register_code);
		tv_register_code.setOnClickListener(this);
		iv_register_code_clear = (ImageView) findViewById(R.id.iv_register_code_clear);
		et_register_code = (EditText) findViewById(R.id.et_register_code);
		et_register_code.addTextChangedListener(new EditTextWatcher(et_register_code, iv_register_code_clear));
		iv_register_pwd_clear1 = (ImageView) findViewById(R.id.iv_register_pwd_clear1);
		et_register_pwd1 = (EditText) findViewById(R.id.et_register_pwd1);
		et_register_pwd1.addTextChangedListener(new EditTextWatcher(et_register_pwd1, iv_register_pwd_clear1));
		cb_register_pwd1 = (CheckBox) findViewById(R.id.cb_register_pwd1);
		cb_register_pwd1.setOnCheckedChangeListener(new EditOnCheckedChangeListener(et_register_pwd1));
		iv_register_pwd_clear2 = (ImageView) findViewById(R.id.iv_register_pwd_clear2);
		et_register_pwd2 = (EditText) findViewById(R.id.et_register_pwd2);
		et_register_pwd2.addTextChangedListener(new EditTextWatcher(et_register_pwd2, iv_register_pwd_clear2));
		cb_register_pwd2 = (CheckBox) findViewById(R.id.cb_register_pwd2);
		cb_register_pwd2.setOnCheckedChangeListener(new EditOnCheckedChangeListener(et_register_pwd2));
		iv_register_pwd_clear3 = (ImageView) findViewById(R.id.iv_register_pwd_clear3);
		et_register_pwd3 = (EditText) findViewById(R.id.et_register_pwd3);
		et_register_pwd3.addTextChangedListener(new EditTextWatcher(et_register_pwd3, iv_register_pwd_clear3));
		cb_register_pwd3 = (CheckBox) findViewById(R.id.cb_register_pwd3);
		cb_register_pwd3.setOnCheckedChangeListener(new EditOnCheckedChangeListener(et_register_pwd3));
		rl_register_pwd1 = (RelativeLayout) findViewById(R.id.rl_register_pwd1);
		rl_register_pwd2 = (RelativeLayout) findViewById(R.id.rl_register_pwd2);
		rl_register_pwd3 = (RelativeLayout) findViewById(R.id.rl_register_pwd3);
		ll_choose_sex = (LinearLayout) findViewById(R.id.ll_choose_sex);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		view_line1 = findViewById(R.id.view_line1);
		view_line2 = findViewById(R.id.view_line2);
		view_line3 = findViewById(R.id.view_line3);
		view_line4 = findViewById(R.id.view_line4);
		view_line5 = findViewById(R.id.view_line5);
		view_line6 = findViewById(R.id.view_line6);
		ll_register_agree = (LinearLayout) findViewById(R.id.ll_register_agree);
		tv_register_agree = (TextView) findViewById(R.id.tv_register_agree);
		tv_register_agree.setOnClickListener(this);
		tv_register_ok = (TextView) findViewById(R.id.tv_register_ok);
		tv_register_ok.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Mode 1 shows the third field as an invite-code input plus the agreement row; mode 2
		// hides the third field, sex chooser, agreement and two divider lines; mode 3 hides the
		// third field, agreement and the first three divider lines but keeps the sex chooser.
		if (type == 1) {
			tv_register_agree.setText(SpannableStringUtils.getBuilder("注册即表示同意")
					.setForegroundColor(getResources().getColor(R.color.colorTextHint))
					.append("《用户协议》").setForegroundColor(getResources().getColor(R.color.colorTheme)).create());
			et_register_pwd1.setHint("请输入密码");
			et_register_pwd2.setHint("请确认密码");
			et_register_pwd3.setHint("请输入邀请码");
			tv_register_ok.setText("注册");
			ll_register_agree.setVisibility(View.VISIBLE);
		} else if (type == 2) {
			rl_register_pwd3.setVisibility(View.GONE);
			et_register_pwd1.setHint("请输入新密码");
			et_register_pwd2.setHint("请确认新密码");
			tv_register_ok.setText("重置密码");
			ll_register_agree.setVisibility(View.GONE);
			ll_choose_sex.setVisibility(View.GONE);
			view_line6.setVisibility(View.GONE);
			view_line5.setVisibility(View.GONE);
		} else if (type == 3) {
			et_register_pwd1.setHint("请设置密码");
			et_register_pwd2.setHint("请确认密码");
			tv_register_ok.setText("确认");
			ll_register_agree.setVisibility(View.GONE);
			rl_register_pwd3.setVisibility(View.GONE);
			view_line1.setVisibility(View.GONE);
			view_line2.setVisibility(View.GONE);
			view_line3.setVisibility(View.GONE);
		}
		// The AboutUs request is made only if a network is connected here, and nothing retries it,
		// so aboutUs can stay null for the life of the screen.
		if (ZmNetUtils.isNetworkConnect(this)) {
			Map<String, String> params = API.getParams();
			ZmVolleyUtils.request(new ZmStringRequest(API.AboutUs, params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					AtyUtils.i("获取相关信息", response);
					List<AboutUs> aboutUsList = API.parseJson(response, AboutUs.class);
					// Only the first parsed record is kept.
					if (!aboutUsList.isEmpty()) {
						aboutUs = aboutUsList.get(0);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.e("获取相关信息", error);
				}
			}));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_register_code:
			// Mode 1 asks the registration code endpoint; modes 2 and 3 share GetVerifyCode.
			if (type == 1) {
				getRegisterCode();
			} else {
				getCode();
			}
			break;
		case R.id.tv_register_agree:
			// the protocol text is only available once AboutUs has loaded
			if (aboutUs != null) {
				// Opens the web view with type 0 and the protocol text from the loaded AboutUs
				// record.
				startActivity(new Intent(mActivity, MyWebViewActivity.class).putExtra("type", 0).putExtra("UserProtocol", aboutUs.Protocol));
			}
			break;
		case R.id.tv_register_ok:
			register();
			break;
		}
	}

	/**
	 * Checks for an empty phone, then a valid mobile format, then connectivity, showing a message
	 * at the first failure. The phone is stored and the countdown starts before the request is
	 * sent, so the button stays locked for the full countdown even if the request fails.
	 */
	private void getRegisterCode() {
		if (AtyUtils.isTextEmpty(et_register_phone)) {
			AtyUtils.showShort(mActivity, "请输入手机号", false);
		} else if (!AtyUtils.isMobile(AtyUtils.getText(et_register_phone))) {
			AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
		} else if (ZmNetUtils.isNetworkConnect(mActivity)) {
			phone = AtyUtils.getText(et_register_phone);
			countDown(tv_register_code);
			showLoading("正在发送验证码，请稍后...");
			Map<String, String> params = new HashMap<>();
			params.put("Tel", phone);
			// The token is computed from the same phone number sent as "Tel".
			params.put("Token", ZmMd5Utils.getSmsToken(phone));
			AtyUtils.i("发送注册验证码", params.toString());
			ZmVolleyUtils.request(new ZmStringRequest(API.GetRegisterVerifyCode, params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissLoading();
					AtyUtils.i("发送注册验证码", response);
					if (API.filterJson(response)) {
						VerifyCode verifyCode = JSON.parseObject(response, VerifyCode.class);
						// Each successful response overwrites code, so only the most recently
						// issued code is accepted by register().
						code = verifyCode.result;
					} else {
						// On a filtered-out response code keeps its previous value, which may
						// still be null.
						API.showErrorMsg(mActivity, response);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					AtyUtils.e("发送注册验证码", error);
					AtyUtils.showShort(mActivity, "发送验证码失败，请稍后再试！", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * Same steps as getRegisterCode, differing only in the GetVerifyCode endpoint and the log tag.
	 */
	private void getCode() {
		if (AtyUtils.isTextEmpty(et_register_phone)) {
			AtyUtils.showShort(mActivity, "请输入手机号", false);
		} else if (!AtyUtils.isMobile(AtyUtils.getText(et_register_phone))) {
			AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
		} else if (ZmNetUtils.isNetworkConnect(mActivity)) {
			phone = AtyUtils.getText(et_register_phone);
			countDown(tv_register_code);
			showLoading("正在发送验证码，请稍后...");
			Map<String, String> params = new HashMap<>();
			params.put("Tel", phone);
			params.put("Token", ZmMd5Utils.getSmsToken(phone));
			AtyUtils.i("发送验证码", params.toString());
			ZmVolleyUtils.request(new ZmStringRequest(API.GetVerifyCode, params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissLoading();
					AtyUtils.i("发送验证码", response);
					if (API.filterJson(response)) {
						VerifyCode verifyCode = JSON.parseObject(response, VerifyCode.class);
						code = verifyCode.result;
					} else {
						API.showErrorMsg(mActivity, response);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					AtyUtils.e("发送验证码", error);
					AtyUtils.showShort(mActivity, "发送验证码失败，请稍后再试！", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	/**
	 * Starts a timer only while the label reads its idle text; during the countdown the label
	 * shows the seconds instead, so repeated taps do not start a second timer. Trace: time is 60,
	 * the first tick after 1 s shows 60 and leaves 59, the tick at 60 s shows 1 and leaves 0, and
	 * the tick at 61 s restores the label, re-enables it and cancels the timer.
	 */
	private void countDown(final TextView textView) {
		if ("获取验证码".equals(textView.getText().toString().trim())) {
			time = 60;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// TimerTask runs on the timer's own thread, so the view update and the change
					// to time are posted to the view's UI thread.
					textView.post(new Runnable() {
						@Override
						public void run() {
							if (time <= 0) {
								textView.setEnabled(true);
								textView.setText("获取验证码");
								textView.setTextColor(getResources().getColor(R.color.colorTheme));
								timer.cancel();
							} else {
								textView.setEnabled(false);
								textView.setText(String.valueOf(time--) + "s后重发");
								textView.setTextColor(getResources().getColor(R.color.colorTextHint));
							}
						}
					});
				}
			}, 1000, 1000);
		}
	}

	/**
	 * Runs the checks in order and shows a message for the first failure; a network request is
	 * built only when every check passes.
	 */
	private void register() {
		// A code must have been received first, which also means phone has been set for the
		// comparison below.
		if (TextUtils.isEmpty(code)) {
			AtyUtils.showShort(mActivity, "请先获取验证码", false);
		} else if (AtyUtils.isTextEmpty(et_register_phone)) {
			AtyUtils.showShort(mActivity, "请输入手机号", false);
		} else if (!AtyUtils.isMobile(AtyUtils.getText(et_register_phone))) {
			AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
		} else if (!TextUtils.equals(phone, AtyUtils.getText(et_register_phone))) {
			AtyUtils.showShort(mActivity, "更换手机号需重新获取验证码", false);
		} else if (AtyUtils.isTextEmpty(et_register_code)) {
			AtyUtils.showShort(mActivity, "请输入验证码", false);
		} else if (!TextUtils.equals(code, AtyUtils.getText(et_register_code))) {
			AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
		} else if (AtyUtils.isTextEmpty(et_register_pwd1)) {
			AtyUtils.showShort(mActivity, "请输入密码", false);
		} else if (AtyUtils.isTextEmpty(et_register_pwd2)) {
			AtyUtils.showShort(mActivity, "请确认密码", false);
		} else if (!AtyUtils.isSameText(et_register_pwd1, et_register_pwd2)) {
			AtyUtils.showShort(mActivity, "两次输入的密码不一致", false);
		} else if (type == 1 && !rb_man.isChecked() && !rb_woman.isChecked()) {
			AtyUtils.showShort(mActivity, "请选择性别", false);
		} else if (ZmNetUtils.isNetworkConnect(mActivity)) {
			pwd = AtyUtils.getText(et_register_pwd1);
			Map<String, String> params = null;
			String url = null;
			if (type == 1) {
				showLoading("正在注册，请稍后...");
				url = API.AddUser;
				params = API.getParams("userMobile", phone);
				params.put("userPwd", pwd);
				// The recommendCode key is always sent in mode 1, as an empty string when the
				// invite field is blank.
				if (AtyUtils.isTextEmpty(et_register_pwd3)) {
					params.put("recommendCode", "");
				} else {
					params.put("recommendCode", AtyUtils.getText(et_register_pwd3));
				}
				if (rb_man.isChecked()) {
					params.put("Sex", "男");
				}
				if (rb_woman.isChecked()) {
					params.put("Sex", "女");
				}
				// keep the password out of the log
				Map<String, String> logParams = new HashMap<>(params);
				logParams.remove("userPwd");
				AtyUtils.i("注册", logParams.toString());
			} else if (type == 2) {
				showLoading("正在找回密码，请稍后...");
				url = API.ForgetPwd;
				// Password reset sends only the phone and the new password on top of the base
				// parameters.
				params = API.getParams("userMobile", phone);
				params.put("userPwd", pwd);
			} else if (type == 3) {
				showLoading("正在绑定手机号，请稍后...");
				url = API.ThirdBand;
				// Binding is keyed by the account id from the intent, with the phone and password
				// added as further fields.
				params = API.getParams("UserId", id);
				params.put("userMobile", phone);
				params.put("userPwd", pwd);
				if (rb_man.isChecked()) {
					params.put("Sex", "男");
				}
				if (rb_woman.isChecked()) {
					params.put("Sex", "女");
				}
			}
			// url and params are filled by whichever mode branch ran above.
			ZmVolleyUtils.request(new ZmStringRequest(url, params, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissLoading();
					AtyUtils.i("注册，找回密码，绑定手机号", response);
					if (API.filterJson(response)) {
						// The result intent carries the phone and password so the caller can use
						// them after this screen finishes.
						Intent intent = new Intent();
						intent.putExtra("phone", phone);
						intent.putExtra("pwd", pwd);
						if (type == 1) {
							AtyUtils.showShort(mActivity, "注册成功", false);
						} else if (type == 2) {
							AtyUtils.showShort(mActivity, "找回密码成功", false);
						} else if (type == 3) {
							AtyUtils.showShort(mActivity, "绑定手机号成功", false);
						}
						setResult(RESULT_OK, intent);
						finish();
					} else {
						// On a filtered-out response the screen stays open so the user can correct
						// input and submit again.
						API.showErrorMsg(mActivity, response);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					AtyUtils.e("注册，找回密码，绑定手机号", error);
					// The failure toast wording follows the same three modes as the success
					// messages.
					if (type == 1) {
						AtyUtils.showShort(mActivity, "注册失败，请稍后再试！", false);
					} else if (type == 2) {
						AtyUtils.showShort(mActivity, "找回密码失败，请稍后再试！", false);
					} else if (type == 3) {
						AtyUtils.showShort(mActivity, "绑定手机号失败，请稍后再试！", false);
					}
				}
			}));
		} else {
			// With no connection, no request is built and ZmNetUtils.setNetworkConnect is called
			// instead.
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

}
