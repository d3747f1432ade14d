/*
 * Tests the chat screen, each test starting the app's server and storing a session as the login
 * response's JSON, so the screen has its own user without a login screen. The first test sends a
 * text to a party with no stored contact and checks that nothing is listed and the no-friend tip
 * shows. The second runs the chat's load thread and records which thread each redraw of the
 * adapter comes from. The third posts a read receipt for a message the chat does not list and
 * counts how often the bus delivers that same object.
 */
package com.melmetec.tchats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;

import com.galretro.yunkangservice.R;
import com.melmetec.mstplib.message.MessageStatus;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.push.ReceiveMsgStatusChange;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.messagebus.UiMessageListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.Screen;
import server.AppServer;

/** The chat: a text to someone who is not a friend yet is not sent; the friend request is offered. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {

	@Test
	public void aTextToANonFriendOffersTheFriendRequestInstead() {
		AppServer.start();
		UserInfoManager.getInstance().saveSession(
				"{\"responseCode\":\"200\",\"data\":{\"userId\":9,\"phone\":\"13700000061\"}}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class);
		// Conversation 10 is the other party; this test stores no contact for user 10, so to the
		// chat they are not a friend.
		intent.putExtra("conversionId", 10L);
		intent.putExtra("conversName", "老王");
		intent.putExtra("isGroup", false);
		MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
		// Half a second passes on the app's clock so the screen's loading is done before the text
		// is typed.
		Screen.pass(500);

		chat.inputEditText.setText("你好");
		chat.sendButton.performClick();
		Screen.pass(500);

		// The list is still empty, so the text never reached it, and the input box is still on the
		// screen (it shows in the description as #et_sendmessage).
		assertEquals(0, chat.messageList.size());
		assertEquals(View.VISIBLE, chat.tipsLayout.getVisibility());
		assertEquals(chat.getString(R.string.nofriend), chat.tipsText.getText().toString());
		assertTrue(Screen.describe(chat).contains("#et_sendmessage"));
	}

	@Test
	public void theGroupNameFlagRedrawsTheChatOnTheUiThread() throws Exception {
		AppServer.start();
		UserInfoManager.getInstance().saveSession(
				"{\"responseCode\":\"200\",\"data\":{\"userId\":9,\"phone\":\"13700000061\"}}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class);
		intent.putExtra("conversionId", 10L);
		MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
		Screen.pass(500);
		// Collects the thread of every onChanged call, so the test can tell which thread notified
		// the adapter.
		final List<Thread> redrawn = new ArrayList<Thread>();
		chat.adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redrawn.add(Thread.currentThread());
			}
		});

		Thread load = new ChatInfoLoadThread(chat);
		load.start();
		// join makes the load thread finish before the checks; anything it posted to the main
		// looper then runs during Screen.pass.
		load.join();
		Screen.pass(100);

		// The load thread must not notify the adapter itself: the notify has to come from the
		// test's thread, which under Robolectric is the main looper's.
		assertFalse(redrawn.contains(load));
		assertTrue(redrawn.contains(Thread.currentThread()));
	}

	@Test
	public void aReadReceiptForAMessageNotListedIsPostedAgainOnlyOnce() {
		AppServer.start();
		UserInfoManager.getInstance().saveSession(
				"{\"responseCode\":\"200\",\"data\":{\"userId\":19,\"phone\":\"13700000062\"}}");
		ChatMessage received = new ChatMessage();
		received.setMsgId("m-listed");
		received.setCompanyID(19);
		received.setSenderID(20);
		received.setReceiverID(19);
		received.setMessageContent("你好");
		received.setMsgTime(String.valueOf(System.currentTimeMillis()));
		// One message from 20 to 19 is stored, so the chat with 20 opens with exactly one listed
		// item.
		DbHelperManager.getInstance().getContactDao().insertMessage(received);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class);
		intent.putExtra("conversionId", 20L);
		intent.putExtra("isGroup", false);
		MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
		Screen.pass(500);
		assertEquals(1, chat.messageList.size());

		// The receipt names m-other, which is not the one listed message m-listed.
		final ReceiveMsgStatusChange status = new ReceiveMsgStatusChange("m-other", MessageStatus.READ, null, "x");
		final int[] seen = {0};
		UiMessageListener counter = new UiMessageListener() {
			public void handleMessage(WiMessage message) {
				// Counts by identity, so only deliveries of this very object are counted, not
				// other messages on the bus.
				seen[0] += message == status ? 1 : 0;
			}
			public void setModelType(int modelType) {
			}
			public int getModelType() {
				return 0;
			}
		};
		MessageBus.getDefault().register(counter);
		MessageBus.getDefault().postMsgToUIModel(status);
		// Four seconds let any delayed repost of the receipt come due before the listener is
		// removed.
		Screen.pass(4000);
		MessageBus.getDefault().unRegister(counter);
		// Two deliveries: the test's own post and a single repost by the chat; a third would mean
		// the receipt keeps being posted.
		assertEquals(2, seen[0]);
	}
}
