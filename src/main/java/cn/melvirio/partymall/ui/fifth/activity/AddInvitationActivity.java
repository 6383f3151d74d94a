/*
 * Edits an invitation: title, content, date, image, music and address, laid over a background
 * template passed in through the launching intent. Pickers and dialogs return their results
 * through callbacks (onChooseDate, getImageBitmap and onActivityResult). These store their values
 * in fields: the two date strings, the base64 image, MusicId and the location. The title bar's 预览
 * menu runs addInvitation, which validates the form, posts all stored values to API.AddInvitation
 * and, on success, copies them into the InvitationList and opens the preview screen. A subscribed
 * share-success event then closes the activity.
 */
package cn.melvirio.partymall.ui.fifth.activity;

import android.Manifest;
import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.app.BaseMyApplication;
import cn.melvirio.partymall.base.BaseImageActivity;
import cn.melvirio.partymall.dialog.ChooseDateDialog;
import cn.melvirio.partymall.model.InvitationList;
import cn.melvirio.partymall.model.InvitationMusic;
import cn.melvirio.partymall.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import zm.zmstudio.zmframework.event.Subscribe;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.runtimepermissions.PermissionsResultAction;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * Implements OnChooseDateListener so that ChooseDateDialog can report the picked date back through
 * onChooseDate.
 */
public class AddInvitationActivity extends BaseImageActivity implements ChooseDateDialog.OnChooseDateListener{

	@Bind(R.id.iv_invitation_bg)
	ImageView iv_invitation_bg;
	@Bind(R.id.tv_title)
	TextView tv_title;
	@Bind(R.id.et_invitation_title)
	EditText et_invitation_title;
	@Bind(R.id.tv_content)
	TextView tv_content;
	@Bind(R.id.et_invitation_content)
	EditText et_invitation_content;
	@Bind(R.id.ll_invitation_vip)
	LinearLayout ll_invitation_vip;
	@Bind(R.id.tv_date)
	TextView tv_date;
	@Bind(R.id.cb_invitation_date)
	CheckBox cb_invitation_date;
	@Bind(R.id.iv_invitation_image)
	ImageView iv_invitation_image;
	@Bind(R.id.tv_address)
	TextView tv_address;
	@Bind(R.id.tv_invitation_music)
	TextView tv_invitation_music;
	@Bind(R.id.tv_invitation_image)
	TextView tv_invitation_image;
	@Bind(R.id.tv_invitation_address)
	TextView tv_invitation_address;

	/**
	 * Created on the first check of the date box and reused afterwards.
	 */
	private ChooseDateDialog dialogDate;

	/**
	 * Comes from the intent. It is sent as MyInvitationId and passed on to the preview screen.
	 */
	private String InvitationId;
	/**
	 * The template from the intent, which may be null. addInvitation creates one after a
	 * successful submit if none was passed.
	 */
	private InvitationList invitation;
	private InvitationMusic music;

	/**
	 * Filled from ChooseAddressActivity's result, and sent back to it on the next launch so the
	 * picker can start from the last choice. Until then they are null and 0.0.
	 */
	private String city, address, details;
	private double latitude, longitude;
	/**
	 * Decides DateType ("1" for Gregorian, "2" otherwise) and which date string the checkbox
	 * displays.
	 */
	private boolean isGregorian = true;
	/**
	 * ImagePath is set only by the three-argument getImageBitmap. imagebase64 starts empty and is
	 * replaced by whichever image callback runs last.
	 */
	private String date_gong, date_nong, ImagePath, imagebase64 = "";
	/**
	 * Stays "0" until a track comes back from the music picker with request code 1.
	 */
	private String MusicId="0";

	@Override
	public void initIntent(Intent intent) {
		InvitationId = intent.getStringExtra("InvitationId");
		invitation = (InvitationList) intent.getSerializableExtra("invitation");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		// Falls back to an empty title when the activity was started without an invitation.
		String title = invitation == null ? "" : invitation.Title;
		return new DefaultTitlebar.Builder(this)
		.setTitle(title)
		.setBackImage(R.drawable.back_white)
		.setLineHeight(0).setMenuText("预览")
		.setMenuListener(new BaseTitlebar.OnClickMenuListener() {

			@Override
			public void onClickMenu(View v) {
				// The preview menu always submits to the server first; the preview screen opens
				// only from the success callback.
				addInvitation();
			}
		}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_invitation);
	}

	/**
	 * Starts with the normal text colours and the plain drawables, then switches every one of them
	 * to the gold variants when isGold is true.
	 */
	private void setInvitationTheme(boolean isGold) {
		int txtColor = ContextCompat.getColor(mActivity, R.color.colorText);
		int txtColorHint = ContextCompat.getColor(mActivity, R.color.colorTextHint);
		int down = R.drawable.down;
		int image = R.drawable.add_invitation_image;
		int music = R.drawable.add_invitation_music;
		if (isGold) {
			txtColor = ContextCompat.getColor(mActivity, R.color.colorInvitationGold);
			txtColorHint = ContextCompat.getColor(mActivity, R.color.colorInvitationGold);
			down = R.drawable.down_gold;
			image = R.drawable.add_invitation_image_gold;
			music = R.drawable.add_invitation_music_gold;
		}
		tv_title.setTextColor(txtColor);
		et_invitation_title.setTextColor(txtColor);
		tv_content.setTextColor(txtColor);
		et_invitation_content.setTextColor(txtColor);
		tv_date.setTextColor(txtColor);
		cb_invitation_date.setTextColor(txtColor);
		tv_invitation_image.setTextColor(txtColor);
		tv_invitation_music.setTextColor(txtColor);
		tv_address.setTextColor(txtColor);
		tv_invitation_address.setTextColor(txtColor);
		et_invitation_title.setHintTextColor(txtColorHint);
		et_invitation_content.setHintTextColor(txtColorHint);
		cb_invitation_date.setHintTextColor(txtColorHint);
		tv_invitation_address.setHintTextColor(txtColorHint);
		// The four arguments are left, top, right and bottom, so the arrow and the music icon sit
		// to the right of their text.
		cb_invitation_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, down, 0);
		iv_invitation_image.setImageResource(image);
		tv_invitation_music.setCompoundDrawablesWithIntrinsicBounds(0, 0, music, 0);
	}

	@Override
	public void initData() {
		ll_invitation_vip.setVisibility(View.GONE);
		if (invitation != null) {
			// Absolute URLs are loaded as given; any other value is treated as a relative path and
			// prefixed with API.IMAGE_URL.
			if (invitation.BackgroundPicture.startsWith("http") || invitation.BackgroundPicture.startsWith("https")) {
				BaseMyApplication.imageLoader.loadImage(invitation.BackgroundPicture, iv_invitation_bg);
			} else {
				BaseMyApplication.imageLoader.loadImage(API.IMAGE_URL + invitation.BackgroundPicture, iv_invitation_bg);
			}
			// TextUtils.equals tolerates null, so the VIP strip stays hidden unless IsNeedMermber
			// is exactly "1".
			if (TextUtils.equals(invitation.IsNeedMermber, "1")) {
				ll_invitation_vip.setVisibility(View.VISIBLE);
			}
		}
	}

	@OnCheckedChanged(R.id.cb_invitation_date)
	public void chooseInvitationDate(CompoundButton buttonView, boolean isChecked) {
		// Only checking the box opens the dialog; unchecking it does nothing.
		if (isChecked) {
			if (dialogDate == null) {
				dialogDate = new ChooseDateDialog(mActivity, cb_invitation_date);
				dialogDate.setTitle("请选择日期");
				dialogDate.initCalendarView();
				dialogDate.setOnChooseDateListener(this);
			}
			dialogDate.showDialog();
		}
	}

	@Override
	public void onChooseDate(boolean isGregorian, int year_gong, int month_gong, int day_gong, int year_nong,
			int month_nong, int day_nong, String date) {
		this.isGregorian = isGregorian;
		// Both calendar forms are stored whichever one the user chose, because addInvitation sends
		// both.
		date_gong = year_gong + "-" + AtyUtils.formatInt(month_gong) + "-" + AtyUtils.formatInt(day_gong);
		// Math.abs strips any negative sign from the lunar parts; for example, a month of -3
		// becomes 3 before formatting.
		date_nong = Math.abs(year_nong) + "-" + AtyUtils.formatInt(Math.abs(month_nong)) + "-" + AtyUtils.formatInt(Math.abs(day_nong));
		// A Gregorian choice shows the built date_gong; otherwise the dialog's own date string is
		// shown.
		cb_invitation_date.setText(isGregorian ? date_gong : date);
	}

	@OnClick({R.id.iv_invitation_image, R.id.tv_invitation_image})
	public void chooseInvitationImage(View v) {
		// dialogUpload comes from BaseImageActivity, and its result returns through one of the
		// getImageBitmap overloads below.
		dialogUpload.showDialog();
	}

	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		ImagePath = imagePath;
		iv_invitation_image.setImageBitmap(imageBitmap);
		// The bitmap is encoded at once, so addInvitation can send it without touching the view
		// again.
		imagebase64 = bitmapToBase64(imageBitmap);
	}

	@Override
	public void getImageBitmap(Bitmap imageBitmap) {
		// A null bitmap is ignored, which keeps the previous image and its encoding.
		if (imageBitmap != null) {
			iv_invitation_image.setImageBitmap(imageBitmap);
			imagebase64 = bitmapToBase64(imageBitmap);
		}
	}

	@OnClick(R.id.tv_invitation_music)
	public void chooseInvitationMusic(View v) {
		// Request code 1 routes the picked track to the music branch of onActivityResult.
		startActivityForResult(new Intent(mActivity, InvitationMusicActivity.class), 1);
	}

	@OnClick(R.id.tv_invitation_address)
	public void chooseInvitationAddress(View v) {
		String[] permissions = { permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS };
		// The address picker opens only after the location permissions are granted; if they are
		// denied, a toast asks the user to enable location.
		requestPermissions(permissions, new PermissionsResultAction() {

			@Override
			public void onGranted() {
				// The current location values are passed in so the picker can reopen at the last
				// selection. Request code 2 selects the address branch.
				startActivityForResult(new Intent(mActivity, ChooseAddressActivity.class)
				.putExtra("city", city)
				.putExtra("address", address)
				.putExtra("details", details)
				.putExtra("latitude", latitude)
				.putExtra("longitude", longitude), 2);
			}

			@Override
			public void onDenied(String permission) {
				AtyUtils.showShort(mActivity, "请开启定位权限", true);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored, as are request codes other than
		// 1 and 2.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				music = (InvitationMusic) data.getSerializableExtra("music");
				MusicId=music.Id;
				tv_invitation_music.setText(music.Titile);
				break;
			case 2:
				city = data.getStringExtra("city");
				address = data.getStringExtra("address");
				details = data.getStringExtra("details");
				latitude = data.getDoubleExtra("latitude", 0);
				longitude = data.getDoubleExtra("longitude", 0);
				// address and details are joined with no separator. addInvitation later reads back
				// this displayed text as the Address parameter.
				tv_invitation_address.setText(address + details);
				break;
			}
		}
	}

	/**
	 * Checks title, content, date and address in that order and stops at the first empty one with
	 * a toast. Image and music are optional. With no network connection, none of the branches
	 * match and nothing is sent.
	 */
	public void addInvitation() {
		if (AtyUtils.isTextEmpty(et_invitation_title)) {
			AtyUtils.showShort(mActivity, "请输入标题", false);
		} else if (AtyUtils.isTextEmpty(et_invitation_content)) {
			AtyUtils.showShort(mActivity, "请输入内容", false);
		} else if (AtyUtils.isTextEmpty(cb_invitation_date)) {
			AtyUtils.showShort(mActivity, "请选择时间", false);
		} else if (AtyUtils.isTextEmpty(tv_invitation_address)) {
			AtyUtils.showShort(mActivity, "请选择地址", false);
		}else if (ZmNetUtils.isNetworkConnect(mActivity)) {
			// The map is final because the success callback reads the submitted values back out of
			// it.
			final Map<String, String> params = API.getParams("MyInvitationId", InvitationId);
			params.put("UserId", API.getUserId());
			params.put("Titile", AtyUtils.getText(et_invitation_title));
			params.put("Content", AtyUtils.getText(et_invitation_content));
			// Concatenating with "" turns each double into its decimal text; for example, 116.4
			// becomes "116.4".
			params.put("Longitude", longitude + "");
			params.put("Latitude", latitude + "");
			params.put("Address", AtyUtils.getText(tv_invitation_address));
			params.put("DateType", isGregorian ? "1" : "2");
			params.put("GregorianCalendar", date_gong);
			params.put("LunarClendar", date_nong);
			params.put("imagebase64", imagebase64);
			params.put("MusicId", MusicId);
			// Both the success and the error listener dismiss this loading indicator.
			showLoading("正在生成邀请函...");
			ZmStringRequest request = new ZmStringRequest(API.AddInvitation, params, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dismissLoading();
					AtyUtils.i("添加邀请函(预览)", response);
					// API.filterJson decides whether the response counts as success; otherwise the
					// response goes to API.showErrorMsg.
					if (API.filterJson(response)) {
						if (invitation == null) {
							invitation = new InvitationList();
						}
						// The invitation is filled from the submitted params rather than from the
						// views, so the preview matches exactly what the server received.
						invitation.Titile = params.get("Titile");
						invitation.Content = params.get("Content");
						invitation.DateType = params.get("DateType");
						invitation.GregorianCalendar = params.get("GregorianCalendar");
						invitation.LunarClendar = params.get("LunarClendar");
						invitation.Address = params.get("Address");
						invitation.Longitude = params.get("Longitude");
						invitation.Latitude = params.get("Latitude");
						// ImagePath can still be null if no image was picked or if the image came
						// through the one-argument callback.
						invitation.ImagePath = ImagePath;
						startActivity(new Intent(mActivity, InvitationPreviewActivity.class)
						.putExtra("InvitationId", InvitationId)
						.putExtra("invitation", invitation));
					} else {
						API.showErrorMsg(mActivity, response);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissLoading();
					AtyUtils.e("添加邀请函(预览)", error);
					AtyUtils.showShort(mActivity, "生成邀请函失败，请稍后再试！", false);
				}
			});
			ZmVolleyUtils.request(request);
		}
	}

	/**
	 * Receives InvitationList events and finishes only when the event is non-null and has
	 * isShareSuccess set.
	 */
	@Subscribe
	public void shareInvitationSuccess(InvitationList data) {
		// 邀请函分享成功后关闭当前页面
		if (data != null && data.isShareSuccess) {
			finish();
		}
	}
}
