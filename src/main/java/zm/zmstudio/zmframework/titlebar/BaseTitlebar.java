/*
 * Vertical LinearLayout base for title bars, with the back and menu click interfaces that
 * DefaultTitlebar calls.
 */
package zm.zmstudio.zmframework.titlebar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 标题栏基类，由BaseActivity放在内容布局之上
 */
public class BaseTitlebar extends LinearLayout {

    public interface OnClickBackListener {
        void onClickBack(View view);
    }

    public interface OnClickMenuListener {
        void onClickMenu(View view);
    }

    public BaseTitlebar(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
