/*
 * Displays a filled-in invitation, received as a serializable extra, and lets the user share it.
 * initData draws the background, an optional image, the title, content, date and address. A
 * DateType of "1" shows the Gregorian date; any other value shows "农历" followed by the lunar date.
 * The title-bar menu opens a share dialog with a link built from the invitation id. When sharing
 * succeeds, the invitation is marked isShareSuccess and posted on the event bus for subscribers
 * elsewhere.
 */
package cn.melvirio.partymall.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.app.BaseMyApplication;
import cn.melvirio.partymall.base.BaseActivity;
import cn.melvirio.partymall.dialog.ShareDialog;
import cn.melvirio.partymall.model.InvitationList;
import cn.melvirio.partymall.net.API;

import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;

/** 邀请函预览：显示填好的邀请函，分享成功后发布 isShareSuccess 的邀请函，关闭填写页面 */
public class InvitationPreviewActivity extends BaseActivity {

	private String InvitationId;
	/**
	 * This is a required extra, because initData reads its fields without a null check.
	 */
	private InvitationList invitation;
	private ShareDialog shareDialog;

	@Override
	public void initIntent(Intent intent) {
		InvitationId = intent.getStringExtra("InvitationId");
		invitation = (InvitationList) intent.getSerializableExtra("invitation");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
		.setTitle("预览")
		.setBackImage(R.drawable.back_white)
		.setMenuText("分享")
		.setMenuListener(new BaseTitlebar.OnClickMenuListener() {

			@Override
			public void onClickMenu(View v) {
				shareInvitation();
			}
		}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_invitation_preview);
	}

	@Override
	public void initData() {
		// A null BackgroundPicture becomes an empty string so startsWith can run. A relative path
		// gets API.IMAGE_URL put in front, so "a.jpg" becomes IMAGE_URL + "a.jpg", while a value
		// starting with "http" is used as it is.
		String picture = invitation.BackgroundPicture == null ? "" : invitation.BackgroundPicture;
		BaseMyApplication.imageLoader.loadImage(picture.startsWith("http") ? picture : API.IMAGE_URL + picture, (ImageView) findViewById(R.id.iv_preview_bg));
		// The foreground image is optional. An empty or null ImagePath leaves the view as the
		// layout defines it, and that path is used without the IMAGE_URL prefix.
		if (!TextUtils.isEmpty(invitation.ImagePath)) {
			BaseMyApplication.imageLoader.loadImage(invitation.ImagePath, (ImageView) findViewById(R.id.iv_preview_image));
		}
		((TextView) findViewById(R.id.tv_preview_title)).setText(invitation.Titile);
		((TextView) findViewById(R.id.tv_preview_content)).setText(invitation.Content);
		((TextView) findViewById(R.id.tv_preview_date)).setText(TextUtils.equals(invitation.DateType, "1") ? invitation.GregorianCalendar : "农历" + invitation.LunarClendar);
		((TextView) findViewById(R.id.tv_preview_address)).setText(invitation.Address);
	}

	private void shareInvitation() {
		// The dialog and its success listener are created on the first share and reused
		// afterwards, so repeated taps do not add more listeners.
		if (shareDialog == null) {
			shareDialog = new ShareDialog(mActivity);
			shareDialog.setOnShareSuccessListener(new ShareDialog.OnShareSuccessListener() {

				@Override
				public void onShareSuccess() {
					// The same invitation instance held here is changed and then posted, so
					// subscribers receive this object with the flag already set.
					invitation.isShareSuccess = true;
					BusProvider.getInstance().post(invitation);
				}
			});
		}
		// The shared link is SHARE_URL_INVITATION plus "?id=" plus the id from the intent; for
		// example, id 12 gives SHARE_URL_INVITATION + "?id=12".
		shareDialog.showSendDialog(invitation.Titile, invitation.Content, API.SHARE_URL_INVITATION + "?id=" + InvitationId);
	}
}
