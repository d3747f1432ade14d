/*
 * Runs the friend screens for several accounts, one signed in at a time, against AppServer and
 * MstpServer under Robolectric. signIn ends the previous IM session, then creates and logs in the
 * account. It gets an IM token, saves a session shaped like the login reply, opens a database for
 * that user and binds CommunicationSDK with the saved token. The long test switches users by
 * calling signIn again. It checks results on the server's FriendRoutes and in MstpServer's count
 * of messages kept for a signed-out user. It also checks each user's contact tab through
 * contactsTab, which waits until the list is either empty or holds exactly the expected friend.
 */
package com.melmetec.tchat.fragment;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.communication.CommunicationSDK;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchats.ChatUsers;
import com.melmetec.tchats.SsContactDetailActivity;
import com.melmetec.tchats.SsMainActivity;
import com.melmetec.tchats.SsNewFriendDetailActivity;
import com.melmetec.tchats.ss.SsNewFriendsActivity;
import com.melmetec.tchats.ss.SsSearchFriendActivity;
import com.melmetec.tchats.ss.SsSetContactRemarkActivity;

import com.melmetec.tchat.communication.CommunicationManager;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.AppPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.Screen;
import server.AppServer;
import server.FriendRoutes;
import server.MstpServer;

/** The friend jobs, two users on the server stand-in and its IM: search, request, accept, list, remark, delete. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

	/** The IM's objects are the process's: each test's user signs out within its own application. */
	@After
	public void logOut() throws Exception {
		ChatUsers.logOut();
	}

	/**
	 * Signs in as the account on this phone, app and IM, with a database of its own, as its login
	 * does; the user before logs out of IM first.
	 */
	private static AppServer.Account signIn(AppServer server, String phone) throws Exception {
		// IM state belongs to the process, so the previous account's session must end before this
		// account's token is bound.
		ChatUsers.logOut();
		AppServer.Account account = server.createAccount(phone);
		server.login(account);
		MstpServer.Token token = MstpServer.get().issueToken(String.valueOf(account.userId));
		// The cache is cleared before the session is saved, so nothing the previous user left
		// behind is read for the new one.
		UserInfoManager.getInstance().clearCache();
		// The session has the same shape as the login reply: responseCode "200", plus data with
		// userId, phone, kxID, lgParam (session and seq) and the IM token. exptime and
		// creationTime are stored as strings.
		UserInfoManager.getInstance().saveSession(new JSONObject().put("responseCode", "200")
				.put("data", new JSONObject().put("userId", account.userId).put("phone", phone)
						.put("kxID", account.kxID)
						.put("lgParam", new JSONObject().put("session", account.session).put("seq", account.seq))
						.put("token", new JSONObject().put("mstpId", token.mstpId).put("appId", token.appId)
								.put("exptime", String.valueOf(token.expireTime))
								.put("creationTime", String.valueOf(token.creationTime))
								.put("signature", token.signature)))
				.toString());
		mstpbase.BoundServices.register(RuntimeEnvironment.getApplication());
		CommunicationManager.getInstance();
		// Runs the work posted to the main looper by registering and by creating
		// CommunicationManager, before the database is opened and the SDK is bound.
		ShadowLooper.idleMainLooper();
		// The database name carries the user id, so each account keeps its own rows when the test
		// switches back and forth between users.
		DbHelperManager.getInstance().initDb("friend_test_" + account.userId, null);
		// The token comes back out of AppPreferences, so binding uses exactly what saveSession
		// stored. The assertion fails the test if the SDK refuses to bind.
		assertTrue(CommunicationSDK.getInstance().bindSDK(AppPreferences.getYunkangResponse().getData().getToken()));
		// Waits for MstpServer and then lets the app run for another 300 ms. This is how messages
		// kept while this user was signed out, such as A's friend request for B, reach the app
		// during sign-in.
		MstpServer.get().await();
		Screen.pass(300);
		return account;
	}

	/** The friends the contacts tab lists, once it has loaded them. */
	private static List<ContectMatchModel> contactsTab(final String expectedFirst) throws Exception {
		// Builds a fresh main screen on each call. Clicking the contact tab makes currentFragment
		// the ContactFriendFragment that the wait below reads.
		SsMainActivity main = Robolectric.buildActivity(SsMainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_contact).performClick();
		Screen.pass(200);
		final ContactFriendFragment contacts = (ContactFriendFragment) main.currentFragment;
		// A null expectedFirst waits for an empty list. Otherwise the wait needs exactly one
		// contact whose shown name equals expectedFirst.
		runUntil("the contact list as expected", () -> {
			List<ContectMatchModel> list = contacts.adapter.getContacts();
			return expectedFirst == null ? list != null && list.isEmpty()
					: list != null && list.size() == 1 && expectedFirst.equals(shown(list.get(0)));
		});
		return contacts.adapter.getContacts();
	}

	private static String shown(ContectMatchModel contact) {
		// A non-empty remark wins over the name. For example, remark "老乙" with name "乙" gives
		// "老乙", while a null or "" remark gives "乙".
		return contact.getRemark() == null || contact.getRemark().isEmpty() ? contact.getName() : contact.getRemark();
	}

	@Test
	public void aSearchesAndAsksBWhoAcceptsThenARemarksAndDeletesB() throws Exception {
		AppServer server = AppServer.start();
		AppServer.Account b = server.createAccount("13511100002");
		// The nickname is set on the server account, and the detail screens below wait for it in
		// tv_nickname.
		b.nickName = "乙";
		AppServer.Account a = signIn(server, "13511100001");
		a.nickName = "甲";

		// A searches B by account and opens the result
		SsSearchFriendActivity search = Robolectric.buildActivity(SsSearchFriendActivity.class).setup().get();
		((EditText) search.findViewById(R.id.content_edit)).setText(b.kxID);
		// Searches for B by B's kxID.
		search.findViewById(R.id.rSearchKey).performClick();
		final ListView results = (ListView) search.findViewById(R.id.pingyin_lv_search);
		runUntil("the search result", () -> results.getAdapter().getCount() == 1);
		// Robolectric only records the activity that the click starts. The test therefore builds
		// the detail screen itself from the recorded intent.
		shadowOf(results).performItemClick(0);
		Intent open = shadowOf(search).getNextStartedActivity();
		final SsContactDetailActivity detail = Robolectric.buildActivity(SsContactDetailActivity.class, open).setup().get();
		runUntil("the found user's name",
				() -> "乙".equals(((TextView) detail.findViewById(R.id.tv_nickname)).getText().toString()));

		// sends the request with a note
		detail.findViewById(R.id.btn_add_contact).performClick();
		Dialog verify = ShadowDialog.getLatestDialog();
		((EditText) verify.findViewById(R.id.edit_content)).setText("我是甲");
		// Sends the request with the note "我是甲". The toast text below is the one the app shows
		// once the request has gone out.
		verify.findViewById(R.id.rOk).performClick();
		runUntil("the toast that the request was sent",
				() -> "验证申请发送成功，等待对方接受".equals(ShadowToast.getTextOfLatestToast()));

		// B gets it under new friends and accepts
		signIn(server, "13511100002");
		final SsNewFriendsActivity newFriends = Robolectric.buildActivity(SsNewFriendsActivity.class).setup().get();
		final ListView requests = (ListView) newFriends.findViewById(R.id.listview_contact_search);
		runUntil("the friend request listed",
				() -> requests.getAdapter() != null && requests.getAdapter().getCount() == 1);
		shadowOf(requests).performItemClick(0);
		Intent openRequest = shadowOf(newFriends).getNextStartedActivity();
		assertEquals(SsNewFriendDetailActivity.class.getName(), openRequest.getComponent().getClassName());
		final SsNewFriendDetailActivity request = Robolectric.buildActivity(SsNewFriendDetailActivity.class, openRequest)
				.setup().get();
		runUntil("the asking user's name",
				() -> "甲".equals(((TextView) request.findViewById(R.id.tv_nickname)).getText().toString()));
		request.findViewById(R.id.btn_add_contact).performClick();
		// Accepting must leave A, shown as "甲", as the only entry in B's contact tab.
		contactsTab("甲");

		// A, told over IM, lists B; sets a remark that the list shows
		signIn(server, "13511100001");
		// Back as A: B's acceptance must appear in A's list, and the one row must carry B's user
		// id.
		assertEquals(String.valueOf(b.userId), contactsTab("乙").get(0).getUserId());
		// The remark screen gets B's id as a long and B's current remark. The intent's class is
		// set with the detail activity as its context, because that activity is still at hand.
		Intent remark = new Intent().putExtra("id", (long) b.userId).putExtra("remark", "乙");
		SsSetContactRemarkActivity remarkScreen = Robolectric.buildActivity(SsSetContactRemarkActivity.class,
				remark.setClass(detail, SsSetContactRemarkActivity.class)).setup().get();
		((EditText) remarkScreen.findViewById(R.id.et_content)).setText("老乙");
		remarkScreen.findViewById(R.id.mTitleAdd).performClick();
		// The remark screen finishing is the test's sign that the remark was saved. After that,
		// the contact tab must show the remark instead of the name.
		runUntil("the remark screen finished", remarkScreen::isFinishing);
		contactsTab("老乙");

		// then deletes B: gone from A's list, and the deletion is on its way to B over IM
		final SsContactDetailActivity friend = Robolectric.buildActivity(SsContactDetailActivity.class,
				new Intent().putExtra("uaId", (long) b.userId).putExtra("type_key", 3)).setup().get();
		runUntil("the new friend's name",
				() -> "乙".equals(((TextView) friend.findViewById(R.id.tv_nickname)).getText().toString()));
		// The title button opens a popup menu. Its first item leads to the confirm dialog, whose
		// rOk deletes B.
		friend.findViewById(R.id.mTitleAdd).performClick();
		Screen.pass(100);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication())
				.getLatestPopupWindow();
		shadowOf((ListView) menu.getContentView().findViewById(R.id.lv_dialog_list)).performItemClick(0);
		Screen.pass(100);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertNotNull(confirm);
		confirm.findViewById(R.id.rOk).performClick();
		// The deletion is checked on the server first, then in A's contact tab, which must now be
		// empty.
		runUntil("the friend deleted on the server", () -> !FriendRoutes.isFriend(a.userId, b.userId));
		contactsTab(null);
		// B is signed out, so the deletion notice must be the single message MstpServer keeps for
		// B's IM id.
		assertEquals(1, MstpServer.get().keptCount(MstpServer.get().mstpIdOf(String.valueOf(b.userId))));
		// B, signing in, is told of it and no longer lists A
		signIn(server, "13511100002");
		// When B signs in, the kept notice must remove A from B's contacts in B's own database.
		runUntil("A no longer B's friend",
				() -> !DbHelperManager.getInstance().getMessageDao().isContactRelated(b.userId, a.userId));
	}

	@Test
	public void cancellingTheVerifyDialogSendsNoRequest() throws Exception {
		AppServer server = AppServer.start();
		AppServer.Account c = server.createAccount("13511100004");
		c.nickName = "丙";
		signIn(server, "13511100003");
		final SsContactDetailActivity detail = Robolectric.buildActivity(SsContactDetailActivity.class,
				new Intent().putExtra("uaId", (long) c.userId).putExtra("type_key", 3)).setup().get();
		runUntil("the other user's name",
				() -> "丙".equals(((TextView) detail.findViewById(R.id.tv_nickname)).getText().toString()));
		detail.findViewById(R.id.btn_add_contact).performClick();
		// rCalcel is the dialog's cancel button, with the id spelled as it is.
		ShadowDialog.getLatestDialog().findViewById(R.id.rCalcel).performClick();
		Screen.pass(500);
		// Nothing is kept for C's IM id, so cancelling sent no request.
		assertEquals(0, MstpServer.get().keptCount(MstpServer.get().mstpIdOf(String.valueOf(c.userId))));
	}
}
