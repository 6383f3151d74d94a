/*
 * Call-record row on the text row's layout: only the fill step changes. The custom element's data
 * is decoded as UTF-8 and placed in the call-record string resource, so element 0 must be a custom
 * element.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.easeui.R;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;

/**
 * Row for a call record; the message's data is the call's duration.
 */
public class EaseChatRowCall extends EaseChatRowText {

    public EaseChatRowCall(Context context, TIMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        byte[] data = ((TIMCustomElem) message.getElement(0)).getData();
        contentView.setText(context.getString(R.string.ease_call_record, new String(data, StandardCharsets.UTF_8)));
    }
}
