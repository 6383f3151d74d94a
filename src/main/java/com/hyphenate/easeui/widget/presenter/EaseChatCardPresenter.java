/*
 * Builds an EaseChatRowCard for each row this presenter handles, passing the context, message,
 * position and adapter straight to its constructor.
 */
package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowCard;
import com.tencent.imsdk.TIMMessage;

public class EaseChatCardPresenter extends EaseChatRowPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, TIMMessage message, int position, BaseAdapter adapter) {
        return new EaseChatRowCard(cxt, message, position, adapter);
    }
}
