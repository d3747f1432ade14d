/*
 * Drives the app's chat screens under Robolectric against the AppServer and MstpServer test
 * servers, checking what happens to messages between two or three accounts that take turns on one
 * emulated phone. Before each test, fresh accounts A and B are created and made friends. Each test
 * then alternates logIn and logOut: one user sends while the other is away, the IM server holds
 * the message, and the other user's next login delivers it. The field main holds the current main
 * activity. Steps wait on conditions through runUntil, with Screen.pass giving the UI time where
 * no condition is checked.
 */
package com.melmetec.tchats;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.communication.CommunicationSDK;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.request.CreateGroupRequest;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.Conversation;
import com.melmetec.tchat.message.chat.ChatMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import host.Screen;
import server.AppServer;
import server.GroupRoutes;
import server.MstpServer;

/** What is done to a message between two users: burn after reading, forward, read receipts, pin, do-not-disturb, notify. */
@RunWith(RobolectricTestRunner.class)
public class ChatActionsTest {

	/**
	 * Started anew before each test; accounts, server logins and friendships all go through it.
	 */
	private AppServer server;
	private AppServer.Account a;
	private AppServer.Account b;
	/**
	 * The main screen of whoever is logged in; null before the first logIn and after each logOut,
	 * which is how logOutLast knows whether a logout is still due.
	 */
	private ActivityController<SsMainActivity> main;

	@Before
	public void accounts() throws Exception {
		server = AppServer.start();
		mstpbase.BoundServices.register(RuntimeEnvironment.getApplication());
		a = account();
		b = account();
		// Every test starts with A and B as friends; a test that needs a third account creates and
		// befriends it itself.
		befriend(a, b);
	}

	private AppServer.Account account() throws Exception {
		// Builds an 11-digit phone from the clock: for nanoTime 1234567890123, the remainder mod
		// 80000000 is 7890123, plus 10000000 gives 17890123, so the phone is "13717890123".
		AppServer.Account account = server.createAccount("137" + (10000000 + (int) (System.nanoTime() % 80000000)));
		server.login(account);
		return account;
	}

	private void befriend(AppServer.Account asking, AppServer.Account agreeing) throws Exception {
		ChatUsers.befriend(server, asking, agreeing);
	}

	private void logIn(AppServer.Account account, AppServer.Account... friends) throws Exception {
		// Overwrites main, so a previous user must already be logged out or its activity is never
		// destroyed.
		main = ChatUsers.logIn(server, account, friends);
	}

	private void logOut() throws Exception {
		ChatUsers.closeChats();
		UserInfoManager.getInstance().logoutToActivity(main.get());
		// Waiting for the IM client to become null keeps the next login from meeting the old
		// connection, which belongs to the process.
		runUntil("the IM client gone", () -> CommunicationSDK.getInstance().getMstpClient() == null);
		main.pause().stop().destroy();
		// Cleared so logOutLast does not log out a second time.
		main = null;
	}

	/** The IM connection is the process's: the next test's user gets a fresh one. */
	@After
	public void logOutLast() throws Exception {
		// A test that ends logged out leaves main null, so nothing is left to do.
		if (main != null) {
			logOut();
		}
	}

	private MessageDetailActivity chatWith(AppServer.Account peer) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class);
		// The chat is keyed by the peer's user id, widened to long; the name extra carries the
		// phone number.
		intent.putExtra("conversionId", (long) peer.userId);
		intent.putExtra("conversName", peer.phone);
		intent.putExtra("isGroup", false);
		return ChatUsers.openChat(intent);
	}

	/** A sends a text to B from the chat and logs out; the IM server keeps it for B. */
	private ChatMessage sendAndLogOut(final MessageDetailActivity chat, String text) throws Exception {
		chat.inputEditText.setText(text);
		chat.sendButton.performClick();
		// Polls until the newest row in the chat reaches status 2, the status this class waits on
		// as sent, before reading it back.
		runUntil("the last message sent",
				() -> !chat.messageList.isEmpty() && chat.messageList.get(chat.messageList.size() - 1).getMsgStatus() == 2);
		ChatMessage sent = chat.messageList.get(chat.messageList.size() - 1);
		assertEquals(2, sent.getMsgStatus());
		// The chat is finished and given time to close before logout, so A's session ends with the
		// text already handed to the IM server for B.
		chat.finish();
		Screen.pass(200);
		logOut();
		return sent;
	}

	private Conversation conversationWith(AppServer.Account peer) {
		// Reads the conversations of whoever is logged in at the moment of the call, so the same
		// peer gives different answers after each logIn; null until the row exists, which callers
		// poll for.
		List<Conversation> list = DbHelperManager.getInstance().getContactDao()
				.getConversations((int) UserInfoManager.getInstance().getUserId());
		// A null list is treated as empty.
		for (int i = 0; list != null && i < list.size(); i++) {
			if (list.get(i).getConversationId() == peer.userId) {
				return list.get(i);
			}
		}
		return null;
	}

	/** The chat's message with this id. */
	private static ChatMessage find(MessageDetailActivity chat, String msgId) {
		// Iterates a copy, so the chat's own list can change while the test polls it; null when no
		// row has the id.
		for (ChatMessage message : new ArrayList<ChatMessage>(chat.messageList)) {
			if (msgId.equals(message.getMsgId())) {
				return message;
			}
		}
		return null;
	}

	/** A message from the peer, as the IM service stores it. */
	private static void received(AppServer.Account peer, AppServer.Account self, String text, long time) {
		ChatMessage message = new ChatMessage();
		// The nanoTime suffix keeps ids apart between calls.
		message.setMsgId("r-" + System.nanoTime());
		// Company and receiver ids are self's, so self must be the user logged in for the row to
		// show in that user's chats.
		message.setCompanyID(self.userId);
		message.setIsSend(0);
		message.setSenderID(peer.userId);
		message.setReceiverID(self.userId);
		message.setMessageType(0);
		message.setMessageContentType(0);
		// The text goes into a JSON content field as is, so it must hold no quote or backslash.
		message.setMessageContent("{\"content\":\"" + text + "\"}");
		// Millisecond time as a string; callers pass earlier times to order rows, such as now
		// minus 60000 for an older message.
		message.setMsgTime(String.valueOf(time));
		// Written straight to the database, so the IM server never sees it and no notification is
		// raised.
		DbHelperManager.getInstance().getContactDao().insertMessage(message);
	}

	/** The conversation list of the main screen's message tab, once it has its rows. */
	private android.widget.ListView conversationList(int rows) throws Exception {
		// Switches to the message tab so its list gets built.
		main.get().findViewById(com.galretro.yunkangservice.R.id.main_tab_message).performClick();
		Screen.pass(200);
		android.widget.ListView list = (android.widget.ListView) main.get()
				.findViewById(com.galretro.yunkangservice.R.id.mListViewNews);
		// Waits for exactly rows items; a different count keeps the condition false until runUntil
		// gives up.
		runUntil("the conversations listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		assertEquals(rows, list.getAdapter().getCount());
		return list;
	}

	private android.view.View row(android.widget.ListView list, int position) {
		// Builds a fresh row view from the adapter, so a row can be checked without the list
		// having laid it out.
		return list.getAdapter().getView(position, null, list);
	}

	private static List<android.app.Notification> notifications() {
		android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// The shadow lists the notifications currently posted in this application.
		return Shadows.shadowOf(manager).getAllNotifications();
	}

	@Test
	public void aReceivedMessageRaisesANotificationAndTheUnreadCount() throws Exception {
		logIn(a, b);
		sendAndLogOut(chatWith(b), "有空吗");

		// B's login receives the text A left at the IM server.
		logIn(b, a);
		runUntil("the conversation and its notification",
				() -> conversationWith(a) != null && !notifications().isEmpty());
		assertEquals(1, notifications().size());
		android.app.Notification notification = notifications().get(0);
		assertTrue(String.valueOf(notification.tickerText).contains("有空吗"));
		// the notification opens the chat with A
		Intent open = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(a.userId, open.getLongExtra("conversionId", 0));
		// the message tab shows the count (and clears the notification)
		android.widget.TextView unread = (android.widget.TextView) row(conversationList(1), 0)
				.findViewById(com.galretro.yunkangservice.R.id.tv_unread_count);
		assertEquals("1", unread.getText().toString());
	}

	@Test
	public void aBurnAfterReadingTextBurnsOnceTheReceiverHasReadIt() throws Exception {
		logIn(a, b);
		MessageDetailActivity chat = chatWith(b);
		// the mode switch beside the input: normal, then burn after reading
		chat.findViewById(com.galretro.yunkangservice.R.id.rmodeSwitchtools).performClick();
		ChatMessage sent = sendAndLogOut(chat, "看完就烧");
		// The mode switch was clicked once before sending, so the sent text carries the burn flag.
		assertTrue(sent.isFireMsg());

		logIn(b, a);
		runUntil("the conversation listed", () -> conversationWith(a) != null);
		final MessageDetailActivity read = chatWith(a);
		assertEquals(1, read.messageList.size());
		assertTrue(Screen.describe(read).contains("看完就烧"));
		// ten seconds to read it, then it burns
		runUntil("the message burnt", () -> read.messageList.get(0).getIsFired() == 3);
		assertEquals(3, read.messageList.get(0).getIsFired());
		// Gives the chat time to redraw once the state changes, before checking that the text is
		// gone from the screen.
		Screen.pass(300);
		assertFalse(Screen.describe(read).contains("看完就烧"));
		read.finish();
		Screen.pass(200);
		// A fresh chat, loaded again, still shows state 3, so the burn was stored and not only
		// shown.
		assertEquals(3, chatWith(a).messageList.get(0).getIsFired());
	}

	@Test
	public void theSenderSeesThatTheReceiverHasReadTheText() throws Exception {
		logIn(a, b);
		final ChatMessage sent = sendAndLogOut(chatWith(b), "收到请回");

		// B reads it in the chat: the read receipt goes back through the IM server
		logIn(b, a);
		runUntil("the conversation listed", () -> conversationWith(a) != null);
		final MessageDetailActivity read = chatWith(a);
		// isReplyed 1 on B's side means the read receipt was sent.
		runUntil("the message marked replied in the chat", () -> find(read, sent.getMsgId()).getIsReplyed() == 1);
		assertEquals(1, find(read, sent.getMsgId()).getIsReplyed());
		read.finish();
		Screen.pass(200);
		logOut();

		// A logs in again: the receipt waited at the IM server
		logIn(a, b);
		// The receipt reaches A's database first; only then is the chat opened and its row
		// checked.
		runUntil("the message marked replied in the database",
				() -> DbHelperManager.getInstance().getContactDao().getMessageByKey(sent.getMsgId()).getIsReplyed() == 1);
		final MessageDetailActivity chat = chatWith(b);
		// The status stays 2: being read is kept in a separate flag.
		assertEquals(2, find(chat, sent.getMsgId()).getMsgStatus());
		// Matched as the receipt view's id followed by the quoted localized read string in
		// Screen.describe's text.
		final String shown = "#right_message_receipt \"" + chat.getString(com.galretro.yunkangservice.R.string.read) + "\"";
		runUntil("the text shown in the chat", () -> Screen.describe(chat).contains(shown));
		assertTrue(Screen.describe(chat).contains(shown));
	}

	/** B reads A's group text: A's text counts it (1 of 2 read), and its 接收人 lists B as read and C as unread. */
	@Test
	public void theSenderOfAGroupTextSeesWhoHasReadIt() throws Exception {
		// A makes a group of two friends, B and C, and writes in it
		AppServer.Account c = account();
		// C must be A's friend to be put in A's group.
		befriend(a, c);
		// Nicknames are set before logIn so that the receivers' grids can show them.
		b.nickName = "乙";
		c.nickName = "丙";
		logIn(a, b, c);
		// Members are given as a comma-separated id list.
		new CreateGroupRequest(b.userId + "," + c.userId, 1, null).send();
		// Waits for a group made by A, not just any newest group.
		runUntil("the group created", () -> ChatUsers.newestGroup() != null && ChatUsers.newestGroup().creatorId == a.userId);
		final GroupRoutes.ChatGroup group = ChatUsers.newestGroup();
		// Asks for the group's detail so the group reaches A's database before its chat is opened.
		GroupMessageHandler.getInstance().requestGroupDetail(group.gId, 2, 2, null);
		runUntil("the group in the database",
				() -> DbHelperManager.getInstance().getUserDao().getGroupByKey(a.userId, group.gId) != null);
		final ChatMessage sent = sendAndLogOut(groupChat(group), "大家好");

		// B reads it in the group's chat; A comes back to hers
		logIn(b, a);
		// Matched on isGroup and the group id, because conversationWith compares ids only.
		runUntil("the group conversation listed", () -> {
			for (Conversation conversation : DbHelperManager.getInstance().getContactDao().getConversations(b.userId)) {
				if (conversation.isGroup() && conversation.getConversationId() == group.gId) {
					return true;
				}
			}
			return false;
		});
		final MessageDetailActivity reading = groupChat(group);
		// B reading the text in the group chat sends the receipt.
		runUntil("the read receipt sent", () -> find(reading, sent.getMsgId()).getIsReplyed() == 1);
		reading.finish();
		logOut();
		logIn(a, b, c);
		final MessageDetailActivity chat = groupChat(group);
		// "1/2" means one of the two receivers, B and C, has read it.
		runUntil("the counts on the text", () -> Screen.describe(chat).contains("#right_message_receipt \"1/2\""));
		chat.findViewById(com.galretro.yunkangservice.R.id.right_message_receipt).performClick();
		// Tapping the count opens the screen listing who has read and who has not.
		final GroupUnReadActivity receivers = (GroupUnReadActivity) Screen.next(chat);
		runUntil("the receivers listed", () -> receivers.readAdapter != null);
		assertEquals("乙", shownIn(receivers.readGrid));
		assertEquals("丙", shownIn(receivers.unReadGrid));
	}

	private MessageDetailActivity groupChat(GroupRoutes.ChatGroup group) {
		return ChatUsers.openChat(new Intent()
				.putExtra("conversionId", (long) group.gId).putExtra("conversName", group.name).putExtra("isGroup", true));
	}

	/** The names that a grid of 接收人 shows. */
	private static String shownIn(android.widget.GridView grid) {
		// Joins the names in grid order with commas, so grids showing the two names "乙" and "丙"
		// give "乙,丙"; an empty grid gives "".
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < grid.getCount(); i++) {
			names.append(names.length() > 0 ? "," : "").append(((android.widget.TextView) grid.getAdapter()
					.getView(i, null, grid).findViewById(com.galretro.yunkangservice.R.id.mName)).getText());
		}
		return names.toString();
	}

	/** The user logged in turns on do-not-disturb for the peer in the chat's settings. */
	private static void doNotDisturb(AppServer.Account peer) {
		// Builds the settings screen directly for the peer and taps do-not-disturb once; each tap
		// toggles, so a second call would turn it off again.
		MessageInfoActivity settings = Robolectric.buildActivity(MessageInfoActivity.class, new Intent()
				.putExtra("conversionId", (long) peer.userId).putExtra("conversName", peer.phone)).setup().get();
		settings.findViewById(com.galretro.yunkangservice.R.id.mdnd).performClick();
		settings.finish();
	}

	@Test
	public void aMessageInAConversationSetToDoNotDisturbRaisesNoNotification() throws Exception {
		// B turns on do-not-disturb for A in the chat settings
		logIn(b, a);
		// Set while B is logged in, so the setting belongs to B.
		doNotDisturb(a);
		logOut();
		logIn(a, b);
		sendAndLogOut(chatWith(b), "打扰了");

		logIn(b, a);
		runUntil("the conversation with one unread",
				() -> conversationWith(a) != null && conversationWith(a).getUnReadNum() == 1);
		// Waits for the IM server to settle and then a little longer, so a late notification would
		// have time to appear.
		MstpServer.get().await();
		Screen.pass(500);
		assertEquals(1, conversationWith(a).getUnReadNum());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void aMessageAfterOneUnderDoNotDisturbStillRaisesANotification() throws Exception {
		AppServer.Account c = account();
		// C befriends B so that C can write to B.
		befriend(c, b);
		// B turns on do-not-disturb for C; C, then A, write to B while B is away
		logIn(b, a, c);
		doNotDisturb(c);
		logOut();
		logIn(c, b);
		sendAndLogOut(chatWith(b), "打扰了");
		logIn(a, b);
		sendAndLogOut(chatWith(b), "有空吗");

		logIn(b, a, c);
		runUntil("the notification", () -> !notifications().isEmpty());
		assertEquals(1, notifications().size());
		// Exactly one notification, and it is A's: C's earlier text under do-not-disturb raised
		// none, and it did not keep A's from raising one.
		assertTrue(String.valueOf(notifications().get(0).tickerText).contains("有空吗"));
	}

	@Test
	public void aTextIsForwardedToAnotherContactFromItsLongPressMenu() throws Exception {
		AppServer.Account c = account();
		befriend(a, c);
		logIn(a, b, c);
		// Arrives only through the database, so there is a received bubble to long-press.
		received(b, a, "转给丙看看", System.currentTimeMillis());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
				.putExtra("conversionId", (long) b.userId).putExtra("conversName", b.phone).putExtra("isGroup", false);
		// Built directly and its controller kept, so the chat can be paused for the picker and
		// restarted afterwards.
		ActivityController<MessageDetailActivity> shown = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup();
		MessageDetailActivity chat = shown.get();
		Screen.pass(300);
		final String cMstpId = MstpServer.get().mstpIdOf(String.valueOf(c.userId));
		// C stays logged out, so the forward can be counted at the IM server as one more message
		// kept for C.
		final int kept = MstpServer.get().keptCount(cMstpId);

		// The left bubble is the received text.
		chat.findViewById(com.galretro.yunkangservice.R.id.left_tv_chatcontent).performLongClick();
		Screen.pass(700);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewWithTag(3).performClick();
		android.app.Activity select = Screen.next(chat);
		// The chat is paused and stopped as if covered by the picker.
		shown.pause().stop();
		Screen.pass(500);
		// the friends to pick from: a group, B, C
		android.widget.ListView contacts = (android.widget.ListView) select
				.findViewById(com.galretro.yunkangservice.R.id.listview_contact_select);
		// Position 2 of the picker is C: a group first, then B, then C.
		assertEquals(c.userId, ((com.melmetec.tchat.message.bean.ContactBaseInfor) contacts.getAdapter().getItem(2)).getUAId());
		contacts.performItemClick(null, 2, 2);
		Screen.pass(300);
		select.findViewById(com.galretro.yunkangservice.R.id.btn_ok).performClick();
		Screen.pass(500);
		// the question shows the text; yes closes the picker, and the chat, shown again, sends it on
		assertTrue(Screen.describe(select).contains("转给丙看看"));
		Screen.popupOver().findViewById(com.galretro.yunkangservice.R.id.rOk).performClick();
		Screen.pass(300);
		assertTrue(select.isFinishing());
		// The chat sends the forward only once it is shown again.
		shown.restart().resume();
		runUntil("the forward kept for the user logged out", () -> MstpServer.get().keptCount(cMstpId) == kept + 1);
		assertEquals(kept + 1, MstpServer.get().keptCount(cMstpId));
		Screen.pass(300);
		// The forward goes to C, so this chat with B still has just its one row.
		assertEquals(1, chat.messageList.size());
	}

	@Test
	public void pinAndDoNotDisturbSetInTheChatSettingsTakeEffectInTheConversationList() throws Exception {
		AppServer.Account c = account();
		befriend(a, c);
		logIn(a, b, c);
		long now = System.currentTimeMillis();
		// B's two texts are older and C's is newest, so C's conversation lists first.
		received(b, a, "早", now - 60000);
		received(b, a, "在吗", now - 50000);
		received(c, a, "晚上好", now);
		android.widget.ListView list = conversationList(2);
		assertEquals(c.userId, ((Conversation) list.getAdapter().getItem(0)).getConversationId());

		// B's chat from the list, its settings from the title bar's button
		main.pause();
		// Position 1 is B, below C.
		list.performItemClick(null, 1, 1);
		MessageDetailActivity chat = (MessageDetailActivity) Screen.next(main.get());
		Screen.pass(300);
		chat.findViewById(com.galretro.yunkangservice.R.id.eidtMessage).performClick();
		MessageInfoActivity settings = (MessageInfoActivity) Screen.next(chat);
		Screen.pass(300);
		// vtop pins the conversation and mdnd turns on do-not-disturb, each with one tap.
		settings.findViewById(com.galretro.yunkangservice.R.id.vtop).performClick();
		settings.findViewById(com.galretro.yunkangservice.R.id.mdnd).performClick();
		settings.finish();
		chat.finish();
		main.resume();
		Screen.pass(300);

		list = conversationList(2);
		// Pinned, B now lists first, ahead of C's newer text.
		assertEquals(b.userId, ((Conversation) list.getAdapter().getItem(0)).getConversationId());
		android.view.View pinned = row(list, 0);
		assertEquals(android.view.View.VISIBLE, pinned.findViewById(com.galretro.yunkangservice.R.id.img_dnd).getVisibility());
		// Under do-not-disturb the row shows its mark and hides the unread count.
		assertEquals(android.view.View.GONE, pinned.findViewById(com.galretro.yunkangservice.R.id.tv_unread_count).getVisibility());
		assertEquals(android.view.View.GONE, row(list, 1).findViewById(com.galretro.yunkangservice.R.id.img_dnd).getVisibility());

		// the pin switched off again is cleared
		main.pause();
		list.performItemClick(null, 0, 0);
		chat = (MessageDetailActivity) Screen.next(main.get());
		Screen.pass(300);
		chat.findViewById(com.galretro.yunkangservice.R.id.eidtMessage).performClick();
		settings = (MessageInfoActivity) Screen.next(chat);
		Screen.pass(300);
		settings.findViewById(com.galretro.yunkangservice.R.id.vtop).performClick();
		// Unpinning clears the stored top time at once, checked before leaving the settings.
		assertTrue(android.text.TextUtils.isEmpty(conversationWith(b).getTopTime()));
		settings.finish();
		chat.finish();
		// Resumed so the list is current before the after-hook logs out.
		main.resume();
		Screen.pass(300);
	}
}
