package com.melmetec.tchats;

import static org.junit.Assert.assertEquals;

import com.melmetec.tchat.communication.CommunicationSDK;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.response.GetFriendListResponse;
import com.melmetec.tchat.im.UserInfoManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import host.Screen;
import server.AppServer;
import server.GroupRoutes;
import server.MstpServer;

/** The users of the chat tests: friends on the server, logged in as the login screen leaves them, the IM awaited. */
public final class ChatUsers {

	private ChatUsers() {
	}

	static JSONObject session(AppServer.Account account) throws Exception {
		return new JSONObject().put("userId", account.userId)
				.put("lgParam", new JSONObject().put("session", account.session).put("seq", account.seq));
	}

	/** One asks the other to be friends and the other agrees, on their own phones. */
	static void befriend(AppServer server, AppServer.Account asking, AppServer.Account agreeing) throws Exception {
		call(server, "HealthComm/memfriend/addFriendByKxID", session(asking).put("kxID", agreeing.kxID));
		call(server, "HealthComm/memfriend/agreeAddFriend", session(agreeing).put("friendId", asking.userId));
	}

	private static void call(AppServer server, String path, JSONObject body) throws Exception {
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server.url() + "/" + path)
				.openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
		assertEquals(200, connection.getResponseCode());
		connection.getInputStream().close();
	}

	/** What the login screen leaves behind (the server's reply with the IM token), then the main screen. */
	static ActivityController<SsMainActivity> logIn(AppServer server, AppServer.Account account,
			AppServer.Account... friends) throws Exception {
		server.login(account);
		MstpServer.Token token = MstpServer.get().issueToken(String.valueOf(account.userId));
		UserInfoManager.getInstance().clearCache();
		UserInfoManager.getInstance().saveSession(new JSONObject().put("responseCode", "200")
				.put("data", new JSONObject().put("userId", account.userId).put("phone", account.phone)
						.put("kxID", account.kxID)
						.put("lgParam", new JSONObject().put("session", account.session).put("seq", account.seq))
						.put("token", new JSONObject().put("mstpId", token.mstpId).put("appId", token.appId)
								.put("exptime", String.valueOf(token.expireTime))
								.put("creationTime", String.valueOf(token.creationTime))
								.put("signature", token.signature)))
				.toString());
		ActivityController<SsMainActivity> main = Robolectric.buildActivity(SsMainActivity.class).setup();
		Screen.pass(300);
		List<GetFriendListResponse.FriendListItem> list = new ArrayList<GetFriendListResponse.FriendListItem>();
		for (AppServer.Account friend : friends) {
			GetFriendListResponse.FriendListItem item = new GetFriendListResponse.FriendListItem();
			item.setUserId(friend.userId);
			list.add(item);
		}
		DbHelperManager.getInstance().getMessageDao().saveFriendList(account.userId, list);
		runUntil("the IM bound", () -> CommunicationSDK.getInstance().getSdkBindStatus() == 4);
		return main;
	}

	/**
	 * The user signs out of the IM, as a logout does, within this test's application: the app's IM
	 * objects outlive a test, while the receivers a test's application registered do not. What could
	 * sign the user in again ends first: each main screen's check, a second after it opens, which
	 * binds the IM when it is not bound (SdkBindCheckTask), then the app's background work queued so
	 * far (the bind that the check starts). The chat screens close first, as the logout closes the app's screens.
	 */
	public static void logOut() throws Exception {
		closeChats();
		Screen.pass(50);
		runUntil("the main screens' IM bind checks done", () -> Thread.getAllStackTraces().values().stream()
				.flatMap(java.util.Arrays::stream)
				.noneMatch(frame -> frame.getClassName().equals(SdkBindCheckTask.class.getName())));
		java.util.concurrent.FutureTask<Void> queued = new java.util.concurrent.FutureTask<Void>(() -> null);
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(queued);
		runUntil("the app's queued background work done", queued::isDone);
		CommunicationSDK.getInstance().unbindSDK();
		runUntil("the IM client gone", () -> CommunicationSDK.getInstance().getMstpClient() == null);
	}

	/**
	 * The chat screens opened here. Each hears the app's message bus until it is destroyed, and each
	 * puts a read receipt that it does not list back on the bus, so a few left open would multiply them.
	 */
	private static final List<ActivityController<MessageDetailActivity>> CHATS = new ArrayList<ActivityController<MessageDetailActivity>>();

	/** Opens the chat screen that the intent names, as the user does after going back from the one open before. */
	public static MessageDetailActivity openChat(android.content.Intent intent) {
		closeChats();
		CHATS.add(Robolectric.buildActivity(MessageDetailActivity.class, intent).setup());
		Screen.pass(300);
		return CHATS.get(CHATS.size() - 1).get();
	}

	/** Closes the chat screens opened here, as Android closes them. */
	static void closeChats() {
		for (ActivityController<MessageDetailActivity> chat : CHATS) {
			if (!chat.get().isDestroyed()) {
				chat.pause().stop().destroy();
			}
		}
		CHATS.clear();
	}

	/** The group that the server made last. */
	static GroupRoutes.ChatGroup newestGroup() {
		GroupRoutes.ChatGroup newest = null;
		for (GroupRoutes.ChatGroup group : GroupRoutes.GROUPS.values()) {
			newest = group;
		}
		return newest;
	}

	/**
	 * Lets the controller, IM service and server threads and the screens run until the condition
	 * holds; fails, naming what it waited for, when a minute (what a busy machine needs) has passed.
	 */
	public static void runUntil(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 60_000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not within 60 s: " + what);
			}
			MstpServer.get().await();
			Screen.pass(50);
		}
	}
}
