/*
 * Renders a chat row for a recalled message. The sent or received recall layout is picked by
 * whether the message is the current user's own, and the text is either a fixed self-recall string
 * or a user-recall string that names the sender. onSetUpView writes into contentView, so it relies
 * on onFindViewById having run first.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.tencent.imsdk.TIMMessage;

public class EaseChatRowRecall extends EaseChatRow{
    private TextView contentView;

    public EaseChatRowRecall(Context context, TIMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(!message.isSelf() ? R.layout.ease_row_received_recall_message : R.layout.ease_row_sent_recall_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.text_content);
    }

    @Override
    protected void onSetUpView() {
        //设置撤回消息文字描述
        String messageStr = null;
        if (message.isSelf()){
            messageStr = String.format(context.getString(R.string.msg_recall_by_self));
        }else{
            // The raw sender id is the fallback name, used when no user info is found or its nick
            // is empty. For example, a user whose nick is "" is shown by sender id.
            String username = message.getSender();
            EaseUser user = EaseUserUtils.getUserInfo(username);

            if(user != null && !TextUtils.isEmpty(user.getNick()))
                username = user.getNick();
            messageStr = String.format(context.getString(R.string.msg_recall_by_user), username);
        }
        contentView.setText(messageStr);
    }
}
