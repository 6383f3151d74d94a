/*
 * Confirm dialog built once in initDialog, which finds the title, message and two button views and
 * routes both button clicks to onClick. Each showHintDialog call fills the texts, stores the
 * listener for that showing and shows the dialog. A click dismisses the dialog and then reports
 * which button was pressed.
 */
package zm.zmstudio.zmframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import zm.zmstudio.zmframework.R;
import zm.zmstudio.zmframework.listener.HintDialogListener;

/**
 * 默认提示框：标题、内容、取消和确定按钮
 */
public class DefaultHintDialog extends BaseDialog {

    private TextView tv_hint_title, tv_hint_message, tv_hint_cancel, tv_hint_confirm;
    private HintDialogListener listener;

    public DefaultHintDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_default_hint, null);
        tv_hint_title = (TextView) view.findViewById(R.id.tv_hint_title);
        tv_hint_message = (TextView) view.findViewById(R.id.tv_hint_message);
        tv_hint_cancel = (TextView) view.findViewById(R.id.tv_hint_cancel);
        tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
        tv_hint_cancel.setOnClickListener(this);
        tv_hint_confirm.setOnClickListener(this);
        return initCenterToastDialog(view, context);
    }

    public void showHintDialog(String message, HintDialogListener listener) {
        // Uses the default cancel, confirm and title texts.
        showHintDialog("取消", "确定", "提示", message, listener);
    }

    public void showHintDialog(String cancelText, String confirmText, String title, String message, HintDialogListener listener) {
        this.listener = listener;
        tv_hint_cancel.setText(cancelText);
        tv_hint_confirm.setText(confirmText);
        tv_hint_title.setText(title);
        // A null or empty title hides the title view instead of leaving an empty line.
        tv_hint_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tv_hint_message.setText(message);
        showDialog();
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback, so a listener that shows the dialog again is not undone;
        // with no listener, a click only dismisses.
        dismissDialog();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.tv_hint_confirm) {
            listener.clickConfirmButton();
        } else if (v.getId() == R.id.tv_hint_cancel) {
            listener.clickCancelButton();
        }
    }
}
