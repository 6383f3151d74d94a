/*
 * Base for dialogs that handle their own clicks. The constructor stores the context and keeps
 * whatever initDialog builds, and showDialog and dismissDialog act only when the dialog exists and
 * is not already in the target state.
 */
package zm.zmstudio.zmframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog基类：构造方法中调用initDialog创建对话框
 */
public abstract class BaseDialog implements View.OnClickListener {

    public Context context;
    public Dialog dialog;

    public BaseDialog(Context context) {
        this.context = context;
        // initDialog runs inside this constructor, before the subclass's field initializers, so a
        // subclass must not give an initializer to any field it sets there.
        dialog = initDialog(context);
    }

    public abstract Dialog initDialog(Context context);

    /**
     * 创建居中显示的对话框
     */
    public Dialog initCenterToastDialog(View view, Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            // The width is 4/5 of the screen, so 1080 px gives 864 px; the height wraps the
            // content.
            window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
