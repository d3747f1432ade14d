/*
 * Exercises the chat store through DbHelperManager and its DAOs, with a database opened per user
 * id. Received group messages are stored once per msgId and listed as conversations with unread
 * counts, then read back in pages. They remain in that user's file after it is closed and
 * reopened, and the file of another user does not see them. One-to-one chats are listed only while
 * the sender is on the friend list, and a batch handled by ChatMessageList replaces the raw copies
 * kept in the notice DAO.
 */
package com.melmetec.tchat.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melmetec.tchat.http.ss.response.GetFriendListResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.Conversation;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.message.chat.ChatMessageList;
import com.melmetec.tchat.message.model.TempDbChatMsg;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchats.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The chat store as the app reaches it: a user's database opened by DbHelperManager, a received
 * message of a known group stored through the chat DAO, shown in the conversation list with its
 * unread count, read back as a page, and kept in that user's file only; a chat with one person is
 * listed only while they are a friend, under the remark given them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatStoreTest {

	/** The user logged in: 1001 as login stores the server's answer, unless one is logged in already. */
	private int ME;

	@Before
	public void app() {
		// The application is set before the preferences are saved and the user id is read.
		App.appContext = RuntimeEnvironment.getApplication();
		AppPreferences.saveYunkangResponse("{\"data\":{\"userId\":1001}}");
		// The id comes back from the reply just saved, cast to int.
		ME = (int) UserInfoManager.getInstance().getUserId();
	}

	@After
	public void close() {
		// Closing after each test leaves no database open for the next test's initDb.
		DbHelperManager.getInstance().closeDb();
	}

	/**
	 * Builds a group (G2G) text from 2002 "Bob" to the given group, with the company set to ME and
	 * a fixed time; the content is stored as TextContent JSON and the ret value "0" is passed as
	 * it stands.
	 */
	private ChatMessage received(String msgId, long groupId, String text) {
		ChatMessage message = new ChatMessage();
		message.setRet("0");
		message.setMsgId(msgId);
		message.setMessageType(ChatMessageForNetwork.MSG_TYPE_G2G);
		message.setSenderID(2002);
		message.setSenderName("Bob");
		message.setReceiverID(groupId);
		message.setCompanyID(ME);
		message.setCompanyName("Team");
		ChatMessageForNetwork.TextContent content = new ChatMessageForNetwork.TextContent();
		content.setContent(text);
		message.setMessageContent(content.toJson());
		message.setMsgTime("20260101 10:00:00");
		return message;
	}

	@Test
	public void receivedMessageIsListedUnreadAndStaysWithItsUser() {
		DbHelperManager manager = DbHelperManager.getInstance();
		// The database is named after the user id; the empty second argument is passed as it
		// stands.
		manager.initDb(String.valueOf(ME), "");
		GroupInfor group = new GroupInfor();
		group.setgId(77);
		group.setgName("Team");
		group.setgUserNum(2);
		// The group is saved first so the message belongs to a known group.
		manager.getUserDao().saveGroup(ME, group);
		ChatMessage message = received("m1", 77, "hello");
		assertTrue(manager.getContactDao().insertMessage(message) > 0);
		// stored once per msgId
		manager.getContactDao().insertMessage(received("m1", 77, "hello"));

		// The second insert with the same msgId added nothing, so there is one conversation, for
		// group 77, with one unread message.
		List<Conversation> list = manager.getContactDao().getConversations(ME);
		assertEquals(1, list.size());
		assertEquals(77, list.get(0).getConversationId());
		assertEquals(1, list.get(0).getUnReadNum());

		// The arguments 20, 0 and true are passed as they stand.
		List<ChatMessage> page = manager.getContactDao().getMessagesPage(ME, 77, 20, 0, true);
		assertEquals(1, page.size());
		assertEquals("m1", page.get(0).getMsgId());

		// User 1003's file sees no conversation, and reopening ME's file shows everything again,
		// so data is kept per user file.
		manager.closeDb();
		manager.initDb("1003", "");
		assertEquals(0, manager.getContactDao().getConversations(1003).size());
		manager.closeDb();

		manager.initDb(String.valueOf(ME), "");
		assertEquals(1, manager.getContactDao().getConversations(ME).size());
		assertEquals(1, manager.getContactDao().getMessagesPage(ME, 77, 20, 0, true).size());
	}

	private static GetFriendListResponse.FriendListItem friend(long id, String name) {
		GetFriendListResponse.FriendListItem item = new GetFriendListResponse.FriendListItem();
		item.setUserId(id);
		item.setNickName(name);
		return item;
	}

	@Test
	public void chatWithOnePersonIsListedOnlyForAFriendUnderTheirRemark() {
		DbHelperManager manager = DbHelperManager.getInstance();
		manager.initDb(String.valueOf(ME), "");
		// A P2P text from 2002 addressed to ME is stored but not listed while 2002 is not a
		// friend.
		ChatMessage message = received("p1", ME, "hi");
		message.setMessageType(ChatMessageForNetwork.MSG_TYPE_P2P);
		manager.getContactDao().insertMessage(message);
		assertEquals("not a friend yet", 0, manager.getContactDao().getConversations(ME).size());

		// Both friends are saved, and 2002 is given the remark "Bobby", which getContactFieldValue
		// returns.
		manager.getMessageDao().saveFriendList(ME, Arrays.asList(friend(2002, "Bob"), friend(2003, "Carl")));
		manager.getMessageDao().updateContactAlias(ME, 2002, "Bobby");

		List<Conversation> list = manager.getContactDao().getConversations(ME);
		assertEquals(1, list.size());
		// The conversation is keyed on the sender 2002, not on the receiver ME.
		assertEquals(2002, list.get(0).getConversationId());
		assertEquals(1, list.get(0).getUnReadNum());
		assertEquals("Bobby", manager.getMessageDao().getContactFieldValue(ME, 2002));
		assertEquals(2, manager.getMessageDao().getAllContacts(ME).size());

		// a new friend list, after the clear, drops the ones no longer in it (as FriendController loads it)
		manager.getMessageDao().clearFriendList(ME);
		// After the clear only 2003 is a friend, so the chat with 2002 drops out of the list.
		manager.getMessageDao().saveFriendList(ME, Arrays.asList(friend(2003, "Carl")));
		assertEquals(0, manager.getContactDao().getConversations(ME).size());
	}

	@Test
	public void receivedBatchIsStoredAndItsRawCopiesDropped() {
		DbHelperManager manager = DbHelperManager.getInstance();
		manager.initDb(String.valueOf(ME), "");
		GroupInfor group = new GroupInfor();
		group.setgId(88);
		group.setgName("Ward");
		group.setgUserNum(2);
		manager.getUserDao().saveGroup(ME, group);
		ArrayList<ChatMessage> batch = new ArrayList<ChatMessage>();
		for (String id : new String[]{"b1", "b2"}) {
			// Each id is saved once as a raw temp row and added once to the batch as a full
			// message.
			TempDbChatMsg raw = new TempDbChatMsg();
			raw.setMsgId(id);
			raw.setTimeStamp(System.currentTimeMillis());
			manager.getNoticeDao().saveTempMessage(raw);
			batch.add(received(id, 88, "text " + id));
		}
		ChatMessageList list = new ChatMessageList();
		list.setChatMessageList(batch);

		// Handling the batch stores both messages under group 88 and deletes the temp rows with
		// those msgIds.
		list.handleMessage();

		assertEquals(0, manager.getNoticeDao().getTempMessages().size());
		assertEquals(2, manager.getContactDao().getMessagesPage(ME, 88, 20, 0, true).size());
	}
}
