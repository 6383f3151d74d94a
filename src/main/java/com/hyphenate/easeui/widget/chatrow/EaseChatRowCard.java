/*
 * Card row on the text row's layout: the custom element's data, decoded as UTF-8, is a user id.
 * The row shows that user's nickname inside the card string resource when a profile with one
 * exists, and the id otherwise.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;

/**
 * Row for a user's card; the message's data is the user's id, shown by nickname when there is one.
 */
public class EaseChatRowCard extends EaseChatRowText {

    public EaseChatRowCard(Context context, TIMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        String username = new String(((TIMCustomElem) message.getElement(0)).getData(), StandardCharsets.UTF_8);
        EaseUser user = EaseUserUtils.getUserInfo(username);
        // A missing profile or a null or empty nickname keeps the id, so the row never shows a
        // blank name.
        if (user != null && !TextUtils.isEmpty(user.getNick()))
            username = user.getNick();
        contentView.setText(context.getString(R.string.ease_card, username));
    }
}
