/*
 * Tests the conversation list adapter's row binding and its static buildPreview summary. The first
 * test binds one chat with 120 unread and checks the title, the summary and the capped badge. It
 * then turns on do-not-disturb and rebinds into the same row to check that a dot replaces the
 * number. The second test calls buildPreview alone on one Conversation that it keeps changing, so
 * each setter alters what the next check sees.
 */
package com.melmetec.tchat.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetec.tchat.message.bean.Conversation;
import com.galretro.yunkangservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Message tab conversation list: name, last message summary, unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListAdapterTest {

    /**
     * Last message time is the current milliseconds; the tests use category 1 for the group and 0
     * for the single chats.
     */
    private static Conversation conversation(long id, String name, int category, String content, int contentType) {
        Conversation conversation = new Conversation();
        conversation.setConversationId(id);
        conversation.setConversationName(name);
        conversation.setCategory(category);
        conversation.setLastContent(content);
        conversation.setLastContentType(contentType);
        conversation.setLastMsgTime(String.valueOf(System.currentTimeMillis()));
        return conversation;
    }

    @Test
    public void rowShowsNameSummaryAndUnreadCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Conversation> conversations = new ArrayList<Conversation>();
        Conversation chat = conversation(42, "张三", 0, "你好", 0);
        // 120 is over 99, so the badge shows "99+" instead of the count.
        chat.setUnReadNum(120);
        conversations.add(chat);
        MessageListAdapter adapter = new MessageListAdapter(activity, conversations);
        ListView listView = new ListView(activity);
        adapter.setListView(listView);

        View row = adapter.getView(0, null, listView);
        assertEquals("张三", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The row shows this plain, non-JSON content unchanged.
        assertEquals("你好", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        TextView unread = (TextView) row.findViewById(R.id.tv_unread_count);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("99+", unread.getText().toString());

        // do-not-disturb: a dot instead of the number
        chat.setMessageDnd(1);
        // Passing the earlier row as convertView makes the adapter rebind that view. That is why
        // the old unread reference still points at the view being checked.
        row = adapter.getView(0, row, listView);
        assertEquals(View.GONE, unread.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon_red_point).getVisibility());
    }

    @Test
    public void summaryPutsDraftFirstAndNamesTheKindOfMessage() {
        // Type 2 with a fileName JSON shows as [语音], with the group sender's name and ": " before
        // it.
        Conversation group = conversation(7, "家庭群", 1, "{\"fileName\":\"a.amr\"}", 2);
        group.setLastSenderName("李四");
        assertEquals("李四: [语音]", MessageListAdapter.buildPreview(group).toString());

        // a text is stored as its JSON; an @ of me shows until the chat has shown it
        group.setAtMsgId("M1");
        // Switching to type 0 with a content field shows the text itself; the @ id set above adds
        // the [有人@我] prefix.
        group.setLastContentType(0);
        group.setLastContent("{\"content\":\"开会\"}");
        assertEquals("[有人@我]李四: 开会", MessageListAdapter.buildPreview(group).toString());
        // Once atIsShow is 1, the @ prefix is dropped and only the sender and text remain.
        group.setAtIsShow(1);
        assertEquals("李四: 开会", MessageListAdapter.buildPreview(group).toString());

        // A draft replaces the whole summary, sender name included, with [草稿] and the draft text.
        group.setDraftContent("明天见");
        assertEquals("[草稿]明天见", MessageListAdapter.buildPreview(group).toString());

        Conversation single = conversation(8, "王五", 0, "x", 1);
        single.setLastSenderName("王五");
        // In a single chat no sender name is put in front, and type 1 shows [图片] whatever the
        // stored content is.
        assertEquals("[图片]", MessageListAdapter.buildPreview(single).toString());
    }
}
