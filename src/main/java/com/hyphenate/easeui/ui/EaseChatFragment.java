/*
 * Shows a one-to-one chat in a ListView fed by the messages list. onActivityCreated reads the
 * partner id from the arguments, labels the title bar, loads up to PAGE_SIZE stored messages and
 * starts listening for new ones. Loading, incoming and sent messages all append to the same list
 * and then call refresh. The helper must be set before onActivityCreated and before any send,
 * because both call it without a null check. The listener added in onActivityCreated is removed in
 * onDestroy.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.adapter.EaseMessageAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Single chat with the user of the argument "userId": the conversation's latest messages, the
 * messages that user sends meanwhile, and the messages sent from here.
 */
public class EaseChatFragment extends Fragment {
    /**
     * Number of stored messages fetched once when the view is set up; this class fetches no
     * further pages.
     */
    private static final int PAGE_SIZE = 20;

    private EaseChatFragmentHelper chatFragmentHelper;
    private String toChatUsername;
    private TIMConversation conversation;
    /**
     * Handed to the adapter in onActivityCreated; every path that adds a message appends here and
     * then calls refresh.
     */
    private final List<TIMMessage> messages = new ArrayList<>();
    private EaseMessageAdapter adapter;
    private ListView listView;

    /**
     * Receives each incoming batch from the SDK; only messages whose sender is the chat partner
     * are kept, and refresh runs even when none matched.
     */
    private final TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public void onNewMessages(List<TIMMessage> list) {
            for (TIMMessage message : list) {
                if (TextUtils.equals(message.getSender(), toChatUsername))
                    messages.add(message);
            }
            refresh();
        }
    };

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be created with arguments that contain "userId".
        toChatUsername = getArguments().getString("userId");
        EaseTitleBar titleBar = (EaseTitleBar) getView().findViewById(R.id.title_bar);
        EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
        // Falls back to the raw id when there is no profile provider or no profile for this user.
        titleBar.setText(user != null ? user.getNick() : toChatUsername);
        listView = (ListView) getView().findViewById(R.id.message_list);
        adapter = new EaseMessageAdapter(getActivity(), messages);
        listView.setAdapter(adapter);
        conversation = TIMManager.getInstance().getConversation(toChatUsername);
        // An error leaves the list as it was; on success the fetched messages are appended after
        // anything already there.
        conversation.getMessage(PAGE_SIZE, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> list) {
                messages.addAll(list);
                refresh();
            }
        });
        // Registered only after the adapter and listView exist, since the listener's refresh uses
        // both.
        TIMManager.getInstance().addMessageListener(messageListener);
        // Called last, after the title text is set, so the helper can still change or hide the
        // bar.
        chatFragmentHelper.initTitleBar(titleBar);
    }

    @Override
    public void onDestroy() {
        // Stops the SDK from delivering messages to a destroyed fragment.
        TIMManager.getInstance().removeMessageListener(messageListener);
        super.onDestroy();
    }

    public void sendTextMessage(Editable content) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(content.toString());
        sendMessage(elem);
    }

    public void sendImageMessage(String imagePath, boolean isOriginal) {
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(imagePath);
        sendMessage(elem);
    }

    /**
     * Wraps one element in a new message, lets the helper add attributes, then sends it. The
     * message joins the list only after the SDK reports success; a failure shows the SDK's error
     * description as a toast.
     */
    private void sendMessage(TIMElem elem) {
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        chatFragmentHelper.onSetMessageAttributes(message);
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(getActivity(), desc, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                messages.add(sent);
                refresh();
            }
        });
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        // Selects the last row so the newest message is visible; with 21 messages this selects
        // position 20.
        listView.setSelection(messages.size() - 1);
    }

    public void onBackPressed() {
        getActivity().finish();
    }

    /**
     * Hooks supplied by the host; of these, this fragment calls only onSetMessageAttributes and
     * initTitleBar.
     */
    public interface EaseChatFragmentHelper {
        void registerOtherExtendMenuItem();

        void onSetMessageAttributes(TIMMessage message);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();

        void onMessageBubbleLongClick(TIMMessage message);

        boolean onMessageBubbleClick(TIMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        void onEnterToChatDetails();

        void onAvatarLongClick(String username);

        void onAvatarClick(String username);

        /** Runs once the view exists, to set up or hide the title bar. */
        void initTitleBar(EaseTitleBar titleBar);
    }
}
