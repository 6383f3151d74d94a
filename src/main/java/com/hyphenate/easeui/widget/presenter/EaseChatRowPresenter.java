package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.tencent.imsdk.TIMMessage;

/**
 * Makes the rows of one kind of message for the message list.
 */
public abstract class EaseChatRowPresenter {

    public EaseChatRow createChatRow(Context cxt, TIMMessage message, int position, BaseAdapter adapter) {
        return onCreateChatRow(cxt, message, position, adapter);
    }

    protected abstract EaseChatRow onCreateChatRow(Context cxt, TIMMessage message, int position, BaseAdapter adapter);
}
