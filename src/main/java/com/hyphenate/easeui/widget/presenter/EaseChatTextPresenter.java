/*
 * Creates text rows: the base presenter's createChatRow forwards to onCreateChatRow, which builds
 * an EaseChatRowText for the given message.
 */
package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.tencent.imsdk.TIMMessage;

/**
 * Presenter whose rows are EaseChatRowText.
 */
public class EaseChatTextPresenter extends EaseChatRowPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, TIMMessage message, int position, BaseAdapter adapter) {
        return new EaseChatRowText(cxt, message, position, adapter);
    }
}
