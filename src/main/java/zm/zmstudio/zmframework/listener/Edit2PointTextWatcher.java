/*
 * Keeps an amount field to at most two decimal places and puts a 0 in front of a leading point,
 * then moves the cursor to the end.
 */
package zm.zmstudio.zmframework.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入框：小数点后最多两位，以小数点开头时补0
 */
public class Edit2PointTextWatcher implements TextWatcher {

    private final EditText editText;

    public Edit2PointTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int point = text.indexOf('.');
        if (point == 0) {
            // Editing s here fires afterTextChanged again; ".5" becomes "0.5", whose point is at
            // index 1, so the second pass only moves the cursor.
            s.insert(0, "0");
        } else if (point > 0 && text.length() - point - 1 > 2) {
            // For "12.345", point is 2 and three digits follow it, so delete(5, 6) leaves "12.34";
            // only the first point is checked.
            s.delete(point + 3, text.length());
        }
        editText.setSelection(s.length());
    }
}
