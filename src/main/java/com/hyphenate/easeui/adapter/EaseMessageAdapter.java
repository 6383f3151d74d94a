/*
 * ListView adapter over a list of chat messages held by reference. kind() sorts each message into
 * text, image, recall, call or card from its first element, and getItemViewType pairs that kind
 * with the sender side. getView builds a row through the matching presenter only when no recycled
 * row is offered, then binds the message to it.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatCallPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatCardPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatImagePresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatRecallPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatTextPresenter;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

/**
 * The conversation's messages, each row made by the presenter of its kind: text, image, or a
 * custom message whose description is one of the kinds below.
 */
public class EaseMessageAdapter extends BaseAdapter {
    /** Custom message kinds: a recalled message, a call record (data: its duration), a user's card (data: the user's id) */
    public static final String MESSAGE_TYPE_RECALL = "recall";
    public static final String MESSAGE_TYPE_CALL = "call";
    public static final String MESSAGE_TYPE_CARD = "card";

    private static final int TEXT = 0, IMAGE = 1, RECALL = 2, CALL = 3, CARD = 4;

    private final Context context;
    /**
     * Assigned, not copied, so changes the caller makes to this list show up after
     * notifyDataSetChanged.
     */
    private final List<TIMMessage> messages;

    public EaseMessageAdapter(Context context, List<TIMMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public TIMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Kinds 0 to 4, times two sides, give types 0 to 9, so 10 covers every type.
        return 10;
    }

    /** The kind, and whether the message is the user's own: each side has its own rows. */
    @Override
    public int getItemViewType(int position) {
        TIMMessage message = getItem(position);
        // For example, a card (4) sent by this user gives 4 * 2 + 1 = 9, and a text from the other
        // side gives 0.
        return kind(message) * 2 + (message.isSelf() ? 1 : 0);
    }

    private int kind(TIMMessage message) {
        // Only the first element decides: a message whose first element is neither an image nor a
        // custom element with one of the three descriptions is shown as text.
        TIMElem elem = message.getElement(0);
        if (elem instanceof TIMImageElem)
            return IMAGE;
        if (elem instanceof TIMCustomElem) {
            String desc = ((TIMCustomElem) elem).getDesc();
            if (MESSAGE_TYPE_RECALL.equals(desc))
                return RECALL;
            if (MESSAGE_TYPE_CALL.equals(desc))
                return CALL;
            if (MESSAGE_TYPE_CARD.equals(desc))
                return CARD;
        }
        return TEXT;
    }

    private EaseChatRowPresenter createPresenter(int kind) {
        switch (kind) {
            case IMAGE:
                return new EaseChatImagePresenter();
            case RECALL:
                return new EaseChatRecallPresenter();
            case CALL:
                return new EaseChatCallPresenter();
            case CARD:
                return new EaseChatCardPresenter();
            default:
                return new EaseChatTextPresenter();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TIMMessage message = getItem(position);
        EaseChatRow row = (EaseChatRow) convertView;
        // ListView offers only a recycled row of the same view type, so a reused row already has
        // the right kind and side and only needs rebinding.
        if (row == null)
            row = createPresenter(kind(message)).createChatRow(context, message, position, this);
        row.setUpView(message);
        return row;
    }
}
