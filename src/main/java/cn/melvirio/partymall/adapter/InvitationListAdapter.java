/*
 * Each row loads the template background, adding API.IMAGE_URL in front of paths that do not start
 * with "http". It shows the title and a price label. A tap passes the member state, the paid flag,
 * the item and the parsed price to the listener, which decides what to do.
 */
package cn.melvirio.partymall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.app.BaseMyApplication;
import cn.melvirio.partymall.model.InvitationList;
import cn.melvirio.partymall.net.API;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

/** 邀请函模板：点击模板时报告是否会员、模板是否收费及模板价格 */
public class InvitationListAdapter extends ZmAdapter<InvitationList> {

	private OnPayInvitationListener listener;

	public InvitationListAdapter(Context mContext, List<InvitationList> itemList) {
		super(mContext, itemList);
	}

	public void setOnPayInvitationListener(OnPayInvitationListener listener) {
		this.listener = listener;
	}

	@Override
	public int setLayout() {
		return R.layout.item_invitation_list;
	}

	@Override
	public void init(ZmHolder zmHolder, final InvitationList t, int position) {
		ImageView iv_invitation_template = zmHolder.getView(R.id.iv_invitation_template);
		TextView tv_invitation_template_title = zmHolder.getView(R.id.tv_invitation_template_title);
		TextView tv_invitation_template_price = zmHolder.getView(R.id.tv_invitation_template_price);
		// A null picture becomes an empty string so startsWith cannot throw; an empty path then
		// loads API.IMAGE_URL alone.
		String picture = t.BackgroundPicture == null ? "" : t.BackgroundPicture;
		BaseMyApplication.imageLoader.loadImage(picture.startsWith("http") ? picture : API.IMAGE_URL + picture, iv_invitation_template);
		tv_invitation_template_title.setText(t.Title);
		// Only the exact string "1" marks a template as needing payment or membership; any other
		// value, null included, is shown as free.
		final boolean IsNeedMermber = TextUtils.equals(t.IsNeedMermber, "1");
		// A null or empty TemplateMoney gives 0; any other value must be numeric text for
		// parseDouble.
		final double price = TextUtils.isEmpty(t.TemplateMoney) ? 0 : Double.parseDouble(t.TemplateMoney);
		// For example, IsNeedMermber "1" with TemplateMoney "9.9" shows "￥9.9（会员免费）".
		tv_invitation_template_price.setText(IsNeedMermber ? "￥" + t.TemplateMoney + "（会员免费）" : "免费");
		zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// API.isMember() is read at tap time, so a login or membership change after
					// binding is reflected.
					listener.onPayInvitation(API.isMember(), IsNeedMermber, t, price);
				}
			}
		});
	}

	public interface OnPayInvitationListener {
		void onPayInvitation(boolean isMember, boolean IsNeedMermber, InvitationList t, double price);
	}
}
