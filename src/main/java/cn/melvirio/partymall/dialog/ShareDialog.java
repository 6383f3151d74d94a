/*
 * Share sheet: showSendDialog stores the title, text and link and opens the dialog, and a platform
 * button closes it and passes those values to ShareSDK.share for WeChat friends, Moments or QQ. A
 * completed share shows a toast and notifies the optional success listener; a failure shows the
 * error message.
 */
package cn.melvirio.partymall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.melvirio.partymall.R;
import cn.sharesdk.framework.ShareSDK;

import zm.zmstudio.zmframework.dialog.BaseDialog;
import zm.zmstudio.zmframework.utils.AtyUtils;

// 分享到微信好友、朋友圈或QQ
public class ShareDialog extends BaseDialog {

	/**
	 * Set by showSendDialog and read when a platform is picked, so that method must run before any
	 * share click.
	 */
	private String title, text, url;
	private OnShareSuccessListener listener;

	public ShareDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_share, null);
		view.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
		view.findViewById(R.id.tv_share_moments).setOnClickListener(this);
		view.findViewById(R.id.tv_share_qq).setOnClickListener(this);
		view.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}

	// 分享成功后通知调用者
	public void setOnShareSuccessListener(OnShareSuccessListener listener) {
		this.listener = listener;
	}

	public void showSendDialog(String title, String text, String url) {
		this.title = title;
		this.text = text;
		this.url = url;
		showDialog();
	}

	@Override
	public void onClick(View v) {
		// Every button, including cancel, closes the sheet first.
		dismissDialog();
		String platform;
		switch (v.getId()) {
		case R.id.tv_share_wechat:
			platform = ShareSDK.WECHAT;
			break;
		case R.id.tv_share_moments:
			platform = ShareSDK.WECHAT_MOMENTS;
			break;
		case R.id.tv_share_qq:
			platform = ShareSDK.QQ;
			break;
		// Cancel or any unmapped view ends here without sharing.
		default:
			return;
		}
		// The result arrives through this callback rather than as a return value.
		ShareSDK.share(platform, title, text, url, new ShareSDK.ShareListener() {
			@Override
			public void onComplete(String platform) {
				AtyUtils.showShort(context, "分享成功", false);
				if (listener != null) {
					listener.onShareSuccess();
				}
			}

			@Override
			public void onError(String platform, String message) {
				// Failures are shown with the library's message and do not reach the success
				// listener.
				AtyUtils.showShort(context, "分享失败：" + message, false);
			}
		});
	}

	public interface OnShareSuccessListener {
		void onShareSuccess();
	}
}
