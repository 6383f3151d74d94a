package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tencent IM SDK's single-chat conversation: its messages, kept in memory. */
public class TIMConversation {
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation() {
    }

    /** Sends message from the logged-in user. */
    public void sendMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callBack) {
        message.sender = TIMManager.getInstance().getLoginUser();
        message.self = true;
        messages.add(message);
        callBack.onSuccess(message);
    }

    /** The last count messages, oldest first. */
    public void getMessage(int count, TIMValueCallBack<List<TIMMessage>> callBack) {
        callBack.onSuccess(new ArrayList<>(messages.subList(Math.max(0, messages.size() - count), messages.size())));
    }

    void receive(TIMMessage message) {
        messages.add(message);
    }
}
