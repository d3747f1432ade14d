/*
 * Drives the main screen's three tabs under Robolectric, against a local AppServer account that
 * the app is signed in to before each test. signIn logs the account in on the server, empties the
 * server's share addresses and saves a session JSON in UserInfoManager before building
 * SsMainActivity, so the activity starts signed in. Each test clicks a tab and takes
 * main.currentFragment as that tab's fragment. It then acts on the fragment's views and reads the
 * screens they start, one by one, through nextStarted.
 */
package com.melmetec.tchat.fragment;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.http.ss.response.GetFriendListResponse;
import com.melmetec.tchat.http.ss.response.GetFunAddrResponse;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.GroupListActivity;
import com.melmetec.tchats.SsMainActivity;
import com.melmetec.tchats.ss.SsAddFriendMainActivity;
import com.melmetec.tchats.ss.SsInviteContactFriendActivity;
import com.melmetec.tchats.ss.SsNewFriendsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.Screen;
import server.AppServer;
import server.HomeRoutes;

/** The messages, contacts and settings tabs: the conversation list, header rows, title button and invite menu. */
@RunWith(RobolectricTestRunner.class)
public class TabJobsTest {

	/**
	 * The activity built in signIn; its shadow records the activities it launches.
	 */
	private SsMainActivity main;
	/**
	 * The signed-in account; its userId also keys the stored friend list and message in the chat
	 * test.
	 */
	private AppServer.Account me;

	@Before
	public void signIn() throws Exception {
		AppServer server = AppServer.start();
		String phone = "13700000002";
		me = server.account(phone);
		// The phone number is fixed, so the account may already exist on the server from an
		// earlier run; it is created only when the lookup returns null.
		if (me == null) {
			me = server.createAccount(phone);
		}
		server.login(me);
		// the server gives no share address: the invite test hands the app its own
		HomeRoutes.STORE.shareAddresses.clear();
		// The session has the shape of a login reply: responseCode "200" and a data object with
		// userId, phone, kxID and an lgParam holding session and seq. These come from the server's
		// account, so the app's requests match what the server issued.
		UserInfoManager.getInstance().saveSession(new JSONObject().put("responseCode", "200")
				.put("data", new JSONObject().put("userId", me.userId).put("phone", phone).put("kxID", me.kxID)
						.put("lgParam", new JSONObject().put("session", me.session).put("seq", me.seq)))
				.toString());
		main = Robolectric.buildActivity(SsMainActivity.class).setup().get();
		Screen.pass(100);
	}

	/**
	 * Robolectric returns started intents in launch order and removes each one it returns, so
	 * consecutive calls check consecutive launches. A call made when nothing was launched fails on
	 * assertNotNull.
	 */
	private String nextStarted() {
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull(next);
		return next.getComponent().getClassName();
	}

	@Test
	public void contactHeadersOpenNewFriendsAndGroupsAndTheTitleAddsAFriend() throws Exception {
		main.findViewById(R.id.main_tab_contact).performClick();
		Screen.pass(200);
		ContactFriendFragment contacts = (ContactFriendFragment) main.currentFragment;
		// the rows act once the contacts have loaded
		runUntil("the contact list loaded", () -> contacts.adapter != null && contacts.adapter.getContacts() != null);
		ListView list = (ListView) contacts.getView().findViewById(R.id.listview_contact_search);
		// row 0 is the search bar, 1 new friends, 2 groups
		list.performItemClick(null, 1, 1);
		assertEquals(SsNewFriendsActivity.class.getName(), nextStarted());
		list.performItemClick(null, 2, 2);
		assertEquals(GroupListActivity.class.getName(), nextStarted());
		// The title's add button is looked up in the fragment's own view, not the activity's.
		contacts.getView().findViewById(R.id.mTitleAdd).performClick();
		assertEquals(SsAddFriendMainActivity.class.getName(), nextStarted());
	}

	@Test
	public void inviteOffersTheShareMenuAndItsContactsChoiceOpensTheInviteScreen() {
		main.findViewById(R.id.main_tab_setting).performClick();
		Screen.pass(200);
		SsSettingFragment settings = (SsSettingFragment) main.currentFragment;
		View invite = settings.getView().findViewById(R.id.yk_invite_friends_layout);

		// without a share address there is nothing to offer
		invite.performClick();
		// signIn emptied the share addresses, so this click leaves PopupManager with no window.
		assertNull(PopupManager.getInstance().getPopupWindow());

		// Three addresses with distinct links are written straight to the app's preferences; after
		// that, the same click shows the menu.
		List<GetFunAddrResponse.ShareAddressInfo> addresses = new ArrayList<GetFunAddrResponse.ShareAddressInfo>();
		for (int i = 0; i < 3; i++) {
			GetFunAddrResponse.ShareAddressInfo info = new GetFunAddrResponse.ShareAddressInfo();
			info.setLinkinfo("http://127.0.0.1/share/" + i);
			addresses.add(info);
		}
		AppPreferences.saveShareAddresses(addresses);
		invite.performClick();
		PopupWindow menu = PopupManager.getInstance().getPopupWindow();
		assertTrue(menu.isShowing());
		// The SMS choice is found inside the popup's content view, and clicking it starts the
		// contact-invite screen.
		menu.getContentView().findViewById(R.id.invite_friend_sms).performClick();
		Screen.pass(100);
		assertEquals(SsInviteContactFriendActivity.class.getName(), nextStarted());
	}

	@Test
	public void aReceivedChatIsListedAndALongPressDeletesIt() throws Exception {
		// the sender is a friend: chats with others are not listed
		GetFriendListResponse.FriendListItem friend = new GetFriendListResponse.FriendListItem();
		friend.setUserId(20002);
		List<GetFriendListResponse.FriendListItem> friends = new ArrayList<GetFriendListResponse.FriendListItem>();
		friends.add(friend);
		DbHelperManager.getInstance().getMessageDao().saveFriendList(me.userId, friends);
		ChatMessage received = new ChatMessage();
		// nanoTime keeps the message id distinct from ids inserted on earlier runs.
		received.setMsgId("m-" + System.nanoTime());
		received.setCompanyID(me.userId);
		received.setIsSend(0);
		received.setSenderID(20002);
		received.setSenderName("老王");
		received.setReceiverID(me.userId);
		received.setMessageType(0);
		received.setMessageContentType(0);
		received.setMessageContent("你好");
		received.setMsgTime(String.valueOf(System.currentTimeMillis()));
		DbHelperManager.getInstance().getContactDao().insertMessage(received);

		main.findViewById(R.id.main_tab_message).performClick();
		Screen.pass(200);
		SsMessageFragment messages = (SsMessageFragment) main.currentFragment;
		ListView list = (ListView) messages.getView().findViewById(R.id.mListViewNews);
		// Waits until the adapter exists and has rows. It then checks that there is exactly one
		// row and that the first conversation's id is the sender's id, 20002.
		runUntil("the conversation listed", () -> list.getAdapter() != null && list.getAdapter().getCount() != 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(20002, messages.conversations.get(0).getConversationId());

		// The long-click listener is called directly with position 0 and a null view; this shows
		// the delete confirmation through PopupManager.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		PopupWindow confirm = PopupManager.getInstance().getPopupWindow();
		assertTrue(confirm.isShowing());
		// Confirming with rOk deletes the conversation, and the list is polled until the adapter
		// count drops to 0.
		confirm.getContentView().findViewById(R.id.rOk).performClick();
		runUntil("the conversation deleted", () -> list.getAdapter().getCount() == 0);
		assertEquals(0, list.getAdapter().getCount());
	}
}
