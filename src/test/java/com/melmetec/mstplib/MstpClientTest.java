/*
 * Robolectric tests that drive MstpClient against the in-process MstpServer. Each test makes fresh
 * random accounts, gets tokens from the server and logs the clients in. After each action the test
 * calls MstpServer.get().await() before checking results that come back through callbacks. Heard
 * records what one client's listeners got, and its ack flag decides whether incoming messages are
 * accepted. The tests cover login checks, id lookup, keeping messages for offline users, read
 * receipts and revocation, unknown ids, file transfer, groups, device status and calls.
 */
package com.melmetec.mstplib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.melmetec.mstplib.group.GroupListener;
import com.melmetec.mstplib.group.GroupMember;
import com.melmetec.mstplib.group.GroupMemberRole;
import com.melmetec.mstplib.group.GroupResult;
import com.melmetec.mstplib.message.ChatType;
import com.melmetec.mstplib.message.Message;
import com.melmetec.mstplib.message.MessageStatus;
import com.melmetec.mstplib.message.TextMessageBody;
import com.melmetec.mstplib.rtc.CallType;
import com.melmetec.mstplib.rtc.MediaType;
import com.melmetec.mstplib.rtc.RtcListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.MstpServer;

/** The IM SDK over the native library's stand-in: login, id mapping, relaying and keeping messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MstpClientTest {

	/** What a client's listeners heard. */
	static class Heard implements MessageListener, MessageSendCallback, GroupListener {
		/**
		 * Messages taken through onMessageRecv, and only while ack is true.
		 */
		final List<Message> received = new ArrayList<Message>();
		/**
		 * Status events as status:messageId:userId, e.g. READ followed by the message id and the
		 * reader's mstp id.
		 */
		final List<String> statuses = new ArrayList<String>();
		/**
		 * Ids of messages whose send succeeded.
		 */
		final List<String> sent = new ArrayList<String>();
		/**
		 * Failures as messageId:reason, e.g. a message id followed by ErrorCode.ERR_ID_NOT_EXISTS.
		 */
		final List<String> failed = new ArrayList<String>();
		/**
		 * Group events as kind:groupId, plus a user for invites and joins; only invites, joins,
		 * updates and removals are noted.
		 */
		final List<String> groupEvents = new ArrayList<String>();
		/**
		 * Returned from onMessageRecv; when false, the tests expect the server to keep the
		 * messages.
		 */
		boolean ack = true;

		@Override
		public boolean onMessageRecv(List<Message> messages) {
			// While ack is false the messages are neither recorded nor accepted.
			if (ack) {
				received.addAll(messages);
			}
			return ack;
		}

		@Override
		public void onMessageStatus(String messageId, MessageStatus status, String userId, List<String> readers,
				String groupId) {
			statuses.add(status + ":" + messageId + ":" + userId);
		}

		@Override
		public void onSuccess(String messageId, Message message) {
			sent.add(messageId);
		}

		@Override
		public void onFail(String messageId, int reason) {
			failed.add(messageId + ":" + reason);
		}

		@Override
		public void onProgress(String messageId, int progress) {
		}

		/**
		 * The group callbacks the tests check append one tagged entry each; the rest are left
		 * empty.
		 */
		public void onGroupInfoUpdate(String groupId, String extInfo) {
			groupEvents.add("update:" + groupId);
		}

		public void onInvitionReceive(String groupId, String inviter, GroupMemberRole role, String extInfo) {
			groupEvents.add("invited:" + groupId + ":" + inviter);
		}

		public void onInvitionResult(String groupId, String invitee, int code, String extInfo) {
		}

		public void onJoinApplicationReceive(String groupId, String applicant, String extInfo) {
		}

		public void onJoinNotify(String groupId, String inviter, String extInfo) {
		}

		public void onJoinResult(String groupId, String admin, int code, String extInfo) {
		}

		public void onMemberJoin(String groupId, String member, String extInfo) {
			groupEvents.add("joined:" + groupId + ":" + member);
		}

		public void onMemberLeave(String groupId, String leaver, String extInfo) {
		}

		/**
		 * onQuitNotity is recorded as removed:groupId, without the member.
		 */
		public void onQuitNotity(String groupId, String member, String extInfo) {
			groupEvents.add("removed:" + groupId);
		}
	}

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// initSdk must return 0 with the app's files directory before any client is made; it runs
		// before every test.
		assertEquals(0, MstpClient.initSdk(context, context.getFilesDir().getPath()));
	}

	/**
	 * A random UUID per account gives each test users that no other test has used.
	 */
	private static String newAccount() {
		return UUID.randomUUID().toString();
	}

	/**
	 * The token here only supplies appId and mstpId for the client; login issues another token for
	 * the same account. The client is pointed at localhost, gets one Heard as message listener,
	 * send callback and group listener, and is not logged in yet.
	 */
	private MstpClient client(String account, Heard heard) {
		MstpServer.Token token = MstpServer.get().issueToken(account);
		MstpClient client = MstpClient.getInstance(context, new UserInfo(token.appId, token.mstpId));
		client.setConfig("mstp_host", "localhost");
		client.setMessageListener(heard);
		client.setMessageCallback(heard);
		client.getGroupManager().setGroupListener(heard);
		return client;
	}

	/**
	 * Only the signature and the creation and expiry times are copied; the ids come from the
	 * client's UserInfo.
	 */
	private static LoginInfo loginInfo(MstpServer.Token token) {
		LoginInfo info = new LoginInfo();
		info.setServerSignature(token.signature);
		info.setCreationTime(token.creationTime);
		info.setExpireTime(token.expireTime);
		return info;
	}

	/**
	 * Waits on the server after login, so whatever the server delivers at login has reached the
	 * listeners before this returns login's code.
	 */
	private int login(MstpClient client, String account) throws MstpException {
		int ret = client.login(loginInfo(MstpServer.get().issueToken(account)));
		MstpServer.get().await();
		return ret;
	}

	/**
	 * A P2P text message with one recipient and one text body; no id is set here, and sendMessage
	 * returns the id it uses.
	 */
	private static Message text(String from, String to, String content) {
		Message message = new Message();
		message.setFrom(from);
		message.setChatType(ChatType.P2P);
		message.addTo(to);
		message.addMessageBody(new TextMessageBody(content));
		return message;
	}

	@Test
	public void loginChecksTheIssuedTokenAndTheConfiguredHost() throws Exception {
		String account = newAccount();
		MstpServer.Token token = MstpServer.get().issueToken(account);
		MstpClient client = MstpClient.getInstance(context, new UserInfo(token.appId, token.mstpId));

		// Before mstp_host is set, login fails with ERR_NETWORK_ERROR.
		assertEquals(ErrorCode.ERR_NETWORK_ERROR, client.login(loginInfo(token)));
		client.setConfig("mstp_host", "localhost");
		LoginInfo forged = loginInfo(token);
		forged.setServerSignature("forged");
		// Once the host is set, a changed signature is refused with ERR_AUTH_FAIL and leaves the
		// client disconnected.
		assertEquals(ErrorCode.ERR_AUTH_FAIL, client.login(forged));
		assertFalse(client.isConnected());

		// The same token still logs in after the refused attempts, and logout drops the connection
		// again.
		assertEquals(0, client.login(loginInfo(token)));
		assertTrue(client.isConnected());
		client.logout();
		assertFalse(client.isConnected());
	}

	@Test
	public void idsMapBothWaysAndUnknownOnesAreLeftOut() throws Exception {
		String a = newAccount();
		String b = newAccount();
		MstpClient clientA = client(a, new Heard());
		String mstpIdB = MstpServer.get().mstpIdOf(b);

		// with no connection there is nothing to ask
		assertNull(clientA.queryIdByAccount(Arrays.asList(b)));
		assertEquals(0, login(clientA, a));

		// Accounts the server does not know are left out of the map rather than mapped to null.
		Map<String, String> ids = clientA.queryIdByAccount(Arrays.asList(b, "no-such-account"));
		assertEquals(Collections.singletonMap(b, mstpIdB), ids);
		assertEquals(Collections.singletonMap(mstpIdB, b), clientA.queryAccountById(Arrays.asList(mstpIdB)));
		// When no id in the list is known, the lookup returns null rather than an empty map.
		assertNull(clientA.queryAccountById(Arrays.asList("0")));
		// A second call to mstpIdOf gives the same id, so the mapping stays fixed for an account.
		assertEquals(MstpServer.get().mstpIdOf(b), mstpIdB);
	}

	@Test
	public void aMessageForAUserNotLoggedInIsKeptUntilItLogsIn() throws Exception {
		String a = newAccount();
		String b = newAccount();
		Heard heardA = new Heard();
		Heard heardB = new Heard();
		MstpClient clientA = client(a, heardA);
		MstpClient clientB = client(b, heardB);
		login(clientA, a);

		// B is not logged in, so A's send is still reported successful while the server keeps the
		// message for B.
		String messageId = clientA.sendMessage(text(clientA.getMstpId(), clientB.getMstpId(), "hello"));
		MstpServer.get().await();
		assertEquals(Arrays.asList(messageId), heardA.sent);
		assertEquals(1, MstpServer.get().keptCount(clientB.getMstpId()));

		// a client that does not take the messages leaves them kept
		heardB.ack = false;
		// With ack false, the delivery at login is refused and the server still counts one kept
		// message.
		login(clientB, b);
		assertEquals(1, MstpServer.get().keptCount(clientB.getMstpId()));

		heardB.ack = true;
		// getMessage asks for the kept messages again; once accepted, the server drops its copy.
		clientB.getMessage();
		MstpServer.get().await();
		assertEquals(0, MstpServer.get().keptCount(clientB.getMstpId()));
		assertEquals(1, heardB.received.size());
		Message got = heardB.received.get(0);
		// The delivered message keeps the id that sendMessage returned and A's mstp id as sender.
		assertEquals(messageId, got.getMsgId());
		assertEquals(clientA.getMstpId(), got.getFrom());
		assertEquals("hello", ((TextMessageBody) got.getBodies().get(0)).getContent());
	}

	@Test
	public void readReceiptsReachTheSenderAndARevokedMessageIsNeverDelivered() throws Exception {
		String a = newAccount();
		String b = newAccount();
		Heard heardA = new Heard();
		Heard heardB = new Heard();
		MstpClient clientA = client(a, heardA);
		MstpClient clientB = client(b, heardB);
		login(clientA, a);
		login(clientB, b);

		String read = clientA.sendMessage(text(clientA.getMstpId(), clientB.getMstpId(), "read me"));
		MstpServer.get().await();
		assertEquals(read, heardB.received.get(0).getMsgId());
		// B marks the message read, and A then hears one READ status naming the message and B.
		clientB.haveReadMessage(Arrays.asList(read), "0");
		MstpServer.get().await();
		assertEquals(Arrays.asList("READ:" + read + ":" + clientB.getMstpId()), heardA.statuses);

		// B is offline while A sends and then revokes, so the server holds both until B logs in
		// again.
		clientB.logout();
		String revoked = clientA.sendMessage(text(clientA.getMstpId(), clientB.getMstpId(), "oops"));
		clientA.revokeMessage(revoked, "0");
		login(clientB, b);
		// B still has only the first message: the revoked one never arrives, and B hears a REVOKE
		// status from A instead.
		assertEquals(1, heardB.received.size());
		assertEquals(Arrays.asList("REVOKE:" + revoked + ":" + clientA.getMstpId()), heardB.statuses);

		// only the sender may take a message back
		String requestId = clientB.revokeMessage(read, "0");
		MstpServer.get().await();
		// The refusal comes through onFail under the request id that revokeMessage returned, with
		// FAILED_NO_AUTH as the reason.
		assertTrue(heardB.failed.contains(requestId + ":" + GroupManager.FAILED_NO_AUTH));
	}

	@Test
	public void aMessageToAnUnknownUserFails() throws Exception {
		String a = newAccount();
		Heard heardA = new Heard();
		MstpClient clientA = client(a, heardA);
		login(clientA, a);
		// "1" is not an id the server has issued, so the send fails with ERR_ID_NOT_EXISTS instead
		// of being kept.
		String messageId = clientA.sendMessage(text(clientA.getMstpId(), "1", "anyone?"));
		MstpServer.get().await();
		assertEquals(Arrays.asList(messageId + ":" + ErrorCode.ERR_ID_NOT_EXISTS), heardA.failed);
	}

	@Test
	public void filesGoUpAndComeBack() throws Exception {
		String a = newAccount();
		MstpClient clientA = client(a, new Heard());
		login(clientA, a);
		final List<String> events = new ArrayList<String>();
		// Each callback appends to one list, so the final assertion also checks the order of
		// upload, download and failure.
		clientA.setFileCallback(new FileCallback() {
			public void onUploadProgress(String id, int progress) {
			}

			public void onUploadSuccess(String id, String fileId) {
				events.add(fileId);
			}

			public void onUploadFail(String id, int reason) {
				events.add("upload failed " + reason);
			}

			public void onDownloadProgress(String id, int progress) {
			}

			public void onDownloadSuccess(String id) {
				events.add("downloaded");
			}

			public void onDownloadFail(String id, int reason) {
				events.add("download failed " + reason);
			}
		});
		File source = new File(context.getFilesDir(), "up.bin");
		Files.write(source.toPath(), new byte[] {1, 2, 3});
		// uploadFile returns at once with a non-null result; the file id itself comes through
		// onUploadSuccess after the wait.
		assertNotNull(clientA.uploadFile(source.getPath(), null));
		MstpServer.get().await();
		// The first event is the file id from onUploadSuccess, which the download below uses.
		String fileId = events.get(0);

		File target = new File(context.getCacheDir(), "down/up.bin");
		clientA.downloadFile(fileId, target.getPath(), null);
		// Both downloads are started before a single wait; the unknown id fails with
		// ERR_FILE_NOT_EXISTS, after the good download in the expected order.
		clientA.downloadFile("F-none", target.getPath(), null);
		MstpServer.get().await();
		assertEquals(Arrays.asList(fileId, "downloaded", "download failed " + ErrorCode.ERR_FILE_NOT_EXISTS), events);
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void groupsAndDeviceStatus() throws Exception {
		String a = newAccount();
		String b = newAccount();
		Heard heardB = new Heard();
		MstpClient clientA = client(a, new Heard());
		MstpClient clientB = client(b, heardB);
		login(clientA, a);

		// get(0) takes the first device listed for B; before B logs in it reports OFFLINE, and
		// after login ONLINE.
		assertEquals(DeviceStatus.OFFLINE,
				clientA.queryDeviceStatusById(Arrays.asList(clientB.getMstpId())).get(clientB.getMstpId()).get(0).getStatus());
		login(clientB, b);
		assertEquals(DeviceStatus.ONLINE,
				clientA.queryDeviceStatusById(Arrays.asList(clientB.getMstpId())).get(clientB.getMstpId()).get(0).getStatus());

		GroupManager groups = clientA.getGroupManager();
		// createGroup answers at once with the new group's mstp id, and A is its creator.
		GroupResult created = groups.createGroup("team", null, null, null, null, null, null);
		String groupId = created.getGroupMstpId();
		// The invite result lists B as succeeded, and after the wait B's listener has the invite
		// naming A.
		GroupResult invited = groups.inviteMember(groupId, new ArrayList<String>(Arrays.asList(clientB.getMstpId())), null);
		assertEquals(Arrays.asList(clientB.getMstpId()), invited.getSuccessList());
		MstpServer.get().await();
		assertEquals(Arrays.asList("invited:" + groupId + ":" + clientA.getMstpId()), heardB.groupEvents);

		// The group holds A and B, with the creator first in the OWNER role.
		List<GroupMember> members = groups.queryGroupMember(groupId, null);
		assertEquals(2, members.size());
		assertEquals(GroupMemberRole.OWNER, members.get(0).getRole());
		// a plain member may not remove anyone
		assertEquals(String.valueOf(GroupManager.FAILED_NO_AUTH), clientB.getGroupManager()
				.removeMember(groupId, Arrays.asList(clientA.getMstpId()), null).getFailedList().get(0).getCode());
		// The owner's dismissal returns 0, after which the group's info is null.
		assertEquals(0, groups.dismissGroup(groupId, null));
		assertNull(groups.queryGroupInfo(groupId));
	}

	/** A call listener that notes each event by name, with the call id first. */
	private static RtcListener callEvents(final List<String> events) {
		// A dynamic proxy implements every RtcListener method and records only the method's name;
		// arguments are ignored.
		return (RtcListener) Proxy.newProxyInstance(RtcListener.class.getClassLoader(),
				new Class<?>[] {RtcListener.class}, (proxy, method, args) -> {
					events.add(method.getName());
					// Methods returning int get 0; any other return type gets null.
					return method.getReturnType() == int.class ? 0 : null;
				});
	}

	@Test
	public void aCallIsAnsweredAndEndedByHangingUp() throws Exception {
		String a = newAccount();
		String b = newAccount();
		MstpClient clientA = client(a, new Heard());
		MstpClient clientB = client(b, new Heard());
		List<String> eventsA = new ArrayList<String>();
		List<String> eventsB = new ArrayList<String>();
		clientA.getRtcManager().setRtcListener(callEvents(eventsA));
		clientB.getRtcManager().setRtcListener(callEvents(eventsB));
		login(clientA, a);
		login(clientB, b);

		// The call is audio only; createCall returns 0 and leaves the new call id on A's manager.
		clientA.getRtcManager().setMediaType(MediaType.AUDIO);
		assertEquals(0, clientA.getRtcManager().createCall(clientB.getMstpId(), "call", null));
		String callId = clientA.getRtcManager().getCallId();
		MstpServer.get().await();
		assertTrue(eventsB.contains("onIncoming"));
		// B's manager holds the same call id once the incoming call has arrived.
		assertEquals(callId, clientB.getRtcManager().getCallId());

		assertEquals(0, clientB.getRtcManager().acceptCall(callId, clientA.getMstpId(), null));
		MstpServer.get().await();
		assertTrue(eventsA.contains("onAccepted"));
		// After accepting, B sees the call as a P2P_CALL.
		assertEquals(CallType.P2P_CALL, clientB.getRtcManager().getCallType());

		assertEquals(0, clientA.getRtcManager().hangupCall(callId, null));
		MstpServer.get().await();
		assertTrue(eventsB.contains("onUserHangup"));
		// A's hangup reaches B as onUserHangup and removes the call from the server.
		assertFalse(MstpServer.get().hasCall(callId));

		// a refused call is over for both
		assertEquals(0, clientA.getRtcManager().createCall(clientB.getMstpId(), "again", null));
		String refused = clientA.getRtcManager().getCallId();
		MstpServer.get().await();
		// B rejects with the call id and the caller's id; A hears onRejected and the server drops
		// the call.
		assertEquals(0, clientB.getRtcManager().rejectCall(refused, clientA.getMstpId(), null));
		MstpServer.get().await();
		assertTrue(eventsA.contains("onRejected"));
		assertFalse(MstpServer.get().hasCall(refused));
	}
}
