/*
 * Shows each sent invitation with its background image, title and date. Relative image paths are
 * prefixed with API.IMAGE_URL, and the date is chosen between the Gregorian and lunar fields.
 */
package cn.melvirio.partymall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.app.BaseMyApplication;
import cn.melvirio.partymall.model.InvitationSendList;
import cn.melvirio.partymall.net.API;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

/** 我发出的邀请函：背景、标题和日期（公历或农历） */
public class InvitationSendListAdapter extends ZmAdapter<InvitationSendList> {

	public InvitationSendListAdapter(Context mContext, List<InvitationSendList> itemList) {
		super(mContext, itemList);
	}

	@Override
	public int setLayout() {
		return R.layout.item_invitation_send_list;
	}

	@Override
	public void init(ZmHolder zmHolder, InvitationSendList t, int position) {
		ImageView iv_invitation_send_bg = zmHolder.getView(R.id.iv_invitation_send_bg);
		TextView tv_invitation_send_title = zmHolder.getView(R.id.tv_invitation_send_title);
		TextView tv_invitation_send_date = zmHolder.getView(R.id.tv_invitation_send_date);
		// Null becomes an empty string before the "http" check, the same as in the template list.
		String picture = t.BackgroundPicture == null ? "" : t.BackgroundPicture;
		BaseMyApplication.imageLoader.loadImage(picture.startsWith("http") ? picture : API.IMAGE_URL + picture, iv_invitation_send_bg);
		tv_invitation_send_title.setText(t.Titile);
		// DateType "1" shows the Gregorian text as is; any other value shows the lunar text
		// prefixed with "农历".
		tv_invitation_send_date.setText(TextUtils.equals(t.DateType, "1") ? t.GregorianCalendar : "农历" + t.LunarClendar);
	}
}
