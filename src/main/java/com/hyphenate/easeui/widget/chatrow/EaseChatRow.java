package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMMessage;

/**
 * One row of the message list: the user's own messages on the right, the others' on the left.
 * Subclasses inflate their layout into the row when it is made and fill it each time it is bound.
 */
public abstract class EaseChatRow extends LinearLayout {
    protected LayoutInflater inflater;
    protected Context context;
    protected TIMMessage message;

    public EaseChatRow(Context context, TIMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        inflater = LayoutInflater.from(context);
        setGravity(message.isSelf() ? Gravity.END : Gravity.START);
        onInflateView();
        onFindViewById();
    }

    public void setUpView(TIMMessage message) {
        this.message = message;
        onSetUpView();
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();
}
