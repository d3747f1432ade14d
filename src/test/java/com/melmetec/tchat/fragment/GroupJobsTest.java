/*
 * Runs the group screens and requests against AppServer under Robolectric, switching between
 * several accounts. signIn saves a login session and a per-user database. Only with im does it add
 * an IM token and build the main screen, whose startup binds the IM channel. send runs one of the
 * app's requests and reports whether the server took it. create makes a group through
 * CreateGroupRequest, finds it in GroupRoutes.GROUPS, and waits until its details reach the
 * phone's database. Tests then check both the server's group state and what other members see
 * after they sign in.
 */
package com.melmetec.tchat.fragment;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.communication.CommunicationSDK;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.request.CreateGroupRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.group.QueryGroupResult;
import com.melmetec.tchat.view.MySlipSwitch;
import com.melmetec.tchats.ChatUsers;
import com.melmetec.tchats.GroupInfoActivity;
import com.melmetec.tchats.GroupListActivity;
import com.melmetec.tchats.GroupNameSettingActivity;
import com.melmetec.tchats.MessageDetailActivity;
import com.melmetec.tchats.SelectContactWithOrgListActivity;
import com.melmetec.tchats.SsMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import host.Screen;
import server.AppServer;
import server.GroupRoutes;
import server.MstpServer;

/** The group jobs, against the server stand-in: create, list, rename, add, remove, leave, dismiss. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

	/**
	 * A new server from AppServer.start for every test, assigned in setUp.
	 */
	private AppServer server;

	@Before
	public void setUp() {
		server = AppServer.start();
	}

	/** The IM's objects are the process's: each test's user signs out within its own application. */
	@After
	public void logOut() throws Exception {
		ChatUsers.logOut();
	}

	/** The account logged in to the app (and to IM when im), with a database of its own, as after its login. */
	static AppServer.Account signIn(AppServer server, String phone, boolean im) throws Exception {
		// the user before logs out of IM
		ChatUsers.logOut();
		AppServer.Account account = server.createAccount(phone);
		server.login(account);
		// Without im, the session has no token, so the user can use the app's requests but is
		// never bound to IM.
		JSONObject data = new JSONObject().put("userId", account.userId).put("phone", phone)
				.put("lgParam", new JSONObject().put("session", account.session).put("seq", account.seq));
		if (im) {
			MstpServer.Token token = MstpServer.get().issueToken(String.valueOf(account.userId));
			data.put("token", new JSONObject().put("mstpId", token.mstpId).put("appId", token.appId)
					.put("exptime", String.valueOf(token.expireTime))
					.put("creationTime", String.valueOf(token.creationTime)).put("signature", token.signature));
		}
		UserInfoManager.getInstance().clearCache();
		UserInfoManager.getInstance().saveSession(new JSONObject().put("responseCode", "200").put("data", data).toString());
		// The database name carries the user id, so each account switched to keeps its own rows.
		DbHelperManager.getInstance().initDb("group_test_" + account.userId, null);
		if (im) {
			mstpbase.BoundServices.register(RuntimeEnvironment.getApplication());
			// the main screen binds the IM channel
			Robolectric.buildActivity(SsMainActivity.class).setup();
			// Waits until getSdkBindStatus returns 4, the state this wait takes as bound. Then it
			// waits for MstpServer and gives the app 500 ms, so any messages kept for this user
			// are delivered.
			runUntil("the IM bound", () -> CommunicationSDK.getInstance().getSdkBindStatus() == 4);
			MstpServer.get().await();
			Screen.pass(500);
		}
		return account;
	}

	/** The app's request, sent as the user logged in; true once the server took it. */
	private static boolean send(BaseVolleyRequest request) throws Exception {
		// A one-element array, so the anonymous callback can hand the response out to the wait
		// below.
		final BaseResponse[] reply = new BaseResponse[1];
		request.volleyResponseContent = new BaseVolleyRequest.VolleyResponseContent() {
			@Override
			public void responseSuccess(BaseResponse response) {
				reply[0] = response;
			}

			// responseFail stores nothing. After a failure reply[0] stays null, and the wait below
			// never sees a reply.
			@Override
			public void responseFail() {
			}
		};
		request.send();
		runUntil("the server's reply", () -> reply[0] != null);
		// True only when a response arrived and its operateSuccess says the server took the
		// request.
		return reply[0] != null && reply[0].operateSuccess();
	}

	/** A group of the user logged in with the members, made and fetched as the picker does. */
	private GroupRoutes.ChatGroup create(AppServer.Account... members) throws Exception {
		// Joins the member ids with commas and no leading comma, for example "12,13". The
		// signed-in user is not in this list.
		StringBuilder ids = new StringBuilder();
		for (AppServer.Account member : members) {
			ids.append(ids.length() > 0 ? "," : "").append(member.userId);
		}
		assertTrue(send(new CreateGroupRequest(ids.toString(), 1, null)));
		int me = (int) UserInfoManager.getInstance().getUserId();
		// The server's record of the group just created by the signed-in user, looked up by
		// creator.
		final GroupRoutes.ChatGroup group = groupOf(me);
		GroupMessageHandler.getInstance().requestGroupDetail(group.gId, 2, 2, null);
		// The group detail request must store the group under this user and group id before the
		// tests open group screens.
		runUntil("the group in the database",
				() -> DbHelperManager.getInstance().getUserDao().getGroupByKey(me, group.gId) != null);
		return group;
	}

	private static GroupRoutes.ChatGroup groupOf(int creatorId) {
		GroupRoutes.ChatGroup last = null;
		// Keeps the last group in GROUPS.values() order whose creator is creatorId. It returns
		// null when that user created none.
		for (GroupRoutes.ChatGroup group : GroupRoutes.GROUPS.values()) {
			if (group.creatorId == creatorId) {
				last = group;
			}
		}
		return last;
	}

	private static GroupInfoActivity groupInfo(GroupRoutes.ChatGroup group) throws Exception {
		GroupInfoActivity screen = Robolectric.buildActivity(GroupInfoActivity.class, new Intent()
				.putExtra("conversionId", (long) group.gId).putExtra("conversName", group.name)).setup().get();
		// Gives the screen 500 ms to load the group before the test clicks anything.
		Screen.pass(500);
		return screen;
	}

	/** Confirms the pop-up's question. */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.rOk).performClick();
	}

	private static int listed(GroupListActivity list) {
		return ((android.widget.ListView) list.findViewById(R.id.mListView)).getAdapter().getCount();
	}

	private static ContactBaseInfor contact(AppServer.Account account) {
		ContactBaseInfor info = new ContactBaseInfor();
		info.setUAId(account.userId);
		info.setuName(account.nickName);
		info.setIsFriend(1);
		return info;
	}

	@Test
	public void pickedContactsMakeAGroupWhoseChatOpensOnce() throws Exception {
		AppServer.Account a = signIn(server, "13600000001", false);
		AppServer.Account b = server.createAccount("13600000002");
		b.nickName = "乙";
		AppServer.Account c = server.createAccount("13600000003");
		c.nickName = "丙";
		Activity screen = Robolectric.buildActivity(SelectContactWithOrgListActivity.class,
				new Intent().putExtra("from_key", SelectContactWithOrgListFragment.MODE_SELECT_FRIEND)).setup().get();
		SelectContactWithOrgListFragment picker = (SelectContactWithOrgListFragment) ((SelectContactWithOrgListActivity) screen)
				.getSupportFragmentManager().findFragmentByTag("selectContactFragment");
		// Fills the picker's selection directly, keyed by user id, instead of clicking rows.
		// btn_ok then creates the group from these two contacts.
		picker.selectedMap.put((long) b.userId, contact(b));
		picker.selectedMap.put((long) c.userId, contact(c));
		screen.findViewById(R.id.btn_ok).performClick();
		runUntil("the next screen started", () -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
		Screen.pass(2000);

		GroupRoutes.ChatGroup group = groupOf(a.userId);
		assertNotNull(group);
		// Three members means the creator plus the two picked. The name is their nicknames joined
		// with a comma.
		assertEquals(3, group.members.size());
		assertEquals("乙,丙", group.name);
		int chats = 0;
		Intent next;
		// Drains every activity started from the picker. Exactly one of them must be the group
		// chat, carrying the group id and isGroup true.
		while ((next = Shadows.shadowOf(screen).getNextStartedActivity()) != null) {
			if (MessageDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
				chats++;
				assertEquals(group.gId, next.getLongExtra("conversionId", -1));
				assertTrue(next.getBooleanExtra("isGroup", false));
			}
		}
		assertEquals(1, chats);
	}

	@Test
	public void anInvitedMemberSeesTheGroupInTheList() throws Exception {
		AppServer.Account a = signIn(server, "13600000011", false);
		AppServer.Account b = server.createAccount("13600000012");
		// A, who is not bound to IM, makes a group with B and one more new account. B then signs
		// in with IM and must see that group as the single row.
		assertTrue(send(new CreateGroupRequest(b.userId + "," + server.createAccount("13600000013").userId, 1, null)));

		signIn(server, "13600000012", true);
		GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		runUntil("the group listed", () -> listed(list) == 1);
		assertEquals(1, listed(list));
	}

	@Test
	public void aUserWithNoGroupsSeesTheEmptyListWithoutTheLoadingDialog() throws Exception {
		// as at the app's start, before any group request
		GroupMessageHandler.getInstance().setRequestState(GroupMessageHandler.STATE_IDLE);
		signIn(server, "13600000071", true);
		GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		runUntil("the loading dialog closed", () -> Screen.dialogOver(list) == null);
		// With no groups, the screen must show the empty-list text "暂无群组" once the loading dialog
		// is gone. On failure, the assertion message is the screen's description.
		assertTrue(Screen.describe(list), Screen.describe(list).contains("暂无群组"));
	}

	@Test
	public void renameRefusesAnEmptyNameAndTheNewNameReachesTheMembers() throws Exception {
		signIn(server, "13600000021", false);
		AppServer.Account b = server.createAccount("13600000022");
		final GroupRoutes.ChatGroup group = create(b, server.createAccount("13600000023"));
		String before = group.name;
		final GroupNameSettingActivity screen = Robolectric.buildActivity(GroupNameSettingActivity.class, new Intent()
				.putExtra("isModifyGroup", true).putExtra("groupId", group.gId).putExtra("groupName", group.name))
				.setup().get();
		EditText name = (EditText) screen.findViewById(R.id.editGroupName);
		// An empty name must leave the server's group name as it was and keep the screen open.
		name.setText("");
		screen.findViewById(R.id.mSave).performClick();
		Screen.pass(500);
		assertEquals(before, group.name);
		assertFalse(screen.isFinishing());

		name.setText("周末爬山");
		screen.findViewById(R.id.mSave).performClick();
		runUntil("the screen finished", () -> screen.isFinishing());
		assertEquals("周末爬山", group.name);

		// B signs in with IM, and the rename notice must update the group name in B's database.
		signIn(server, "13600000022", true);
		runUntil("the new group name in the other member's database",
				() -> "周末爬山".equals(DbHelperManager.getInstance().getUserDao().getGroupName(b.userId, group.gId)));
		assertEquals("周末爬山", DbHelperManager.getInstance().getUserDao().getGroupName(b.userId, group.gId));
	}

	@Test
	public void membersAreAddedAndRemovedAndTheRemovedOneSeesTheGroupGone() throws Exception {
		signIn(server, "13600000031", false);
		AppServer.Account c = server.createAccount("13600000033");
		final AppServer.Account d = server.createAccount("13600000034");
		final GroupRoutes.ChatGroup group = create(server.createAccount("13600000032"), c);
		GroupInfoActivity screen = groupInfo(group);

		// A row with id -1 and an empty name. Clicking it must open the member picker with
		// from_key 5.
		QueryGroupResult.UserInfor addRow = new QueryGroupResult.UserInfor(-1L, "", 0, 0);
		screen.onClickUser(addRow);
		Intent picker = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(5, picker.getIntExtra("from_key", -1));
		// Hands the picker's result back as RESULT_CANCELED, with an addusers array holding only
		// D's id. The test expects D to be in the server's group afterwards.
		Shadows.shadowOf(screen).receiveResult(picker, Activity.RESULT_CANCELED,
				new Intent().putExtra("addusers", new long[] {d.userId}));
		runUntil("the invited member in the group", () -> group.members.containsKey(d.userId));
		assertTrue(group.members.containsKey(d.userId));

		// the members that the phone keeps, which the screen asked for
		final QueryGroupResult.UserInfor[] memberC = new QueryGroupResult.UserInfor[1];
		// Reads the members stored on the phone until C's row is there, because onDeleteUser takes
		// that stored row.
		runUntil("the member on the phone", () -> {
			for (QueryGroupResult.UserInfor member : DbHelperManager.getInstance().getUserDao().getGroupUserInfos(group.gId)) {
				if (member.getUAId() == c.userId) {
					memberC[0] = member;
				}
			}
			return memberC[0] != null;
		});
		screen.onDeleteUser(memberC[0]);
		runUntil("the removed member out of the group", () -> !group.members.containsKey(c.userId));
		// Three members remain: the creator, the first invited account and D.
		assertEquals(3, group.members.size());

		signIn(server, "13600000033", true);
		GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
		Screen.pass(1000);
		// After 1000 ms, C, who was removed and has now signed in with IM, must see no groups.
		assertEquals(0, listed(list));
	}

	@Test
	public void aMemberLeavesAndTheCreatorDismisses() throws Exception {
		AppServer.Account a = signIn(server, "13600000041", false);
		final AppServer.Account b = server.createAccount("13600000042");
		final GroupRoutes.ChatGroup group = create(b, server.createAccount("13600000043"));

		signIn(server, "13600000042", true);
		// B's database must hold the group's query result before B opens the group screen.
		runUntil("the group's query result in the database",
				() -> DbHelperManager.getInstance().getUserDao().getGroupQueryResult(group.gId) != null);
		GroupInfoActivity screen = groupInfo(group);
		// For member B, the exit button followed by confirm must take B out of the server's group.
		screen.findViewById(R.id.btn_exit_group).performClick();
		confirm();
		runUntil("the member who left out of the group", () -> !group.members.containsKey(b.userId));
		assertFalse(group.members.containsKey(b.userId));

		signIn(server, a.phone, false);
		screen = groupInfo(group);
		// The same button and confirm, pressed by the creator A, must remove the whole group from
		// GroupRoutes.GROUPS.
		screen.findViewById(R.id.btn_exit_group).performClick();
		confirm();
		runUntil("the group dismissed", () -> !GroupRoutes.GROUPS.containsKey(group.gId));
		assertFalse(GroupRoutes.GROUPS.containsKey(group.gId));
	}

	private static MessageDetailActivity groupChat(GroupRoutes.ChatGroup group) {
		return ChatUsers.openChat(new Intent()
				.putExtra("conversionId", (long) group.gId).putExtra("conversName", group.name).putExtra("isGroup", true));
	}

	/** The user's conversation in the group, once it has a message. */
	private static com.melmetec.tchat.message.bean.Conversation groupConversation(AppServer.Account user, GroupRoutes.ChatGroup group) {
		// Scans the user's conversations in the contact DAO for this group's conversation. It
		// returns null until the group has one.
		for (com.melmetec.tchat.message.bean.Conversation conversation : DbHelperManager.getInstance().getContactDao()
				.getConversations(user.userId)) {
			if (conversation.isGroup() && conversation.getConversationId() == group.gId) {
				return conversation;
			}
		}
		return null;
	}

	@Test
	public void aTextInTheGroupChatReachesAMember() throws Exception {
		signIn(server, "13600000061", true);
		final AppServer.Account b = server.createAccount("13600000062");
		final GroupRoutes.ChatGroup group = create(b, server.createAccount("13600000063"));
		final MessageDetailActivity chat = groupChat(group);
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("大家好");
		chat.findViewById(R.id.iv_sending).performClick();
		final String bMstpId = MstpServer.get().mstpIdOf(String.valueOf(b.userId));
		// B is signed out, so the wait is for more than one message kept for B's IM id. The screen
		// must then show no send-failure marker.
		runUntil("the group messages kept for the member logged out", () -> MstpServer.get().keptCount(bMstpId) > 1);
		Screen.pass(500);
		assertFalse(Screen.describe(chat), Screen.describe(chat).contains("right_send_failure"));

		// B logs in: the text waits in B's group chat
		signIn(server, b.phone, true);
		// B's group conversation must list the text as its last content. Opening the chat must
		// also show it.
		runUntil("the group conversation listed", () -> groupConversation(b, group) != null);
		assertTrue(groupConversation(b, group).getLastContent().contains("大家好"));
		assertTrue(Screen.describe(groupChat(group)).contains("大家好"));
		// the read receipt that the open chat sends is answered within this test, not the next
		MstpServer.get().await();
		Screen.pass(300);
	}

	@Test
	public void doNotDisturbAndNicknamesAreKeptForTheGroup() throws Exception {
		signIn(server, "13600000051", false);
		GroupRoutes.ChatGroup group = create(server.createAccount("13600000052"), server.createAccount("13600000053"));
		GroupInfoActivity screen = groupInfo(group);
		MySlipSwitch notify = (MySlipSwitch) screen.findViewById(R.id.chk_notify_setting);
		MySlipSwitch nickname = (MySlipSwitch) screen.findViewById(R.id.chk_show_nickname);
		// Do-not-disturb starts off. Each switch is clicked once, and a second group screen must
		// show notify on and the nickname switch the opposite of its starting state.
		assertFalse(notify.getSwitchState());
		boolean shown = nickname.getSwitchState();
		notify.performClick();
		nickname.performClick();

		GroupInfoActivity again = groupInfo(group);
		assertTrue(((MySlipSwitch) again.findViewById(R.id.chk_notify_setting)).getSwitchState());
		assertEquals(!shown, ((MySlipSwitch) again.findViewById(R.id.chk_show_nickname)).getSwitchState());
	}
}
