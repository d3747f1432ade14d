/*
 * Checks what calls and booked meetings leave behind in the chats, run against a local AppServer
 * for the HTTP API and an MstpServer for the IM. Each test creates accounts and logs the app user
 * in, either by saving a login response straight into UserInfoManager (logIn) or through the login
 * screen with a texted code (logInOnTheLoginScreen). Both paths wait for CommunicationSDK bind
 * status 4. Results are checked in the open conversation list or chat, in the local database, and
 * in the IM server's count of notices kept for a user who is offline.
 */
package com.melmetec.tchats;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.TextView;
import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.http.ss.request.CreateGroupRequest;
import org.robolectric.shadows.ShadowNetworkInfo;
import server.GroupRoutes;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.communication.CommunicationSDK;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.response.GetFriendListResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.message.bean.Conversation;
import com.melmetec.tchat.util.VideoSDKHelper;
import com.melmetec.tchats.ss.SsWiLoginActivity;
import com.melmetec.tchats.video.FloatVideoService;
import com.melmetec.tchats.video.NewVideoActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import host.Screen;
import server.AppServer;
import server.MstpServer;

/** What calls and meetings leave in the chats: the call record, and the meeting notices, live or kept for a login. */
@RunWith(RobolectricTestRunner.class)
public class CallNoticeJobsTest {

	/** The login screen's outcome (the session with the IM token), then the main screen, with the IM up. */
	static SsMainActivity logIn(AppServer server, AppServer.Account account) throws Exception {
		// The account is logged in on the app server before a session built from its fields is
		// saved on the device.
		server.login(account);
		// The IM server issues a token for the user id. Its mstpId, appId, signature and both
		// times, as strings, go into the session's token object.
		MstpServer.Token token = MstpServer.get().issueToken(String.valueOf(account.userId));
		// UserInfoManager is a singleton, so its cache is cleared before the new user's session is
		// saved.
		UserInfoManager.getInstance().clearCache();
		// The JSON has the shape of a login response: responseCode "200" and a data object with
		// isIMOK 1, the calls account and password, and lgParam with session and seq.
		UserInfoManager.getInstance().saveSession(new JSONObject().put("responseCode", "200")
				.put("data", new JSONObject().put("userId", account.userId).put("phone", account.phone).put("isIMOK", 1)
						.put("voipAccount", account.voipAccount).put("voipPwd", account.voipPwd)
						.put("lgParam", new JSONObject().put("session", account.session).put("seq", account.seq))
						.put("token", new JSONObject().put("mstpId", token.mstpId).put("appId", token.appId)
								.put("exptime", String.valueOf(token.expireTime))
								.put("creationTime", String.valueOf(token.creationTime))
								.put("signature", token.signature)))
				.toString());
		SsMainActivity main = Robolectric.buildActivity(SsMainActivity.class).setup().get();
		Screen.pass(300);
		// Bind status 4 is the state every test here waits for before it uses the IM.
		runUntil("the IM bound", () -> CommunicationSDK.getInstance().getSdkBindStatus() == 4);
		return main;
	}

	/** A person logs in on the login screen with the code the server texts; the main screen comes up with the IM. */
	static SsMainActivity logInOnTheLoginScreen(AppServer server, AppServer.Account account) throws Exception {
		SsWiLoginActivity login = Robolectric.buildActivity(SsWiLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phoneNumber)).setText(account.phone);
		// After the phone is typed, the code is requested; the server records the code it texts,
		// and the test reads it back and types it into the code field.
		login.findViewById(R.id.button_get_vc).performClick();
		runUntil("the SMS code", () -> server.lastCode(account.phone) != null);
		((EditText) login.findViewById(R.id.vc_input)).setText(server.lastCode(account.phone));
		// No login button is pressed. The test waits for the login screen to start the next
		// activity by itself once the code is entered.
		runUntil("the screen after the login", () -> shadowOf(login).peekNextStartedActivity() != null);
		// The intent that the login screen started is handed to Screen.start, and the result is
		// cast to the main screen.
		SsMainActivity main = (SsMainActivity) Screen.start(shadowOf(login).getNextStartedActivity());
		Screen.pass(300);
		runUntil("the IM bound", () -> CommunicationSDK.getInstance().getSdkBindStatus() == 4);
		return main;
	}

	/** A books a call with B, on the server: B is told over IM. */
	private static void book(AppServer server, AppServer.Account a, AppServer.Account b) throws Exception {
		// Posts createConf with a raw JSON body: A's user id and session, B's user id as the
		// member string, a topic and a fixed time. Only the 200 status is checked here.
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
				server.url() + "/HealthComm/conf/createConf").openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(new JSONObject().put("userId", a.userId)
				.put("lgParam", new JSONObject().put("session", a.session).put("seq", a.seq))
				.put("confMembers", String.valueOf(b.userId)).put("topic", "周会")
				.put("confTime", "2030-01-01 10:00:00").toString().getBytes("UTF-8"));
		assertEquals(200, connection.getResponseCode());
	}

	/** The user signs out of the IM (the app's singletons outlive a test). */
	@After
	public void logOut() throws Exception {
		ChatUsers.logOut();
		// the screens draw what the logout changed within this test, not the next
		Screen.pass(100);
	}

	@Test
	public void aMeetingNoticeReachesTheOpenConversationList() throws Exception {
		AppServer server = AppServer.start();
		mstpbase.BoundServices.register(RuntimeEnvironment.getApplication());
		AppServer.Account a = server.createAccount("13300000101");
		a.nickName = "甲";
		AppServer.Account b = server.createAccount("13300000102");
		// A is logged in only on the server. A acts through HTTP in book and never opens a screen.
		server.login(a);
		SsMainActivity main = logIn(server, b);
		main.findViewById(R.id.main_tab_message).performClick();
		Screen.pass(200);
		ListView list = (ListView) main.findViewById(R.id.mListViewNews);
		runUntil("the conversation list's adapter", () -> list.getAdapter() != null);
		// The list starts empty, so the single item below can only be the meeting notice.
		assertEquals(0, list.getAdapter().getCount());
		// A books a meeting with B: the server tells B over IM
		book(server, a, b);
		runUntil("the meeting notice listed", () -> list.getAdapter().getCount() == 1);
		assertEquals(1, list.getAdapter().getCount());
		Conversation notice = (Conversation) list.getAdapter().getItem(0);
		// A meeting notice has category 2, and its last content begins with A's nickname.
		assertEquals(2, notice.getCategory());
		assertEquals("甲邀请您参加通话", notice.getLastContent());
	}

	@Test
	public void meetingNoticesKeptWhileLoggedOutLandAtLogin() throws Exception {
		AppServer server = AppServer.start();
		mstpbase.BoundServices.register(RuntimeEnvironment.getApplication());
		AppServer.Account a = server.createAccount("13300000121");
		a.nickName = "甲";
		AppServer.Account b = server.createAccount("13300000122");
		server.login(a);
		// A books two meetings with B while B is logged out: the IM server keeps the notices
		book(server, a, b);
		book(server, a, b);
		// Two notices are kept while B is offline. After login the list holds one conversation, so
		// both notices land in the same conversation.
		assertEquals(2, MstpServer.get().keptCount(MstpServer.get().mstpIdOf(String.valueOf(b.userId))));
		SsMainActivity main = logInOnTheLoginScreen(server, b);
		main.findViewById(R.id.main_tab_message).performClick();
		Screen.pass(200);
		ListView list = (ListView) main.findViewById(R.id.mListViewNews);
		runUntil("the meeting notice listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		Conversation notice = (Conversation) list.getAdapter().getItem(0);
		assertEquals(2, notice.getCategory());
		assertEquals("甲邀请您参加通话", notice.getLastContent());
	}

	@Test
	public void aCallLeavesItsRecordInTheCallersChatAndReachesThePeer() throws Exception {
		AppServer server = AppServer.start();
		mstpbase.BoundServices.register(RuntimeEnvironment.getApplication());
		AppServer.Account a = server.createAccount("13300000111");
		AppServer.Account b = server.createAccount("13300000112");
		b.nickName = "乙";
		// B is logged in only on the server; A is the one running the app.
		server.login(b);
		logIn(server, a);
		// The calls service must report CONNECT_SUCCESS before a call screen is opened.
		VideoSDKHelper.getInstance().login(ECInitParams.LoginMode.AUTO);
		runUntil("the calls service signed in",
				() -> VideoSDKHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
		String bMstpId = MstpServer.get().mstpIdOf(String.valueOf(b.userId));
		// A calls from the chat with B, which stays open under the call
		GetFriendListResponse.FriendListItem friend = new GetFriendListResponse.FriendListItem();
		friend.setUserId(b.userId);
		DbHelperManager.getInstance().getMessageDao().saveFriendList(a.userId, java.util.Collections.singletonList(friend));
		MessageDetailActivity chat = ChatUsers.openChat(
				new Intent().putExtra("conversionId", (long) b.userId).putExtra("conversName", b.phone)
						.putExtra("isGroup", false));
		// The invite list holds one CommonUserInfo with B's IM id, calls account, phone, user id
		// and nickname. NewVideoActivity gets it as an outgoing call, with B's nickname as the
		// meeting name.
		CommonUserInfo peer = new CommonUserInfo();
		peer.setMstpId(bMstpId);
		peer.setVoipNumber(b.voipAccount);
		peer.setuPhone(b.phone);
		peer.setUAId(b.userId);
		peer.setuName(b.nickName);
		ArrayList<CommonUserInfo> invite = new ArrayList<CommonUserInfo>();
		invite.add(peer);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewVideoActivity.class)
				.putExtra(NewVideoActivity.EXTRA_IS_INCOMING, false).putExtra(NewVideoActivity.EXTRA_MEETING_NAME, b.nickName)
				.putExtra(NewVideoActivity.EXTRA_MEMBERS_TO_INVITE, invite);
		// Robolectric connects no bindService by itself, so the shadow application is told to
		// answer binds to FloatVideoService with this service's binder.
		FloatVideoService floatService = Robolectric.setupService(FloatVideoService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), FloatVideoService.class), floatService.onBind(null));
		NewVideoActivity call = Robolectric.buildActivity(NewVideoActivity.class, intent).setup().get();
		// the host tells no window that it shows: the call timer is told, as Android would, so it runs
		call.findViewById(R.id.ch_single_timer).dispatchWindowVisibilityChanged(android.view.View.VISIBLE);
		// B answers on the phone once the IM wait is over; they talk a while, then A hangs up
		for (int i = 0; i < 30; i++) {
			// Each round runs one second of the main looper's delayed tasks, so thirty rounds let
			// timers fire as in a 30 s call.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Screen.pass(20);
		}
		// The kept count is read before hanging up, so the check below sees exactly one new notice
		// kept for B.
		int kept = MstpServer.get().keptCount(bMstpId);
		call.findViewById(R.id.btn_hang_up).performClick();
		runUntil("the call notice kept for the user logged out", () -> MstpServer.get().keptCount(bMstpId) > kept);
		assertEquals(kept + 1, MstpServer.get().keptCount(bMstpId));
		runUntil("the call notice in the chat", () -> !chat.messageList.isEmpty());
		assertEquals(1, chat.messageList.size());
		// The caller's open chat gets exactly one message, of content type 31, whose JSON holds a
		// meetingTime starting with "00:".
		assertEquals(31, chat.messageList.get(0).getMessageContentType());
		assertTrue(chat.messageList.get(0).getMessageContent().contains("\"meetingTime\":\"00:"));
	}

	/** A calls B and C from their group's chat (the tool panel's 视频通话, both picked); 20 s later both have answered. */
	private static NewVideoActivity callTheGroup(AppServer server, AppServer.Account a, AppServer.Account b,
			AppServer.Account c) throws Exception {
		server.login(b);
		server.login(c);
		logIn(server, a);
		VideoSDKHelper.getInstance().login(ECInitParams.LoginMode.AUTO);
		runUntil("the calls service signed in",
				() -> VideoSDKHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
		// on Wi-Fi, where the app calls by video
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is set as the active network on the shadow ConnectivityManager before the call is
		// placed.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The group is created by request with B and C as members. The newest group on the server
		// whose creator is A is then taken as that group.
		new CreateGroupRequest(b.userId + "," + c.userId, 1, null).send();
		runUntil("the group created", () -> ChatUsers.newestGroup() != null && ChatUsers.newestGroup().creatorId == a.userId);
		GroupRoutes.ChatGroup group = ChatUsers.newestGroup();
		// Requesting the group detail fills the local database. The chat is opened only once
		// getGroupByKey finds the group.
		GroupMessageHandler.getInstance().requestGroupDetail(group.gId, 2, 2, null);
		runUntil("the group in the database",
				() -> DbHelperManager.getInstance().getUserDao().getGroupByKey(a.userId, group.gId) != null);
		MessageDetailActivity chat = ChatUsers.openChat(new Intent()
				.putExtra("conversionId", (long) group.gId).putExtra("conversName", group.name).putExtra("isGroup", true));
		// the tool panel's 视频通话, then 视频通话 in the pop-up: the group's members to pick from
		chat.findViewById(R.id.rmore).performClick();
		GridView tools = (GridView) chat.toolView.findViewById(R.id.gv_container);
		// The tool grid is searched for the item whose id is 2 and clicked by its position, so the
		// order of the tools does not matter.
		for (int i = 0; i < tools.getCount(); i++) {
			if (tools.getItemIdAtPosition(i) == 2) {
				tools.performItemClick(null, i, 2);
			}
		}
		Screen.pass(300);
		TextView video = (TextView) Screen.popupOver().findViewById(R.id.messagedetail_calldialog_one);
		assertEquals("视频通话", video.getText().toString());
		video.performClick();
		Screen.pass(300);
		Intent pick = shadowOf(chat).getNextStartedActivity();
		assertEquals(SelectContactWithOrgListActivity.class.getName(), pick.getComponent().getClassName());
		Activity picker = Screen.start(pick);
		Screen.pass(500);
		ListView members = (ListView) picker.findViewById(R.id.listview_contact_select);
		// Rows 1 and 2 of the member list are the two picked; row 0 is not clicked.
		members.performItemClick(members.getChildAt(1), 1, members.getItemIdAtPosition(1));
		members.performItemClick(members.getChildAt(2), 2, members.getItemIdAtPosition(2));
		picker.findViewById(R.id.btn_ok).performClick();
		// The picker's result is fed back to the chat by hand, because activities built separately
		// pass no results between them. The chat then starts the call screen.
		shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		FloatVideoService floatService = Robolectric.setupService(FloatVideoService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), FloatVideoService.class), floatService.onBind(null));
		NewVideoActivity call = (NewVideoActivity) Screen.start(shadowOf(chat).getNextStartedActivity());
		// the members do not confirm over IM within 12 s: they are rung on the phone and answer
		for (int i = 0; i < 20; i++) {
			// Twenty one-second rounds, so the wait and the phone answers are over when the call
			// screen is returned.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Screen.pass(20);
		}
		return call;
	}

	@Test
	public void aVideoCallFromAGroupChatRingsThePickedMembersWhoJoin() throws Exception {
		AppServer server = AppServer.start();
		mstpbase.BoundServices.register(RuntimeEnvironment.getApplication());
		AppServer.Account a = server.createAccount("13300000121");
		AppServer.Account b = server.createAccount("13300000122");
		AppServer.Account c = server.createAccount("13300000123");
		NewVideoActivity call = callTheGroup(server, a, b, c);
		assertEquals(ChatUsers.newestGroup().gId, call.getSession().groupId);
		// Both members, found by phone, have member type 0 after the answers.
		assertEquals(0, call.getSession().taskExecutor.findMemberByPhone(b.phone).getType());
		assertEquals(0, call.getSession().taskExecutor.findMemberByPhone(c.phone).getType());
		call.findViewById(R.id.btn_hang_up).performClick();
		// Hanging up must finish the call screen.
		runUntil("the call screen finished", () -> call.isFinishing());
	}

	@Test
	public void aGroupCallsRecordReachesTheMembersAtTheirLogin() throws Exception {
		AppServer server = AppServer.start();
		mstpbase.BoundServices.register(RuntimeEnvironment.getApplication());
		AppServer.Account a = server.createAccount("13300000141");
		AppServer.Account b = server.createAccount("13300000142");
		AppServer.Account c = server.createAccount("13300000143");
		NewVideoActivity call = callTheGroup(server, a, b, c);
		String bMstpId = MstpServer.get().mstpIdOf(String.valueOf(b.userId));
		// The kept count is read before hanging up, so the wait below ends on the record sent for
		// this call.
		int kept = MstpServer.get().keptCount(bMstpId);
		call.findViewById(R.id.btn_hang_up).performClick();
		runUntil("the record kept for B", () -> MstpServer.get().keptCount(bMstpId) > kept);
		// A logs out, B logs in: the record waits in B's group chat
		logOut();
		logInOnTheLoginScreen(server, b);
		GroupRoutes.ChatGroup group = ChatUsers.newestGroup();
		// Waits until B's local conversation for the group shows the call-length text, then opens
		// the group chat and looks for the same text in what the screen shows.
		runUntil("the record in B's group conversation",
				() -> recordWith(b, group.gId) != null && recordWith(b, group.gId).getLastContent().contains("通话时长"));
		assertNotNull(recordWith(b, group.gId));
		assertTrue(recordWith(b, group.gId).getLastContent().contains("通话时长 00:"));
		MessageDetailActivity chat = (MessageDetailActivity) Screen.start(new Intent(RuntimeEnvironment.getApplication(),
				MessageDetailActivity.class).putExtra("conversionId", (long) group.gId).putExtra("conversName", group.name)
						.putExtra("isGroup", true));
		Screen.pass(500);
		assertTrue(Screen.describe(chat), Screen.describe(chat).contains("通话时长 00:"));
	}

	@Test
	public void aCallHungUpBeforeThePeerAnswersLeavesItsRecordInTheCallersList() throws Exception {
		AppServer server = AppServer.start();
		mstpbase.BoundServices.register(RuntimeEnvironment.getApplication());
		AppServer.Account a = server.createAccount("13300000131");
		AppServer.Account b = server.createAccount("13300000132");
		server.login(a);
		server.login(b);
		// B and A become friends on the server, so A's friend list from the server carries B's
		// calls account.
		ChatUsers.befriend(server, b, a);
		logIn(server, a);
		VideoSDKHelper.getInstance().login(ECInitParams.LoginMode.AUTO);
		runUntil("the calls service signed in",
				() -> VideoSDKHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
		// the friend list from the server holds B with B's calls account
		runUntil("the friend's call number in the database",
				() -> DbHelperManager.getInstance().getMessageDao().getContactBase(a.userId, b.userId) != null
				&& b.voipAccount.equals(DbHelperManager.getInstance().getMessageDao().getContactBase(a.userId, b.userId)
						.getVoipNumber()));
		CommonUserInfo peer = new CommonUserInfo();
		peer.setMstpId(MstpServer.get().mstpIdOf(String.valueOf(b.userId)));
		peer.setVoipNumber(b.voipAccount);
		peer.setuPhone(b.phone);
		peer.setUAId(b.userId);
		ArrayList<CommonUserInfo> invite = new ArrayList<CommonUserInfo>();
		invite.add(peer);
		FloatVideoService floatService = Robolectric.setupService(FloatVideoService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), FloatVideoService.class), floatService.onBind(null));
		NewVideoActivity call = Robolectric.buildActivity(NewVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				NewVideoActivity.class).putExtra(NewVideoActivity.EXTRA_IS_INCOMING, false)
						.putExtra(NewVideoActivity.EXTRA_MEMBERS_TO_INVITE, invite)).setup().get();
		// The call is hung up 300 ms after the screen opens, before B can answer.
		Screen.pass(300);
		call.findViewById(R.id.btn_hang_up).performClick();
		runUntil("the call record", () -> recordWith(a, b.userId) != null);
		assertNotNull(recordWith(a, b.userId));
		// The record in A's conversation with B carries the app's video_access_failure text.
		assertTrue(recordWith(a, b.userId).getLastContent().contains(call.getString(R.string.video_access_failure)));
	}

	/**
	 * Searches the owner's conversations in the local database for the given id, which is a user
	 * id for a one-to-one chat or a group id for a group chat. Returns null when nothing matches.
	 */
	private static Conversation recordWith(AppServer.Account owner, long conversationId) {
		for (Conversation conversation : DbHelperManager.getInstance().getContactDao().getConversations(owner.userId)) {
			if (conversation.getConversationId() == conversationId) {
				return conversation;
			}
		}
		return null;
	}
}
