package cn.melvirio.partymall.orders;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.partymall.R;

/** What the screens under test show. */
final class Screens {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the shown order buttons (left, center, right) under the view, joined by "|". */
    static String buttons(View view) {
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.tv_order_left, R.id.tv_order_center, R.id.tv_order_right}) {
            TextView button = (TextView) view.findViewById(id);
            if (button.getVisibility() == View.VISIBLE) {
                text.append(text.length() > 0 ? "|" : "").append(button.getText());
            }
        }
        return text.toString();
    }

    /** The texts of the shown TextViews under the view, in order, joined by "|". */
    static String shownTexts(View view) {
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().replace('\n', ' ');
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = shownTexts(((ViewGroup) view).getChildAt(i));
            texts.append(texts.length() > 0 && text.length() > 0 ? "|" : "").append(text);
        }
        return texts.toString();
    }
}
