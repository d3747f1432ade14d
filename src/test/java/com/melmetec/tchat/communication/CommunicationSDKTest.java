/*
 * Runs the app's IM layer against the MstpServer reached at 127.0.0.1. Before each test a fresh
 * random user is logged in: a reply carrying a server-issued token is saved as the session, the IM
 * channel is started and a per-user database is opened. bind() then logs the SDK in with that
 * stored token. Other users are separate MstpClient instances logged in with their own tokens, and
 * the assertions check server state or what MessageBus hands registered screen listeners. Sends
 * cross several threads, so the tests wait with runUntil, server await or main-looper idling.
 */
package com.melmetec.tchat.communication;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melmetec.mstplib.LoginInfo;
import com.melmetec.mstplib.MstpClient;
import com.melmetec.mstplib.UserInfo;
import com.melmetec.mstplib.message.ChatType;
import com.melmetec.mstplib.message.Message;
import com.melmetec.mstplib.message.TextMessageBody;
import com.melmetec.mstplib.MessageListener;
import com.melmetec.mstplib.message.MessageStatus;
import com.melmetec.tchat.chat.ChatMessageHelper;
import com.melmetec.tchat.controller.SendController;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.message.push.ReceiveGroupDismiss;
import com.melmetec.tchat.message.model.AppTerminalPlatformMessage;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.messagebus.UiMessageListener;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.util.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import server.MstpServer;

/** The app's IM login and id mapping, against the IM server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationSDKTest {

	/**
	 * Masking with 0xffff keeps the id between 30000 and 95535, so each test uses a different
	 * account on the shared server; the offsets +1 to +5 give its peers.
	 */
	private long userId;

	/** What the app's login stores: the login reply with the IM token the server issued. */
	@Before
	public void logIn() throws Exception {
		userId = 30000 + (UUID.randomUUID().hashCode() & 0xffff);
		// The helper saves the session, starts the IM channel and opens this user's database, so
		// bind can run straight away.
		logIn(userId);
		mstpbase.BoundServices.register(org.robolectric.RuntimeEnvironment.getApplication());
		// the app's screens start the IM channel, which binds the IM service, before any IM login
		CommunicationManager.getInstance();
		ShadowLooper.idleMainLooper();
	}

	private void logIn(long userId) throws Exception {
		// The server issues a token for the app account id, given as a string; the same call also
		// fixes that account's mstp id.
		MstpServer.Token token = MstpServer.get().issueToken(String.valueOf(userId));
		// The reply has the shape login stores: responseCode "200" and a data object with userId
		// and a token object, with the expire and creation times written as strings.
		JSONObject reply = new JSONObject().put("responseCode", "200").put("data", new JSONObject()
				.put("userId", userId)
				.put("token", new JSONObject().put("mstpId", token.mstpId).put("appId", token.appId)
						.put("exptime", String.valueOf(token.expireTime))
						.put("creationTime", String.valueOf(token.creationTime))
						.put("signature", token.signature)));
		// as after the last user logged out
		UserInfoManager.getInstance().clearCache();
		// Clearing the cache first makes this user the only session; bind later reads the token
		// back through AppPreferences.getYunkangResponse.
		UserInfoManager.getInstance().saveSession(reply.toString());
		mstpbase.BoundServices.register(org.robolectric.RuntimeEnvironment.getApplication());
		// the app's screens start the IM channel, which binds the IM service, before any IM login
		CommunicationManager.getInstance();
		ShadowLooper.idleMainLooper();
		// Each user gets its own database, im_test_<id>, so switching users in a test also
		// switches stores; the null argument is passed as it stands.
		DbHelperManager.getInstance().initDb("im_test_" + userId, null);
	}

	/**
	 * After bindSDK, await lets the server finish the login, and idling the main looper runs the
	 * callbacks posted to it; the result is bindSDK's own return value.
	 */
	private boolean bind() {
		boolean bound = CommunicationSDK.getInstance()
				.bindSDK(AppPreferences.getYunkangResponse().getData().getToken());
		MstpServer.get().await();
		ShadowLooper.idleMainLooper();
		return bound;
	}

	@Test
	public void bindLogsInWithTheTokenLoginStored() {
		assertTrue(bind());
		assertEquals(4, CommunicationSDK.getInstance().getSdkBindStatus());
		// The server must see this user's mstp id as online after the bind.
		assertTrue(MstpServer.get().isOnline(MstpServer.get().mstpIdOf(String.valueOf(userId))));
	}

	@Test
	public void appAccountsAndImIdsMapBothWays() {
		bind();
		// userId + 1 never logs in, yet both directions of the mapping must agree with the
		// server's id for that account.
		String other = String.valueOf(userId + 1);
		String otherMstpId = MstpServer.get().mstpIdOf(other);

		assertEquals(otherMstpId, CommunicationSDK.getInstance().getMstpID(userId + 1));
		assertEquals(Long.valueOf(userId + 1), CommunicationSDK.getInstance().getUAID(otherMstpId));
		// an account the IM server does not know has no id
		assertNull(CommunicationSDK.getInstance().getMstpID(99));
	}

	@Test
	public void aMessageSentWhileLoggedOutIsStoredWhenTheUserBinds() throws Exception {
		// another user, on another device, writes to this one before it logs in to IM
		MstpServer.Token sender = MstpServer.get().issueToken(String.valueOf(userId + 2));
		// The sender is logged in with a token issued for userId + 2; login must return 0 for the
		// test to go on.
		MstpClient other = MstpClient.getInstance(RuntimeEnvironment.getApplication(),
				new UserInfo(sender.appId, sender.mstpId));
		other.setConfig("mstp_host", "127.0.0.1");
		LoginInfo login = new LoginInfo();
		login.setServerSignature(sender.signature);
		login.setExpireTime(sender.expireTime);
		assertEquals(0, other.login(login));
		// A P2P text with an empty JSON body goes to this user while it is offline, so the server
		// has to keep it.
		Message message = new Message();
		message.setFrom(sender.mstpId);
		message.setChatType(ChatType.P2P);
		message.addTo(MstpServer.get().mstpIdOf(String.valueOf(userId)));
		message.addMessageBody(new TextMessageBody("{}"));
		other.sendMessage(message);
		// await makes sure the server holds the message before this user binds.
		MstpServer.get().await();

		assertTrue(bind());
		// the app's message service takes the message (and acknowledges it once stored)
		assertTrue(CommunicationSDK.getInstance().getMstpClient().getMessageListener() instanceof ChatMessageService);
		// After the bind nothing is kept for this user, so the message was delivered and
		// acknowledged.
		assertEquals(0, MstpServer.get().keptCount(MstpServer.get().mstpIdOf(String.valueOf(userId))));
	}

	/** A user on another device: its IM client, logged in, keeping what it receives. */
	private MstpClient otherDevice(long otherUserId, final List<Message> received) throws Exception {
		MstpServer.Token token = MstpServer.get().issueToken(String.valueOf(otherUserId));
		MstpClient other = MstpClient.getInstance(RuntimeEnvironment.getApplication(),
				new UserInfo(token.appId, token.mstpId));
		other.setConfig("mstp_host", "127.0.0.1");
		other.setMessageListener(new MessageListener() {
			@Override
			public boolean onMessageRecv(List<Message> messages) {
				received.addAll(messages);
				return true;
			}

			@Override
			public void onMessageStatus(String messageId, MessageStatus status, String userId,
					List<String> readers, String groupId) {
			}
		});
		LoginInfo login = new LoginInfo();
		login.setServerSignature(token.signature);
		login.setExpireTime(token.expireTime);
		assertEquals(0, other.login(login));
		return other;
	}

	@Test
	public void aChatTextSentInTheAppReachesThePeer() throws Exception {
		bind();
		List<Message> received = new ArrayList<Message>();
		otherDevice(userId + 3, received);

		// The arguments are passed as they stand; the receiver is userId + 3 and the text is
		// "hello".
		ChatMessageForNetwork chat = ChatMessageHelper.getInstance().buildMessage(0, false, "", userId + 3,
				"hello", false, "", 0, false);
		// The bus must report 1 for the posted message.
		assertEquals(1, MessageBus.getDefault().postMsgToControllerSendModel(chat));
		// the send controller, the IM service and the server each run on a thread of their own
		runUntil("the text received", () -> !received.isEmpty());

		assertEquals(1, received.size());
		// The first body is read as a platform message whose data is Base64; decoded as UTF-8, it
		// must contain the text that was sent.
		AppTerminalPlatformMessage platform = AppTerminalPlatformMessage
				.getAppTerminalPlatformMessage((TextMessageBody) received.get(0).getBodies().get(0));
		assertEquals(128, platform.getCmd());
		assertTrue(new String(Base64.decode(platform.getData(), Base64.DEFAULT), "UTF-8").contains("hello"));
	}

	@Test
	public void aTextWrittenBeforeTheLoginIsStoredGoesOutOnceItIs() throws Exception {
		bind();
		List<Message> received = new ArrayList<Message>();
		otherDevice(userId + 5, received);
		// The stored login is kept as JSON so it can be saved again after being cleared.
		String login = WiJsonTools.bean2Json(AppPreferences.getYunkangResponse());
		// no login stored yet, as before the login completes
		AppPreferences.clearYunkangResponse();
		MessageBus.getDefault().postMsgToControllerSendModel(ChatMessageHelper.getInstance()
				.buildMessage(0, false, "", userId + 5, "kept", false, "", 0, false));
		// the send controller keeps it, as there is no token
		shadowOf(SendController.getInstance().handler.getLooper()).idle();

		// Saving the session again supplies the token, and the kept text then goes out without a
		// second post.
		UserInfoManager.getInstance().saveSession(login);
		runUntil("the kept text received", () -> !received.isEmpty());
		assertEquals(1, received.size());
	}

	@Test
	public void aTextToAUserLoggedOutReachesItsChatWhenItLogsIn() throws Exception {
		bind();
		// issueToken fixes the peer's mstp id without logging it in, so the server keeps whatever
		// is sent to it.
		final long peer = userId + 4;
		final String peerMstpId = MstpServer.get().issueToken(String.valueOf(peer)).mstpId;
		MessageBus.getDefault().postMsgToControllerSendModel(ChatMessageHelper.getInstance()
				.buildMessage(0, false, "", peer, "hi there", false, "", 0, false));
		// Waits until the server holds exactly one message for the peer.
		runUntil("the text kept for the user logged out", () -> MstpServer.get().keptCount(peerMstpId) == 1);
		assertEquals(1, MstpServer.get().keptCount(peerMstpId));

		// the peer logs in on this phone
		final List<WiMessage> shown = shownOnScreens(8320);
		// The old client must be gone before the bind, so that bind creates a client for the
		// peer's account.
		CommunicationSDK.getInstance().unbindSDK();
		runUntil("the IM client gone", () -> CommunicationSDK.getInstance().getMstpClient() == null);
		// This saves the peer's session and opens the peer's own database.
		logIn(peer);
		assertTrue(bind());
		runUntil("the text shown", () -> !shown.isEmpty());

		// The kept message was delivered at the bind and arrives as a ChatMessage from userId with
		// the original text.
		assertEquals(0, MstpServer.get().keptCount(peerMstpId));
		assertEquals(1, shown.size());
		ChatMessage chat = (ChatMessage) shown.get(0);
		assertEquals(userId, chat.getSenderID());
		assertTrue(chat.getMessageContent().contains("hi there"));
	}

	/** What the app hands its screens, of one message type. */
	private static List<WiMessage> shownOnScreens(final int type) {
		final List<WiMessage> shown = new ArrayList<WiMessage>();
		MessageBus.getDefault().register(new UiMessageListener() {
			@Override
			public void handleMessage(WiMessage message) {
				if (message.getType() == type) {
					shown.add(message);
				}
			}

			@Override
			public void setModelType(int modelType) {
			}

			@Override
			public int getModelType() {
				return 0;
			}
		});
		return shown;
	}

	@Test
	public void aGroupPushFromTheAppServerReachesTheScreens() throws Exception {
		bind();
		final List<WiMessage> shown = shownOnScreens(10243);
		// The server pushes type 10243 with gId 5 to this user, and the app must hand its screens
		// a ReceiveGroupDismiss carrying that 5.
		MstpServer.get().push(MstpServer.get().mstpIdOf(String.valueOf(userId)), 10243, "{\"gId\":5}");
		runUntil("the text shown", () -> !shown.isEmpty());

		assertEquals(1, shown.size());
		assertEquals(5, ((ReceiveGroupDismiss) shown.get(0)).getgId());
	}
}
