package com.tencent.imsdk;

import java.util.List;

/** Stand-in for the Tencent IM SDK's listener of new messages sent to the logged-in user. */
public interface TIMMessageListener {

    void onNewMessages(List<TIMMessage> messages);
}
