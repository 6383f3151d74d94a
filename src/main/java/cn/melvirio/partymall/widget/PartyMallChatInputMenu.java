/*
 * Chat input bar built from widget_chat_input_menu. The send button hands non-empty text to the
 * ChatInputMenuListener and clears the box, the image button only notifies the listener, and back
 * closes the hosting Activity.
 */
package cn.melvirio.partymall.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.melvirio.partymall.R;

import com.hyphenate.easeui.domain.EaseEmojicon;

/**
 * 聊天输入菜单：文字输入、发送按钮和图片按钮
 * 
 */
public class PartyMallChatInputMenu extends LinearLayout {

	private EditText etSendMessage;
	/**
	 * Both buttons call this without a null check, so setChatInputMenuListener must run before
	 * either button can be tapped.
	 */
	private ChatInputMenuListener listener;

	/**
	 * Needs an Activity context, since onBackPressed casts getContext() to Activity.
	 */
	public PartyMallChatInputMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.widget_chat_input_menu, this);
		etSendMessage = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 不发送空消息，发送后清空输入框
				if (!TextUtils.isEmpty(etSendMessage.getText())) {
					// The listener receives the EditText's Editable, read before the box is
					// cleared.
					listener.onSendBtnClicked(etSendMessage.getText());
					etSendMessage.setText("");
				}
			}
		});
		findViewById(R.id.btn_image).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onImgBtnClicked();
			}
		});
	}

	public void setChatInputMenuListener(ChatInputMenuListener listener) {
		this.listener = listener;
	}

	/**
	 * 返回键：菜单没有展开的面板，直接关闭聊天界面
	 */
	public void onBackPressed() {
		((Activity) getContext()).finish();
	}

	public interface ChatInputMenuListener {
		void onSendBtnClicked(Editable content);

		void onImgBtnClicked();

		void onBigExpressionClicked(EaseEmojicon emojicon);
	}
}
