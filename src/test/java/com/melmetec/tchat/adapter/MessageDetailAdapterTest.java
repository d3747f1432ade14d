/*
 * Tests the chat detail adapter by building ChatMessage rows with one helper, binding them to a
 * ListView and reading the views it inflates. Received text lands in the left views and sent text
 * in the right ones. Status 6 and content type 6 each show the centred line. A call invitation of
 * content type 30 starts the detail screen with its call id when tapped. A paused voice task that
 * the test puts in taskMap, under a key from joinNameAndText, resumes when the listener fires.
 * Every adapter is built with the same trailing arguments: 2, false, null.
 */
package com.melmetec.tchat.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.transfer.AudioPlayTask;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchat.view.EmojiFormatter;
import com.melmetec.tchats.appointcall.SsAppointCallDetailActivity;
import com.galretro.yunkangservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat view: received text on the left, sent text on the right, a withdrawn message as a centred
 * line.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailAdapterTest {

    /**
     * Sets isSend 1 or 0, and sender and receiver ids 1 and 2 swapped by direction. It wraps the
     * text in TextContent JSON with content type 0 and the same msgTime for every message. Status
     * is passed through: 2 for normal rows and 6 for the withdrawn one.
     */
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
        // Status 6 marks this received message as withdrawn, so its row shows the centred line.
        messages.add(text("m3", false, "撤回的话", 6));
        MessageDetailAdapter adapter = new MessageDetailAdapter(activity, messages, new EmojiFormatter(activity), 2, false, null);
        ListView listView = new ListView(activity);
        adapter.setListView(listView);

        View received = adapter.getView(0, null, listView);
        assertEquals("你好", ((TextView) received.findViewById(R.id.left_tv_chatcontent)).getText().toString());
        // A normal received row keeps the centre layout GONE.
        assertEquals(View.GONE, received.findViewById(R.id.centerLayout).getVisibility());

        View sent = adapter.getView(1, null, listView);
        assertEquals("在的", ((TextView) sent.findViewById(R.id.right_tv_chatcontent)).getText().toString());

        View withdrawn = adapter.getView(2, null, listView);
        assertEquals(View.VISIBLE, withdrawn.findViewById(R.id.centerLayout).getVisibility());
    }

    @Test
    public void aReceivedScreenshotNoticeShowsItsLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMessage notice = text("m5", false, "", 2);
        // Content type 6 with empty text is the screenshot notice.
        notice.setMessageContentType(6);
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        messages.add(notice);
        MessageDetailAdapter adapter = new MessageDetailAdapter(activity, messages, new EmojiFormatter(activity), 2, false, null);
        ListView listView = new ListView(activity);
        adapter.setListView(listView);

        View row = adapter.getView(0, null, listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.centerLayout).getVisibility());
        // The centred text comes from the screenshots_msg string resource, not from the message,
        // whose content is empty.
        assertEquals(activity.getString(R.string.screenshots_msg),
                ((TextView) row.findViewById(R.id.mWithdraw)).getText().toString());
    }

    @Test
    public void aTapOnAReceivedCallInvitationOpensItsDetail() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a group chat's member gets the invitation in this row as well
        ChatMessage invitation = text("m4", false, "", 2);
        // Content type 30 is the call invitation, and its body is replaced by AppointContent JSON
        // holding id c7.
        invitation.setMessageContentType(30);
        ChatMessageForNetwork.AppointContent content = new ChatMessageForNetwork.AppointContent();
        content.setAppointCallID("c7");
        content.setAppointCallTime("2024-01-01 12:00:00");
        content.setAppointCallTitle("Checkup");
        invitation.setMessageContent(WiJsonTools.bean2Json(content));
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        messages.add(invitation);
        MessageDetailAdapter adapter = new MessageDetailAdapter(activity, messages, new EmojiFormatter(activity), 2, false, null);
        ListView listView = new ListView(activity);
        adapter.setListView(listView);

        // a tap on the invitation's topic goes to the nearest view around it that takes taps
        View tapped = adapter.getView(0, null, listView).findViewById(R.id.left_tv_apponitcontent_title);
        // Walks up the parent chain to the first view with a click listener. If none is found,
        // tapped ends null and performClick throws, which fails the test.
        while (tapped != null && !tapped.hasOnClickListeners()) {
            tapped = tapped.getParent() instanceof View ? (View) tapped.getParent() : null;
        }
        tapped.performClick();

        // getNextStartedActivity returns the intent the click started, so its component class and
        // call-id extra can be checked.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SsAppointCallDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("c7", opened.getStringExtra(SsAppointCallDetailActivity.APPOINTCALL_ID_EXTRA));
    }

    @Test
    public void aTapOnAPausedVoiceMessageResumesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        // A sent message with empty text; only its position 0 and the matching task-map key matter
        // here.
        messages.add(text("m6", true, "", 2));
        MessageDetailAdapter adapter = new MessageDetailAdapter(activity, messages, new EmojiFormatter(activity), 2, false, null);
        String file = new File(activity.getFilesDir(), "voice.amr").getPath();
        // Registers a 1000 ms duration and no preparation delay for this path, so Robolectric's
        // MediaPlayer shadow can play a file that was never written.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioPlayTask task = new AudioPlayTask(activity);
        // play then pause leaves the task paused before the tap.
        task.play(file, "");
        task.pause();
        // The key joins the file path with the same time string the helper gives every message, so
        // it lines up with message m6.
        adapter.taskMap.put(adapter.joinNameAndText(file, "20240101 10:00:00"), task);

        // The listener for this file at position 0 is fired directly through onClick, not through
        // a view.
        new MessageActionListener(adapter, file, 0, null, null).onClick();

        // The same task object that was paused before is now in STATE_PLAYING.
        assertEquals(AudioPlayTask.STATE_PLAYING, task.getState());
    }
}
