package com.melmetec.tchat.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.view.EmojiFormatter;
import com.galretro.yunkangservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat view: received text on the left, sent text on the right, a withdrawn message as a centred
 * line.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailAdapterTest {

    private static ChatMessage text(String msgId, boolean sent, String content, int status) {
        ChatMessage message = new ChatMessage();
        message.setMsgId(msgId);
        message.setIsSend(sent ? 1 : 0);
        message.setMessageType(ChatMessageForNetwork.MSG_TYPE_P2P);
        message.setMessageContentType(0);
        ChatMessageForNetwork.TextContent body = new ChatMessageForNetwork.TextContent();
        body.setContent(content);
        message.setMessageContent(body.toJson());
        message.setSenderID(sent ? 1 : 2);
        message.setReceiverID(sent ? 2 : 1);
        message.setMsgStatus(status);
        message.setMsgTime("20240101 10:00:00");
        return message;
    }

    @Test
    public void showsEachMessageOnItsSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        messages.add(text("m1", false, "你好", 2));
        messages.add(text("m2", true, "在的", 2));
        messages.add(text("m3", false, "撤回的话", 6));
        MessageDetailAdapter adapter = new MessageDetailAdapter(activity, messages, new EmojiFormatter(activity), 2, false, null);
        ListView listView = new ListView(activity);
        adapter.setListView(listView);

        View received = adapter.getView(0, null, listView);
        assertEquals("你好", ((TextView) received.findViewById(R.id.left_tv_chatcontent)).getText().toString());
        assertEquals(View.GONE, received.findViewById(R.id.centerLayout).getVisibility());

        View sent = adapter.getView(1, null, listView);
        assertEquals("在的", ((TextView) sent.findViewById(R.id.right_tv_chatcontent)).getText().toString());

        View withdrawn = adapter.getView(2, null, listView);
        assertEquals(View.VISIBLE, withdrawn.findViewById(R.id.centerLayout).getVisibility());
    }
}
