/*
 * Shows a clear icon only while the watched field has text, and empties the field when the icon is
 * tapped.
 */
package zm.zmstudio.zmframework.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 输入框有内容时显示清除图标，点击图标清空输入框
 */
public class EditTextWatcher implements TextWatcher {

    private final ImageView clearIcon;

    /**
     * The constructor does not register the watcher, so the caller adds it with
     * addTextChangedListener. The visibility is set here because afterTextChanged runs only on
     * later edits.
     */
    public EditTextWatcher(final EditText editText, ImageView clearIcon) {
        this.clearIcon = clearIcon;
        clearIcon.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which then hides the icon.
                editText.setText("");
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
