/*
 * Switches an EditText between masked and visible password text as a compound button is checked or
 * unchecked, then puts the cursor back at the end of the text.
 */
package zm.zmstudio.zmframework.listener;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * 自定义密码开关打开和关闭
 */
public class EditOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private EditText et;

    public EditOnCheckedChangeListener(EditText et) {
        this.et = et;
        // Starts masked whatever input type the field had before, so the field matches a button
        // that starts unchecked.
        et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }

        //设置光标在文字的末尾
        Editable etable = et.getText();
        // Moves the cursor after the last character after the input type changes, e.g. to index 5
        // for five characters of text.
        Selection.setSelection(etable, etable.length());
    }
}
