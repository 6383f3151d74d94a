/*
 * Base for popup windows: a subclass builds its PopupWindow in initPop(Context), which the
 * constructor calls. The methods here then place the popup above, below, left or right of an
 * anchor view, show and hide a loading dialog, and dim the host activity. The instance registers
 * on the event bus in the constructor, then comes off or back on as the popup's content detaches
 * from or attaches to a window. The sized initPop helpers create a focusable popup that can take
 * soft input.
 */
package zm.zmstudio.zmframework.popwin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import zm.zmstudio.zmframework.event.BusProvider;

/**
 * PopWin基类
 * <p/>
 */
public abstract class BasePopWin implements View.OnClickListener {

    public Context context;
    public PopupWindow pop;

    public BasePopWin(Context context) {
        this.context = context;
        // initPop runs below from this constructor, before the subclass constructor body and field
        // initializers, so subclass fields are not yet set inside it.
        BusProvider.getInstance().register(this);
        pop = initPop(context);
        // Off the bus while the popup is dismissed and back on while it shows, so the bus does not
        // keep a closed popup and its screen.
        if (null != pop && null != pop.getContentView()) {
            // The attach listener is added only when initPop returns a popup with a content view.
            pop.getContentView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    BusProvider.getInstance().register(BasePopWin.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    BusProvider.getInstance().unregister(BasePopWin.this);
                }
            });
        }
    }

    /**
     * 显示在上方
     * @param attached View
     */
    public void showAsUp(View attached) {
        // Each show method does nothing when there is no popup or it is already showing.
        if (null != pop && !pop.isShowing()) {
            int[] location = new int[2];
            attached.getLocationOnScreen(location);
            // Uses the height passed to initPop; a wrap-content popup has none, so its content is
            // measured.
            int height = pop.getHeight();
            if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                pop.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                height = pop.getContentView().getMeasuredHeight();
            }
            // The top is the anchor's top minus the popup height, e.g. an anchor at 800 and a
            // height of 200 give 600, so the popup's bottom meets the anchor's top.
            pop.showAtLocation(attached, Gravity.NO_GRAVITY, location[0], location[1] - height);
        }
    }

    /**
     * 显示在下方
     * @param attached View
     */
    public void showAsDown(View attached) {

        // Shows with no extra offset.
        showAsDown(attached,0,0);
    }
    public void showAsDown(View attached,int x,int y) {

        if (null != pop && !pop.isShowing()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {  //兼容android7.0以上版本
                // On this branch x is not used; only y shifts the popup below the anchor.
                pop.showAsDropDown(attached, 0, y);
            } else {
                int[] location = new int[2];
                attached.getLocationOnScreen(location);
                // x is an absolute screen position, not relative to the anchor; y is added below
                // it, e.g. anchor top 300, height 100 and y 10 give 410.
                pop.showAtLocation(attached, Gravity.NO_GRAVITY, x, location[1] + attached.getHeight()+y);
            }
        }
    }

    /**
     * 显示在左侧
     * @param attached View
     */
    public void showAsLeft(View attached) {
        if (null != pop && !pop.isShowing()) {
            int[] location = new int[2];
            attached.getLocationOnScreen(location);
            int width = pop.getWidth();
            // A wrap-content width has no fixed size, so the content is measured, as in showAsUp.
            if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                pop.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                width = pop.getContentView().getMeasuredWidth();
            }
            // The left edge is the anchor's left minus the popup width, so the right edges meet.
            pop.showAtLocation(attached, Gravity.NO_GRAVITY, location[0] - width, location[1]);
        }
    }

    /**
     * 显示在右侧
     * @param attached View
     */
    public void showAsRight(View attached) {
        if (null != pop && !pop.isShowing()) {
            int[] location = new int[2];
            attached.getLocationOnScreen(location);
            // No measuring is needed, since the popup's left edge is the anchor's right edge.
            pop.showAtLocation(attached, Gravity.NO_GRAVITY, location[0] + attached.getWidth(), location[1]);
        }
    }

    /**
     * dismiss Pop
     */
    public void dismissPop() {
        if (null != pop && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * Created on demand and dropped after each dismiss.
     */
    private ProgressDialog mLoading = null;

    /**
     * show Loading
     * @param message 加载框显示文字
     */
    public void showLoading(CharSequence message) {
        if (null == mLoading) {
            mLoading = new ProgressDialog(context);
            mLoading.setCancelable(false);
            mLoading.setCanceledOnTouchOutside(false);
            // The message is applied only when the dialog is created, so calling again while it
            // shows keeps the old text.
            mLoading.setMessage(message);
        }
        if (!mLoading.isShowing()) {
            mLoading.show();
        }
    }

    /**
     * dismiss Loading
     */

    public void dismissLoading() {
        if (null != mLoading && mLoading.isShowing()) {
            mLoading.dismiss();
            // Cleared so that the next showLoading builds a new dialog with its own message.
            mLoading = null;
        }


    }

    /**
     * 初始化弹窗
     * @param view   layout
     * @param widget 宽度
     * @param height 高度
     */
    public PopupWindow initPop(View view, int widget, int height) {
        // The last argument makes the popup focusable.
        PopupWindow pop = new PopupWindow(view, widget, height, true);
        // The empty background drawable lets outside touches and the back key dismiss the
        // focusable popup on platforms that need a background for that.
        pop.setBackgroundDrawable(new BitmapDrawable());
        // Lets an input field in the popup open the keyboard, with the window resized around it.
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setTouchable(true);
        return pop;
    }

    /**
     * May return null; the show and dismiss methods then do nothing.
     */
    public abstract PopupWindow initPop(Context context);

    /**
     * Changes the alpha of the activity's window, e.g. 0.5 to dim it and 1 to restore it; other
     * context types are ignored.
     */
    public void setBackAlpha(Context context, float alpha) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }

    }

    /**
     * 初始化Pop 宽高为:WRAP_CONTENT
     * @param view View
     * @return PopupWindow
     */
    public PopupWindow initWarpPop(View view) {
        // Wrap-content sizes are the case where showAsUp and showAsLeft measure the content.
        return initPop(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 初始化Pop 宽高为:MATCH_PARENT
     * @param view View
     * @return PopupWindow
     */
    public PopupWindow initMatchPop(View view) {
        return initPop(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 初始化Pop 宽:MATCH_PARENT  高:WRAP_CONTENT
     * @param view View
     * @return PopupWindow
     */
    public PopupWindow initMatchWarpPop(View view) {
        return initPop(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 初始化Pop 宽:WRAP_CONTENT  高:MATCH_PARENT
     * @param view View
     * @return PopupWindow
     */
    public PopupWindow initWarpMatchPop(View view) {
        return initPop(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }



}
