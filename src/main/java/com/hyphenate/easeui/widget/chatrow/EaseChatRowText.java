/*
 * Text row: inflates the text layout into the row and finds the content view once; each bind shows
 * the first element's text. The call and card rows extend it and replace only that last step.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.R;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

/**
 * Row for a text message; a custom message of a kind the chat does not know shows its description.
 */
public class EaseChatRowText extends EaseChatRow {
    protected TextView contentView;

    public EaseChatRowText(Context context, TIMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.ease_row_text, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onSetUpView() {
        TIMElem elem = message.getElement(0);
        // Anything that is not a text element is cast to a custom element, so element 0 must be
        // one of these two kinds.
        contentView.setText(elem instanceof TIMTextElem ? ((TIMTextElem) elem).getText() : ((TIMCustomElem) elem).getDesc());
    }
}
