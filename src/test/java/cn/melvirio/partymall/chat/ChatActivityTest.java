/*
 * Tests the customer-service chat opened through ChatActivity.navToKefu from a plain host
 * activity, and the rows its message list shows. navToKefu either starts ChatActivity with the
 * KeFu id as userId or refuses with a toast; the tests build the started intent into a live
 * ChatActivity. Messages are sent through the input views or delivered as if received through
 * TIMManager.deliver, and each check renders the list's last row through the adapter to see which
 * row class was chosen.
 */
package cn.melvirio.partymall.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.adapter.EaseMessageAdapter;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowCall;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowCard;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowImage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowRecall;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** The screen that calls navToKefu (the goods detail's chat button) */
    private Activity host;

    @Before
    public void setUp() {
        TestSupport.reset();
        // A bare Activity serves as host so the intent navToKefu starts can be read off its
        // shadow.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** navToKefu as the goods detail calls it, then the chat it starts. */
    private ChatActivity openKefuChat() {
        ChatActivity.navToKefu(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ChatActivity.KeFu, intent.getStringExtra("userId"));
        // Robolectric only records started activities, so the intent is built into a live
        // ChatActivity here.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** The row the message list shows for its last message. */
    private View lastRow(Activity activity) {
        ListView list = activity.findViewById(R.id.message_list);
        // getView with a null convertView builds a fresh row, so its class shows which chat row
        // type the adapter chose for that message.
        return list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    /**
     * The kind goes in the description and the payload as UTF-8 bytes, the form these tests expect
     * to become recall, call or card rows.
     */
    private static TIMMessage custom(String kind, String data) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setDesc(kind);
        elem.setData(data.getBytes(StandardCharsets.UTF_8));
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return message;
    }

    @Test
    public void kefuChatSendsTextAndPickedImage() throws Exception {
        TestSupport.login("1");
        ChatActivity activity = openKefuChat();
        // Opening the chat logged the IM client in with the user's chat id, user1 for user 1.
        assertEquals("user1", TIMManager.getInstance().getLoginUser());
        // This chat hides the title bar and the default input menu.
        assertEquals(View.GONE, activity.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.input_menu).getVisibility());

        EditText input = activity.findViewById(R.id.et_sendmessage);
        input.setText("请问有现货吗");
        activity.findViewById(R.id.btn_send).performClick();
        // Sending clears the input and appends a text row with the same words.
        assertEquals("", input.getText().toString());
        View row = lastRow(activity);
        assertTrue(row instanceof EaseChatRowText);
        assertEquals("请问有现货吗", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());

        // the image button opens the upload dialog; the camera's shot is sent, then the album's answer
        activity.findViewById(R.id.btn_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload_camera).performClick();
        // The camera result hands back a Bitmap in the data extra, which is sent as an image
        // message.
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        assertTrue(lastRow(activity) instanceof EaseChatRowImage);
        // The album path reads a real image file, so a 40x30 PNG is written to a temp file and
        // handed back as a file Uri.
        File image = File.createTempFile("chat", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        activity.findViewById(R.id.btn_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        row = lastRow(activity);
        assertTrue(row instanceof EaseChatRowImage);
        // A drawable on the row shows the picked file was decoded and displayed.
        assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void kefuChatRefusals() {
        // no login: no chat account to log in to IM with
        ChatActivity.navToKefu(host);
        // Without a logged-in user navToKefu shows this toast and starts nothing.
        assertEquals("连接服务失败，请稍后再试！", TestSupport.latestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        TestSupport.login("1");
        ChatActivity.navToKefu(host);
        // This started intent is drained so the following assertNull sees only what navToChat
        // starts.
        shadowOf(host).getNextStartedActivity();
        // The logged-in user's own chat id is user1, so chatting with it is refused.
        ChatActivity.navToChat(host, "user1", 1);
        assertEquals(host.getString(R.string.Cant_chat_with_yourself), TestSupport.latestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void recallCallAndCardMessagesGetTheirPresentersRows() {
        TestSupport.login("1");
        ChatActivity activity = openKefuChat();
        // An empty recall from KeFu is shown with the sender's nickname from the profile provider,
        // here 客服.
        TIMManager.getInstance().deliver(ChatActivity.KeFu, custom(EaseMessageAdapter.MESSAGE_TYPE_RECALL, ""));
        View row = lastRow(activity);
        assertTrue(row instanceof EaseChatRowRecall);
        assertEquals("客服撤回了一条消息", ((TextView) row.findViewById(R.id.text_content)).getText().toString());

        TIMManager.getInstance().deliver(ChatActivity.KeFu, custom(EaseMessageAdapter.MESSAGE_TYPE_CALL, "00:30"));
        row = lastRow(activity);
        assertTrue(row instanceof EaseChatRowCall);
        // Call rows show the payload, the duration text, after the [语音通话] prefix.
        assertEquals("[语音通话] 00:30", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());

        // A card's payload is the id of the user it shows; the row displays that user's nickname.
        TIMManager.getInstance().deliver(ChatActivity.KeFu, custom(EaseMessageAdapter.MESSAGE_TYPE_CARD, ChatActivity.KeFu));
        assertTrue(lastRow(activity) instanceof EaseChatRowCard);
        assertEquals("[个人名片] 客服", ((TextView) lastRow(activity).findViewById(R.id.tv_chatcontent)).getText().toString());

        // another user's message stays out of this chat
        ListView list = activity.findViewById(R.id.message_list);
        int count = list.getCount();
        TIMMessage other = new TIMMessage();
        other.addElement(new TIMTextElem());
        // Delivered to user2's conversation, the message must not change this chat's row count.
        TIMManager.getInstance().deliver("user2", other);
        assertEquals(count, list.getCount());

        // opened again (already logged in), the chat lists the conversation
        assertTrue(lastRow(openKefuChat()) instanceof EaseChatRowCard);
    }
}
