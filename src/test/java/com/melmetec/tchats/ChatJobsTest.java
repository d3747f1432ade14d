/*
 * Checks one-to-one chat between A and B on one emulated phone: sending, delivery after the peer's
 * login, the chat outliving a reopened database, contact names, clearing records, resending,
 * deleting and revoking. Before each test both accounts are created, logged in on the server and
 * made friends; tests log in through ChatUsers, which sets main, and the after-hook logs out
 * through ChatUsers whatever the test did. Many tests write a message straight into the logged-in
 * user's database and then drive the chat screen. Results are read from the chat's message list,
 * the database, and the IM server's count of messages kept for B while B stays logged out.
 */
package com.melmetec.tchats;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.chat.ChatMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import host.Screen;
import server.AppServer;
import server.MstpServer;

/** The chat: A writes to B, B reads it after logging in on the same phone, and both survive a restart. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	private AppServer server;
	private AppServer.Account a;
	private AppServer.Account b;
	/**
	 * The main screen of the user logged in by the last logIn.
	 */
	private ActivityController<SsMainActivity> main;

	@Before
	public void accounts() throws Exception {
		server = AppServer.start();
		mstpbase.BoundServices.register(RuntimeEnvironment.getApplication());
		a = server.createAccount("137" + (10000000 + (int) (System.nanoTime() % 80000000)));
		// Same phone scheme as A's, 137 and eight digits from the clock, taken a moment later.
		b = server.createAccount("137" + (10000000 + (int) (System.nanoTime() % 80000000)));
		// A asks B to be friends and B agrees, on their own phones
		server.login(a);
		server.login(b);
		// Every test starts with A and B as friends.
		ChatUsers.befriend(server, a, b);
	}

	private void logIn(AppServer.Account account, AppServer.Account friend) throws Exception {
		main = ChatUsers.logIn(server, account, friend);
	}

	private void logOut() throws Exception {
		// Unlike the other class's logOut, main is not cleared here.
		ChatUsers.logOut();
		main.pause().stop().destroy();
	}

	/** The IM's objects are the process's: each test's user signs out within its own application. */
	@After
	public void logOutLast() throws Exception {
		// Called whether or not the test already logged out.
		ChatUsers.logOut();
	}

	private MessageDetailActivity chatWith(AppServer.Account peer) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class);
		intent.putExtra("conversionId", (long) peer.userId);
		intent.putExtra("conversName", peer.phone);
		intent.putExtra("isGroup", false);
		return ChatUsers.openChat(intent);
	}

	/**
	 * Matches inside the raw content, which is JSON, and returns the first hit; -1 when none
	 * matches, which the deletion test asserts.
	 */
	private static int indexOf(List<ChatMessage> messages, String text) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMessageContent().contains(text)) {
				return i;
			}
		}
		return -1;
	}

	private com.melmetec.tchat.message.bean.Conversation conversationWith(AppServer.Account peer) {
		List<com.melmetec.tchat.message.bean.Conversation> list = DbHelperManager.getInstance().getContactDao()
				.getConversations((int) UserInfoManager.getInstance().getUserId());
		for (int i = 0; list != null && i < list.size(); i++) {
			if (list.get(i).getConversationId() == peer.userId) {
				return list.get(i);
			}
		}
		return null;
	}

	@Test
	public void aTextReachesThePeersConversationListAndChatAndSurvivesARestart() throws Exception {
		logIn(a, b);
		final MessageDetailActivity chat = chatWith(b);
		// after B's notice that the friend request was agreed
		final int shown = chat.messageList.size();
		// an empty text is not sent
		chat.inputEditText.setText("");
		// Tapping send with an empty text must add no row.
		chat.sendButton.performClick();
		Screen.pass(200);
		assertEquals(shown, chat.messageList.size());

		// B's IM id is looked up from B's user id as a string.
		final String bMstpId = MstpServer.get().mstpIdOf(String.valueOf(b.userId));
		// B is logged out: the IM server keeps what reaches B (the friend request first)
		final int kept = MstpServer.get().keptCount(bMstpId);
		chat.inputEditText.setText("你好，乙");
		chat.sendButton.performClick();
		// Waits for three things together: one more message kept for B, a sent row in the chat,
		// and that row at status 2.
		runUntil("the text sent and kept for the user logged out",
				() -> MstpServer.get().keptCount(bMstpId) == kept + 1 && sent(chat) != null
				&& sent(chat).getMsgStatus() == 2);
		// One row more than the friend notice alone.
		assertEquals(shown + 1, chat.messageList.size());
		ChatMessage sent = sent(chat);
		assertEquals(2, sent.getMsgStatus());
		assertEquals(kept + 1, MstpServer.get().keptCount(bMstpId));
		// The input is cleared after a send.
		assertEquals("", chat.inputEditText.getText().toString());
		chat.finish();
		Screen.pass(200);
		logOut();

		// B logs in on this phone: the message waits in the conversation list, unread
		logIn(b, a);
		// A kept count of 0 means the IM server has handed everything to B.
		runUntil("the kept text delivered and listed",
				() -> MstpServer.get().keptCount(bMstpId) == 0 && conversationWith(a) != null);
		// Just the one text is unread for B.
		assertEquals(1, conversationWith(a).getUnReadNum());
		main.get().findViewById(com.galretro.yunkangservice.R.id.main_tab_message).performClick();
		Screen.pass(200);
		android.widget.ListView list = (android.widget.ListView) main.get()
				.findViewById(com.galretro.yunkangservice.R.id.mListViewNews);
		runUntil("the conversation listed", () -> list.getAdapter() != null && list.getAdapter().getCount() != 0);
		assertEquals(1, list.getAdapter().getCount());
		// opened from the list
		list.performItemClick(null, 0, 0);
		MessageDetailActivity read = (MessageDetailActivity) Screen.next(main.get());
		Screen.pass(300);
		assertEquals(1, read.messageList.size());
		assertTrue(read.messageList.get(0).getMessageContent().contains("你好，乙"));
		read.finish();
		Screen.pass(200);

		// a restart: the database is opened again and still holds the chat
		DbHelperManager.getInstance().closeDb();
		// Reopened for B, so conversationWith, which reads the current user's id, looks in B's
		// data.
		DbHelperManager.getInstance().initDb(String.valueOf(b.userId), "");
		assertTrue(conversationWith(a) != null);
		// A new chat screen loads its one message from the reopened database.
		assertEquals(1, chatWith(a).messageList.size());
	}

	@Test
	public void aFriendTextedKeepsItsNameInTheConversationList() throws Exception {
		// The nickname is set before logIn, so A's contact data for B carries it.
		b.nickName = "乙乙";
		logIn(a, b);
		// Waits until A's stored contact for B has the name, so the list can show it.
		runUntil("the friend's name in the database",
				() -> DbHelperManager.getInstance().getMessageDao().getContactBase(a.userId, b.userId) != null
				&& "乙乙".equals(DbHelperManager.getInstance().getMessageDao().getContactBase(a.userId, b.userId).getuName()));
		final MessageDetailActivity chat = chatWith(b);
		chat.inputEditText.setText("你好");
		chat.sendButton.performClick();
		runUntil("the text sent", () -> sent(chat) != null && sent(chat).getMsgStatus() == 2);
		assertEquals(2, sent(chat).getMsgStatus());
		chat.finish();
		Screen.pass(200);

		main.get().findViewById(com.galretro.yunkangservice.R.id.main_tab_message).performClick();
		Screen.pass(200);
		final android.widget.ListView list = (android.widget.ListView) main.get()
				.findViewById(com.galretro.yunkangservice.R.id.mListViewNews);
		runUntil("the conversation listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		android.view.View row = list.getAdapter().getView(0, null, list);
		// The row's title is the nickname, not the phone.
		assertEquals("乙乙", ((android.widget.TextView) row.findViewById(com.galretro.yunkangservice.R.id.tv_title)).getText().toString());
		// Sending did not replace the stored name.
		assertEquals("乙乙", DbHelperManager.getInstance().getMessageDao().getContactBase(a.userId, b.userId).getuName());
	}

	@Test
	public void clearingTheChatRecordsInChatSettingsEmptiesTheChat() throws Exception {
		logIn(a, b);
		// A received text written straight into A's database.
		ChatMessage received = new ChatMessage();
		received.setMsgId("m-" + System.nanoTime());
		received.setCompanyID(a.userId);
		received.setIsSend(0);
		received.setSenderID(b.userId);
		received.setReceiverID(a.userId);
		received.setMessageType(0);
		received.setMessageContentType(0);
		received.setMessageContent("{\"content\":\"在吗\"}");
		received.setMsgTime(String.valueOf(System.currentTimeMillis()));
		DbHelperManager.getInstance().getContactDao().insertMessage(received);
		// B's notice that the friend request was agreed may come before or after it
		assertTrue(indexOf(chatWith(b).messageList, "在吗") >= 0);

		// Built with no extras.
		ChatSetingActivity settings = Robolectric.buildActivity(ChatSetingActivity.class).setup().get();
		settings.findViewById(com.galretro.yunkangservice.R.id.layout_clear_record).performClick();
		// The clear action asks first; its popup's OK confirms it.
		com.melmetec.tchat.view.PopupManager.getInstance().getPopupWindow().getContentView()
				.findViewById(com.galretro.yunkangservice.R.id.rOk).performClick();
		Screen.pass(300);

		// A fresh chat loaded from the database has no rows at all, not even the friend notice.
		assertEquals(0, chatWith(b).messageList.size());
	}

	@Test
	public void aFailedTextIsSentAgainWhenItsFailureMarkIsTappedAndConfirmed() throws Exception {
		logIn(a, b);
		ChatMessage failed = new ChatMessage();
		failed.setMsgId("f-" + System.nanoTime());
		failed.setCompanyID(a.userId);
		failed.setIsSend(1);
		// Status 3 stands for a failed send, which puts the failure mark on the row.
		failed.setMsgStatus(3);
		failed.setSenderID(a.userId);
		failed.setReceiverID(b.userId);
		failed.setMessageType(0);
		failed.setMessageContentType(0);
		failed.setMessageContent("{\"content\":\"再发一次\"}");
		failed.setMsgTime(String.valueOf(System.currentTimeMillis()));
		DbHelperManager.getInstance().getContactDao().insertMessage(failed);
		final MessageDetailActivity chat = chatWith(b);
		assertTrue(indexOf(chat.messageList, "再发一次") >= 0);
		final String bMstpId = MstpServer.get().mstpIdOf(String.valueOf(b.userId));
		final int kept = MstpServer.get().keptCount(bMstpId);

		// Tapping the mark asks whether to send again; the popup's OK confirms it.
		chat.findViewById(com.galretro.yunkangservice.R.id.right_send_failure).performClick();
		Screen.pass(600);
		com.melmetec.tchat.view.PopupManager.getInstance().getPopupWindow().getContentView()
				.findViewById(com.galretro.yunkangservice.R.id.rOk).performClick();
		// B is logged out, so a resend shows as one more message kept for B.
		runUntil("the text kept for the user logged out", () -> MstpServer.get().keptCount(bMstpId) == kept + 1);

		assertEquals(kept + 1, MstpServer.get().keptCount(bMstpId));
		Screen.pass(300);
		// sent again in its own row, not as a new one
		assertEquals(1, chat.messageList.stream().filter(m -> m.getMessageContent().contains("再发一次")).count());
	}

	@Test
	public void aFailedPrivateTextIsSentAgainPrivateWhileTheChatIsInPlainMode() throws Exception {
		logIn(a, b);
		ChatMessage failed = new ChatMessage();
		failed.setMsgId("p-" + System.nanoTime());
		failed.setCompanyID(a.userId);
		failed.setIsSend(1);
		failed.setMsgStatus(3);
		// Encrypt method 1 is what this class treats as private.
		failed.setEncryptMethod(1);
		failed.setSenderID(a.userId);
		failed.setReceiverID(b.userId);
		failed.setMessageType(0);
		failed.setMessageContentType(0);
		failed.setMessageContent("{\"content\":\"只给乙看\"}");
		failed.setMsgTime(String.valueOf(System.currentTimeMillis()));
		DbHelperManager.getInstance().getContactDao().insertMessage(failed);
		final MessageDetailActivity chat = chatWith(b);
		// The chat itself is in mode 0, plain.
		assertEquals(0, chat.getAudioMode());
		final String bMstpId = MstpServer.get().mstpIdOf(String.valueOf(b.userId));
		final int kept = MstpServer.get().keptCount(bMstpId);

		chat.findViewById(com.galretro.yunkangservice.R.id.right_send_failure).performClick();
		Screen.pass(600);
		com.melmetec.tchat.view.PopupManager.getInstance().getPopupWindow().getContentView()
				.findViewById(com.galretro.yunkangservice.R.id.rOk).performClick();
		runUntil("the text kept for the user logged out", () -> MstpServer.get().keptCount(bMstpId) == kept + 1);

		// The resent row keeps its own method 1 and the chat stays at 0, so a resend follows the
		// message, not the chat's mode.
		assertEquals(1, chat.messageList.get(indexOf(chat.messageList, "只给乙看")).getEncryptMethod());
		assertEquals(0, chat.getAudioMode());
	}

	@Test
	public void aLongPressDeletesAMessageFromTheChatAndTheDatabase() throws Exception {
		logIn(a, b);
		ChatMessage received = new ChatMessage();
		received.setMsgId("d-" + System.nanoTime());
		received.setCompanyID(a.userId);
		received.setIsSend(0);
		received.setSenderID(b.userId);
		received.setReceiverID(a.userId);
		received.setMessageType(0);
		received.setMessageContentType(0);
		received.setMessageContent("{\"content\":\"删掉我\"}");
		received.setMsgTime(String.valueOf(System.currentTimeMillis()));
		DbHelperManager.getInstance().getContactDao().insertMessage(received);
		MessageDetailActivity chat = chatWith(b);
		// B's notice that the friend request was agreed may come before or after it
		for (int i = chat.messageListView.getChildCount() - 1; i >= 0; i--) {
			android.view.View text = chat.messageListView.getChildAt(i)
					.findViewById(com.galretro.yunkangservice.R.id.left_tv_chatcontent);
			// The instanceof check also skips rows without a left bubble, where findViewById
			// returns null.
			if (text instanceof android.widget.TextView && ((android.widget.TextView) text).getText().toString().contains("删掉我")) {
				text.performLongClick();
				break;
			}
		}
		Screen.pass(700);
		android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow();
		// The menu item tagged 4 is the one that deletes.
		menu.getContentView().findViewWithTag(4).performClick();
		// The deletion is confirmed in a dialog.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.galretro.yunkangservice.R.id.rOk)
				.performClick();
		Screen.pass(600);

		// Read from the adapter, which feeds the screen; the next check loads a fresh chat from
		// the database.
		List<ChatMessage> rows = new java.util.ArrayList<ChatMessage>();
		for (int i = 0; i < chat.adapter.getCount(); i++) {
			rows.add((ChatMessage) chat.adapter.getItem(i));
		}
		assertEquals(-1, indexOf(rows, "删掉我"));
		assertEquals(-1, indexOf(chatWith(b).messageList, "删掉我"));
	}

	@Test
	public void aSentTextIsRevokedFromItsLongPressMenu() throws Exception {
		logIn(a, b);
		final MessageDetailActivity chat = chatWith(b);
		chat.inputEditText.setText("说错了");
		chat.sendButton.performClick();
		runUntil("the text sent", () -> sent(chat) != null && sent(chat).getMsgStatus() == 2);
		// Gives the send time to settle before the long-press.
		Screen.pass(1500);

		chat.findViewById(com.galretro.yunkangservice.R.id.right_tv_chatcontent).performLongClick();
		Screen.pass(700);
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewWithTag(5).performClick();
		// Waits for any change from 2, then requires exactly 6.
		runUntil("the text revoked", () -> sent(chat).getMsgStatus() != 2);
		Screen.pass(300);

		assertEquals(6, sent(chat).getMsgStatus());
		// The revoked row is shown with the localized withdrawal text.
		assertTrue(Screen.describe(chat).contains(chat.getString(com.galretro.yunkangservice.R.string.message_withdrawal)));
	}

	/** The text A sent in the chat, if it is listed. */
	private static ChatMessage sent(MessageDetailActivity chat) {
		// Returns the first row A sent, from a copy of the list; null before any is listed.
		for (ChatMessage message : new ArrayList<ChatMessage>(chat.messageList)) {
			if (message.getIsSend() == 1) {
				return message;
			}
		}
		return null;
	}
}
