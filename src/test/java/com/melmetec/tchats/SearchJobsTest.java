/*
 * Tests the search screen opened from the bar over the conversation list, against a local app
 * server and IM server. Before each test A is logged in through a stored session with an issued IM
 * token, B is made A's friend on the server, a group of B and C is created and fetched into A's
 * database, and a text from B is stored. Each test opens the search, types text into its input and
 * waits with runUntil until the adapters it checks have rows, since the search fills them
 * asynchronously. After each test A is logged out, because the IM objects outlive a single test.
 */
package com.melmetec.tchats;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.communication.CommunicationSDK;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.request.CreateGroupRequest;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.bean.SearchResultBean;
import com.melmetec.tchat.message.chat.ChatMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import host.Screen;
import server.AppServer;
import server.GroupRoutes;
import server.MstpServer;

/** Search from the conversation list: a friend, a group and a chat record are found by their text. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	private AppServer server;
	private AppServer.Account a;
	private AppServer.Account b;
	private AppServer.Account c;
	/**
	 * Static, so it keeps counting across the test instances of a run and each account made gets a
	 * phone number not used before.
	 */
	private static int phones;
	private Activity main;

	/** The IM's objects are the process's: each test's user signs out within its own application. */
	@After
	public void logOut() throws Exception {
		ChatUsers.logOut();
	}

	/** A logged in with B as a friend, a group with B and C, and a text from B. */
	@Before
	public void setUp() throws Exception {
		server = AppServer.start();
		mstpbase.BoundServices.register(RuntimeEnvironment.getApplication());
		// A's nick name is empty, so A's own row holds none of the names the tests search for.
		a = account("");
		b = account("王乙");
		c = account("李丙");
		// B becomes A's friend on the server; the main screen fetches A's friends
		server.login(a);
		befriend(b);
		// The token is written into the stored session with its mstpId, appId, expiry, creation
		// time and signature, so the app can bind to the IM server from the session alone.
		MstpServer.Token token = MstpServer.get().issueToken(String.valueOf(a.userId));
		UserInfoManager.getInstance().clearCache();
		UserInfoManager.getInstance().saveSession(new JSONObject().put("responseCode", "200")
				.put("data", ChatUsers.session(a).put("phone", a.phone)
						.put("token", new JSONObject().put("mstpId", token.mstpId).put("appId", token.appId)
								.put("exptime", String.valueOf(token.expireTime))
								.put("creationTime", String.valueOf(token.creationTime))
								.put("signature", token.signature)))
				.toString());
		main = Robolectric.buildActivity(SsMainActivity.class).setup().get();
		// Waits until the SDK reports bind status 4 and B's contact row for A is stored; only then
		// is the group created and the text stored.
		runUntil("the IM bound and the friend stored", () -> CommunicationSDK.getInstance().getSdkBindStatus() == 4
				&& DbHelperManager.getInstance().getMessageDao().getContactBase(a.userId, b.userId) != null);

		// The members are B and C, their ids joined by a comma; A, the user sending the request,
		// becomes the group's creator.
		new CreateGroupRequest(b.userId + "," + c.userId, 1, null).send();
		// group() is null until the server's group map holds a group made by A.
		runUntil("the group created", () -> group() != null);
		final GroupRoutes.ChatGroup group = group();
		// Fetches the group's details so its row reaches A's database, which is what the group
		// search reads.
		GroupMessageHandler.getInstance().requestGroupDetail(group.gId, 2, 2, null);
		runUntil("the group in the database",
				() -> DbHelperManager.getInstance().getUserDao().getGroupByKey(a.userId, group.gId) != null);
		text(b, a, "明天上午复诊", 0);
	}

	private AppServer.Account account(String nickName) {
		// The counter is raised before use: the first account gets 13500000001, the second
		// 13500000002.
		AppServer.Account account = server.createAccount(String.valueOf(13500000000L + ++phones));
		account.nickName = nickName;
		return account;
	}

	/** The friend request of A that the account agrees to, on the server. */
	private void befriend(AppServer.Account friend) throws Exception {
		server.login(friend);
		ChatUsers.befriend(server, a, friend);
	}

	/** A text between two users, as A's phone keeps it. */
	private void text(AppServer.Account from, AppServer.Account to, String text, int status) {
		ChatMessage message = new ChatMessage();
		// nanoTime keeps message ids distinct for texts stored in quick succession.
		message.setMsgId("s-" + System.nanoTime());
		// Every text is stored under A's company id, as A's phone keeps it, whoever sent it.
		message.setCompanyID(a.userId);
		// isSend is 1 only for texts A sent, 0 for those received.
		message.setIsSend(from == a ? 1 : 0);
		message.setMsgStatus(status);
		message.setSenderID(from.userId);
		message.setReceiverID(to.userId);
		// The text is stored inside the JSON that message content takes, under the content key.
		message.setMessageContent("{\"content\":\"" + text + "\"}");
		message.setMsgTime(String.valueOf(System.currentTimeMillis()));
		DbHelperManager.getInstance().getContactDao().insertMessage(message);
	}

	private GroupRoutes.ChatGroup group() {
		for (GroupRoutes.ChatGroup group : GroupRoutes.GROUPS.values()) {
			// Returns the first group whose creator is A, or null if there is none yet.
			if (group.creatorId == a.userId) {
				return group;
			}
		}
		return null;
	}

	/** The search screen, opened from the search bar over the conversation list. */
	private ConversationMessageSearchActivity openSearch() {
		// The search bar sits over the conversation list, so the messages tab is opened first.
		main.findViewById(R.id.main_tab_message).performClick();
		Screen.pass(200);
		View bar = main.findViewById(R.id.search_rl);
		long now = SystemClock.uptimeMillis();
		// The bar is touched with a down and an up at one point and time, rather than clicked, to
		// open the search.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		// Screen.next gives the screen that main started, here the search.
		return (ConversationMessageSearchActivity) Screen.next(main);
	}

	private static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	@Test
	public void aFriendAGroupAndAChatRecordAreFoundByText() throws Exception {
		final ConversationMessageSearchActivity search = openSearch();

		search.searchInput.setText("王乙");
		// Both adapters must exist and have rows before the checks; typing alone does not fill
		// them at once.
		runUntil("the contacts and groups found", () -> search.contactAdapter != null && search.groupAdapter != null
				&& search.contactAdapter.getCount() > 0 && search.groupAdapter.getCount() > 0);
		assertEquals(View.VISIBLE, search.findViewById(R.id.rl_contactSearch).getVisibility());
		// The first contact row is B and the first group row is A's group, both found by 王乙.
		assertEquals(b.userId, ((ContactBaseInfor) list(search, R.id.contact_lv_search).getAdapter().getItem(0)).getUAId());
		assertEquals(View.VISIBLE, search.findViewById(R.id.rl_groupSearch).getVisibility());
		assertEquals(group().gId, ((GroupInfor) list(search, R.id.group_lv_search).getAdapter().getItem(0)).getgId());
		// the friend opens the contact's page, the group its chat
		list(search, R.id.contact_lv_search).performItemClick(null, 0, 0);
		Intent contact = Shadows.shadowOf(search).getNextStartedActivity();
		assertEquals(SsContactDetailActivity.class.getName(), contact.getComponent().getClassName());
		assertEquals(b.userId, contact.getLongExtra("uaId", -1));
		list(search, R.id.group_lv_search).performItemClick(null, 0, 0);
		Intent groupChat = Shadows.shadowOf(search).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), groupChat.getComponent().getClassName());
		assertEquals(group().gId, groupChat.getLongExtra("conversionId", -1));

		search.searchInput.setText("复诊");
		runUntil("the chat records found",
				() -> search.chatRecordAdapter != null && search.chatRecordAdapter.getCount() > 0);
		assertEquals(View.VISIBLE, search.findViewById(R.id.rl_chatrecord).getVisibility());
		SearchResultBean record = (SearchResultBean) list(search, R.id.pingyin_lv_search).getAdapter().getItem(0);
		// The record row is keyed by the conversation with B, and its content holds the text
		// typed.
		assertEquals(b.userId, record.conversId);
		assertTrue(record.content.contains("复诊"));

		// the record opens the chat records found, and one of them the chat with B
		list(search, R.id.pingyin_lv_search).performItemClick(null, 0, 0);
		// Clicking the record opens the list of records found, whose first row then opens the chat
		// with B.
		SearchMoreActivity records = (SearchMoreActivity) Screen.next(search);
		list(records, R.id.search_more_listview).performItemClick(null, 0, 0);
		MessageDetailActivity chat = (MessageDetailActivity) Screen.next(records);
		Screen.pass(300);
		assertEquals(b.userId, chat.getIntent().getLongExtra("conversionId", -1));
		// the chat may also hold B's note, over IM, that B accepted A
		assertTrue(chat.messageList.stream().anyMatch(m -> m.getMessageContent().contains("明天上午复诊")));
	}

	/** A friend found by name, with no chat record that holds it: no "no result" notice over the friend. */
	@Test
	public void aFriendFoundWithoutRecordsShowsNoNoResultNotice() throws Exception {
		final ConversationMessageSearchActivity search = openSearch();
		search.searchInput.setText("王乙");
		// The record adapter only has to exist, with or without rows, and the extra pass lets the
		// notice's visibility settle before it is checked.
		runUntil("the contacts and the chat records searched", () -> search.contactAdapter != null
				&& search.contactAdapter.getCount() > 0 && search.chatRecordAdapter != null);
		Screen.pass(200);
		// No record holds 王乙, but the contact found keeps the no-result notice hidden.
		assertEquals(0, search.chatRecordAdapter.getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.rl_contactSearch).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.tv_no_result).getVisibility());
	}

	@Test
	public void aFourthFoundFriendMakesAMoreRowThatListsThemAll() throws Exception {
		for (String name : new String[] {"王丁", "王戊", "王己"}) {
			// Three more friends named with 王, so with B four contacts hold 王.
			befriend(account(name));
		}
		// Fetches A's friends again so the three new ones reach the database that the search
		// reads.
		com.melmetec.tchat.chat.FriendController.getInstance().syncFriendList();
		runUntil("the four contacts found in the database",
				() -> DbHelperManager.getInstance().getMessageDao().searchContacts(a.userId, "王").size() == 4);
		final ConversationMessageSearchActivity search = openSearch();
		search.searchInput.setText("王");
		final ListView found = list(search, R.id.contact_lv_search);
		runUntil("the four contacts listed", () -> found.getAdapter() != null && found.getAdapter().getCount() == 4);
		assertEquals(4, found.getAdapter().getCount());

		// The fourth row opens the full list rather than a contact's page, and that list holds all
		// four, whose fourth row opens that contact's page.
		found.performItemClick(null, 3, 3);
		SearchMoreActivity more = (SearchMoreActivity) Screen.next(search);
		ListView all = list(more, R.id.search_more_listview);
		assertEquals(4, all.getAdapter().getCount());
		all.performItemClick(null, 3, 3);
		Intent contact = Shadows.shadowOf(more).getNextStartedActivity();
		assertEquals(SsContactDetailActivity.class.getName(), contact.getComponent().getClassName());
		assertEquals(((ContactBaseInfor) all.getAdapter().getItem(3)).getUAId(), contact.getLongExtra("uaId", -1));
	}

	/**
	 * A record is found by the very text typed (a wildcard too), once a chat whichever way it went, and
	 * not where it was revoked; a chat with several opens them listed.
	 */
	@Test
	public void recordsAreFoundByTheTextAsTypedAndGatheredByChat() throws Exception {
		// Of these texts, those holding 0% are the one from B, the one to B with status 2 and the
		// one from C; 还剩20元 has 0 but not 0%, and the text with status 6 is the one left out.
		text(b, a, "打八折，省20%", 0);
		text(a, b, "20%是多少", 2);
		text(b, a, "还剩20元", 0);
		text(a, b, "20%不要了", 6);
		text(c, a, "涨了20%", 0);
		final ConversationMessageSearchActivity search = openSearch();
		// 0% is matched as typed: were % a wildcard, 还剩20元 would match too and B's row would count
		// three records, not two.
		search.searchInput.setText("0%");
		runUntil("the two chat records found",
				() -> search.chatRecordAdapter != null && search.chatRecordAdapter.getCount() == 2);
		assertEquals(2, search.chatRecordAdapter.getCount());
		// The two rows may come in either order, so the index of B's row is read from the results.
		int withB = search.chatRecordAdapter.getResults().get(0).conversId == b.userId ? 0 : 1;
		SearchResultBean chat = search.chatRecordAdapter.getResults().get(withB);
		assertEquals(b.userId, chat.conversId);
		assertEquals(2, chat.childrens.size());
		// A chat with several records shows their count in one row instead of one record's text.
		assertEquals("[2条] 相关记录", chat.content);

		// the second row opens the records found too
		list(search, R.id.pingyin_lv_search).performItemClick(null, 1, 1);
		SearchMoreActivity records = (SearchMoreActivity) Screen.next(search);
		list(records, R.id.search_more_listview).performItemClick(null, withB, withB);
		SearchMoreActivity chatRecords = (SearchMoreActivity) Screen.next(records);
		assertEquals(2, list(chatRecords, R.id.search_more_listview).getAdapter().getCount());
	}

	@Test
	public void aPhoneContactIsFoundByNumberAndOpensItsPage() throws Exception {
		saveDoctor();
		ConversationMessageSearchActivity search = openSearch();
		// 1234 is part of the doctor's number 13912345678, so the phone section shows and its row
		// opens the contact's page with that contact attached.
		search.searchInput.setText("1234");
		Screen.pass(200);
		assertEquals(View.VISIBLE, search.findViewById(R.id.rl_phoneSearch).getVisibility());
		list(search, R.id.phone_lv_search).performItemClick(null, 0, 0);
		Intent page = Shadows.shadowOf(search).getNextStartedActivity();
		assertEquals(com.melmetec.tchats.ss.SsPhoneContactDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("张医生", ((com.melmetec.tchat.http.ss.bean.ContectMatchModel) page.getSerializableExtra("phone_info")).getName());
	}

	@Test
	public void aPhoneContactIsFoundByANumberTypedWithATrailingSpace() throws Exception {
		saveDoctor();
		ConversationMessageSearchActivity search = openSearch();
		// The same number with a trailing space still finds the doctor, as the one row in the
		// phone list.
		search.searchInput.setText("1234 ");
		Screen.pass(200);
		assertEquals(View.VISIBLE, search.findViewById(R.id.rl_phoneSearch).getVisibility());
		assertEquals(1, list(search, R.id.phone_lv_search).getAdapter().getCount());
	}

	/** A phone contact, 张医生 at 13912345678, in the store that the search reads. */
	private static void saveDoctor() {
		com.melmetec.tchat.http.ss.bean.ContectMatchModel doctor = new com.melmetec.tchat.http.ss.bean.ContectMatchModel();
		doctor.setName("张医生");
		doctor.setPhone("13912345678");
		DbHelperManager.getInstance().getStatDao2().saveContectMatch(doctor);
	}
}
