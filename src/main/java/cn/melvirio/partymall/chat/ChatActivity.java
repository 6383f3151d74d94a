/*
 * Opens the instant-messaging chat screen, mostly for the customer-service id. navToKefu saves a
 * default profile for that id and logs in to the Tencent IM SDK if needed, then calls navToChat,
 * which starts this activity with userId and chatType extras. The activity hosts an
 * EaseChatFragment built from those extras, hides the fragment's own title and input bar, and
 * sends text and picked images through the fragment.
 */
package cn.melvirio.partymall.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.app.BaseMyApplication;
import cn.melvirio.partymall.base.BaseImageActivity;
import cn.melvirio.partymall.net.API;
import cn.melvirio.partymall.widget.PartyMallChatInputMenu;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 即时通讯聊天界面
 * 
 */
public class ChatActivity extends BaseImageActivity {

	/**
	 * 客服的chatId
	 */
	public static final String KeFu = "helpdesk_agent";

	/**
	 * 导航到客服
	 */
	public static void navToKefu(Context context) {
		// 头像，昵称显示默认值
		BaseMyApplication.userProvider.setUser(KeFu, KeFu, String.valueOf(R.drawable.icon_message_service), "客服", 0);
		// The login call is skipped only when the SDK already has a user equal to
		// API.getUserChatId(). Otherwise the chat opens in onSuccess, so a failed login shows a
		// toast and never opens the screen.
		if (!TextUtils.isEmpty(TIMManager.getInstance().getLoginUser()) && TextUtils.equals(TIMManager.getInstance().getLoginUser(), API.getUserChatId())) {
			navToChat(context, KeFu, 1);
		} else {
			TIMManager.getInstance().login(API.getUserChatId(), API.getUserChatSign(), new TIMCallBack() {
				@Override
				public void onError(int code, String desc) {
					Log.d("登录", "login failed. code: " + code + " errmsg: " + desc);
					AtyUtils.showShort(context, "连接服务失败，请稍后再试！", false);
				}

				@Override
				public void onSuccess() {
					Log.d("登录", "login succ");
					navToChat(context, KeFu, 1);
				}
			});
		}
	}

	/**
	 * 导航到即时通讯聊天界面
	 * 
	 * @param userId
	 *            对方chatId
	 * @param chatType
	 *            聊天类型
	 */
	public static void navToChat(Context context, String userId, int chatType) {
		if (context != null) {
			// Only for chatType 1 is the target compared with the logged-in user; a match shows a
			// toast instead of starting the activity. A null context does nothing.
			if (chatType == 1 && TextUtils.equals(userId, TIMManager.getInstance().getLoginUser())) {
				Toast.makeText(context, R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
			} else {
				// The userId and chatType keys are read back in initIntent and forwarded unchanged
				// to the fragment in initData.
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("chatType", chatType);
				context.startActivity(intent);
			}
		}
	}

	private String toChatUsername;
	private int chatType;

	/**
	 * The click handlers call into these directly, so they depend on initView and initData having
	 * set them.
	 */
	private EaseChatFragment chatFragment;
	private PartyMallChatInputMenu chatInputMenu;

	@Override
	public void initIntent(Intent intent) {
		toChatUsername = intent.getStringExtra("userId");
		chatType = intent.getIntExtra("chatType", 1);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		// Title-bar back goes to the fragment, whereas the system back key goes to the input menu
		// in onBackPressed below.
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("客服").setBackListener(new BaseTitlebar.OnClickBackListener() {

			@Override
			public void onClickBack(View view) {
				chatFragment.onBackPressed();
			}
		}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_chat);
	}

	@Override
	public void initView() {
		chatInputMenu = (PartyMallChatInputMenu) findViewById(R.id.chatInputMenu);
		// This custom menu replaces the fragment's own one: text goes to sendTextMessage, the
		// image button opens the inherited upload dialog, and big emoji clicks are ignored.
		chatInputMenu.setChatInputMenuListener(new PartyMallChatInputMenu.ChatInputMenuListener() {

			@Override
			public void onSendBtnClicked(Editable content) {
				chatFragment.sendTextMessage(content);
			}

			@Override
			public void onImgBtnClicked() {
				dialogUpload.showDialog();
			}

			@Override
			public void onBigExpressionClicked(EaseEmojicon emojicon) {

			}
		});
	}

	@Override
	public void initData() {
		chatFragment = new EaseChatFragment();
		// pass parameters to chat fragment
		chatFragment.setArguments(getIntent().getExtras());
		chatFragment.setChatFragmentHelper(new EaseChatFragment.EaseChatFragmentHelper() {

			@Override
			public void registerOtherExtendMenuItem() {

			}

			@Override
			public void onSetMessageAttributes(TIMMessage message) {

			}

			@Override
			public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
				return null;
			}

			@Override
			public void onMessageBubbleLongClick(TIMMessage message) {

			}

			@Override
			public boolean onMessageBubbleClick(TIMMessage message) {
				return false;
			}

			@Override
			public boolean onExtendMenuItemClick(int itemId, View view) {
				return false;
			}

			@Override
			public void onEnterToChatDetails() {

			}

			@Override
			public void onAvatarLongClick(String username) {

			}

			@Override
			public void onAvatarClick(String username) {

			}

			@Override
			public void initTitleBar(EaseTitleBar titleBar) {
				// Hiding the built-in input_menu leaves PartyMallChatInputMenu as the only input.
				titleBar.setVisibility(View.GONE);
				chatFragment.getView().findViewById(R.id.input_menu).setVisibility(View.GONE);
			}
		});
		getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment, chatFragment).commit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 不同会话时关闭当前页面并重新打开
		String username = intent.getStringExtra("userId");
		// The same userId keeps the running screen. A different one finishes it and relaunches
		// with the new intent, so a fresh instance reads the new extras.
		if (TextUtils.equals(toChatUsername, username)) {
			super.onNewIntent(intent);
		} else {
			finish();
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		chatInputMenu.onBackPressed();
	}

	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		// Only the path is used; it is sent as an image message with false as the second argument.
		chatFragment.sendImageMessage(imagePath, false);
	}

	@Override
	public void getImageBitmap(Bitmap imageBitmap) {

	}
}
