/*
 * Prompt to complete the profile before claiming a gift; showHintDialog stores the listener and
 * shows the dialog, and either button dismisses it before calling the listener.
 */
package cn.melvirio.partymall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.melvirio.partymall.R;

import zm.zmstudio.zmframework.dialog.BaseDialog;
import zm.zmstudio.zmframework.listener.HintDialogListener;

/**
 * 领取大礼包前提示完善个人资料（生日未设置）
 */
public class SettingUserInfoDialog extends BaseDialog {

	private HintDialogListener listener;

	public SettingUserInfoDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_setting_user_info, null);
		view.findViewById(R.id.tv_hint_confirm).setOnClickListener(this);
		view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}

	public void showHintDialog(HintDialogListener listener) {
		this.listener = listener;
		showDialog();
	}

	@Override
	public void onClick(View v) {
		// Dismissed before the callback; the listener is called without a null check, so it must
		// be set through showHintDialog first.
		dismissDialog();
		if (v.getId() == R.id.tv_hint_confirm) {
			listener.clickConfirmButton();
		} else {
			// Cancel and any other click go to clickCancelButton.
			listener.clickCancelButton();
		}
	}
}
