/*
 * Prompt for a non-member who tries to buy a special-offer item; showHintDialog stores the
 * listener, and each click dismisses the dialog before routing confirm and cancel to it.
 */
package cn.melvirio.partymall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.melvirio.partymall.R;

import zm.zmstudio.zmframework.dialog.BaseDialog;
import zm.zmstudio.zmframework.listener.HintDialogListener;

/**
 * 非会员购买特价商品时的提示：确定去开通会员，取消去会员中心
 */
public class NoMemberPromptDialog extends BaseDialog {
    private HintDialogListener listener;

    public NoMemberPromptDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_no_member_prompt, null);
        view.findViewById(R.id.tv_prompt_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_prompt_confirm).setOnClickListener(this);
        return initCenterToastDialog(view, context);
    }

    public void showHintDialog(HintDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismiss comes first, so the dialog closes even when no listener is set.
        dismissDialog();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.tv_prompt_confirm) {
            listener.clickConfirmButton();
        } else {
            // Any click other than confirm, which here is only cancel, goes to clickCancelButton.
            listener.clickCancelButton();
        }
    }
}
