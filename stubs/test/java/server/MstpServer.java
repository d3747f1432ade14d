package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the MSTP IM server that the native library mstpbase (com.melmetec.mstplib) talks
 * to; the library itself is stood in for by the Robolectric shadows in com.melmetec.mstplib. It
 * runs in memory, in this process: it issues IM tokens for app accounts and maps accounts to
 * mstpIds, logs clients in, relays messages to the recipients' logged-in clients and keeps them
 * for a recipient that is not logged in until it logs in, reports send results, read receipts and
 * revokes, stores files, answers device status, runs groups and places calls (call control only:
 * the media go through the stand-in media engine io.agora.rtc.RtcEngine).
 *
 * Callbacks reach the clients on one thread of their own, in order, as a network library's would;
 * the answer to a request comes back a round trip after it, as over a network, so the client has
 * saved what it sent first. await() waits until all are delivered.
 */
public final class MstpServer {
	/** The app server's own IM id: messages from it are pushes, not chat. */
	public static final String APP_ID = "100000";
	/** Tokens last 30 days. */
	private static final long TOKEN_LIFETIME = 30L * 24 * 3600 * 1000;

	static final int OK = 0;
	static final int ERR_PARAM_ERROR = -201;
	static final int ERR_ID_NOT_EXISTS = -202;
	static final int ERR_AUTH_FAIL = -207;
	static final int ERR_AUTH_EXPIRE = -208;
	static final int ERR_DUPLICATE_LOGIN = -206;
	static final int ERR_NOT_LOGIN = -213;
	static final int ERR_FILE_NOT_EXISTS = -402;
	static final int ERR_UPLOAD_FAIL = -404;
	static final int GROUP_NOT_EXIST = 259;
	static final int GROUP_MEMBER_EXIST = 260;
	static final int GROUP_MEMBER_NOT_EXIST = 261;
	static final int GROUP_NO_AUTH = 263;

	public static final int STATUS_READ = 1;
	public static final int STATUS_REVOKE = 2;
	static final int ROLE_MEMBER = 0;
	static final int ROLE_ADMIN = 1;
	static final int ROLE_OWNER = 2;
	static final int DEVICE_OFFLINE = 0;
	static final int DEVICE_ONLINE = 1;

	/** A token that the app server hands to a user at login; the IM login shows it again. */
	public static final class Token {
		public final String mstpId;
		public final String appId = APP_ID;
		public final String signature;
		public final long creationTime;
		public final long expireTime;

		Token(String mstpId, String signature, long creationTime, long expireTime) {
			this.mstpId = mstpId;
			this.signature = signature;
			this.creationTime = creationTime;
			this.expireTime = expireTime;
		}
	}

	/** One logged-in client: the library's side of the connection, called back by the server. */
	public abstract static class Session {
		String mstpId;
		int deviceType;

		public String getMstpId() {
			return mstpId;
		}

		protected abstract void connected();

		/** The server ended this session (the library's callbackDisconnected with the reason). */
		protected void disconnected(int reason) {
		}

		/** A JSON array of messages; true acknowledges them. */
		protected abstract boolean receive(String messages);

		protected abstract void status(String messageId, int status, String userId, String readers, String groupId);

		protected abstract void sendSuccess(String requestId, String message);

		protected abstract void sendFail(String requestId, int reason);

		protected abstract void sendProgress(String requestId, int progress);

		/** A group event: the name of a GroupListener callback without "on". */
		protected abstract void groupEvent(String event, String groupId, String user, int code, String extraInfo);

		/** A call event: the library's callback callbackRtcOn&lt;event&gt; with these arguments. */
		protected abstract void rtcEvent(String event, Class<?>[] types, Object[] args);
	}

	private static final class Group {
		String groupId;
		String name;
		String desc;
		String creator;
		int type;
		int authMode;
		int inviteMode;
		final Map<String, Integer> roles = new LinkedHashMap<String, Integer>();
		final Map<String, String> nickNames = new HashMap<String, String>();
		final Set<String> applicants = new LinkedHashSet<String>();
	}

	/** A call: its members and where each stands (UserStatusType values), who may speak. */
	private static final class Call {
		String callId;
		int callType;
		int mediaType;
		String chairman;
		long createTime;
		int version;
		final Map<String, Integer> status = new LinkedHashMap<String, Integer>();
		final Map<String, Integer> lastAction = new HashMap<String, Integer>();
		final Set<String> muted = new LinkedHashSet<String>();
	}

	static final int CALL_P2P = 0;
	static final int USER_IDLE = 1;
	static final int USER_INVITED = 2;
	static final int USER_MEETING = 3;
	static final int ACTION_JOIN = 1;
	static final int ACTION_HANGUP = 2;
	static final int ACTION_INVITE = 3;
	static final int ACTION_REFUSE = 4;
	static final int ACTION_ACCEPT = 5;
	static final int ACTION_KICKOUT = 6;
	static final int ERR_CALL_NOT_EXISTS = -602;
	static final int ERR_STATE_INVALID = -613;
	/** The media vendor key that call ids carry for the media engine. */
	static final String VENDOR_KEY = "stand-in";

	private static final MstpServer INSTANCE = new MstpServer();

	private final Map<String, String> mstpIdByAccount = new HashMap<String, String>();
	private final Map<String, String> accountByMstpId = new HashMap<String, String>();
	private final Map<String, Token> tokens = new HashMap<String, Token>();
	private final Map<String, List<Session>> online = new HashMap<String, List<Session>>();
	/** Messages and status notices kept for users who are not logged in, in order. */
	private final Map<String, List<JSONObject>> kept = new HashMap<String, List<JSONObject>>();
	private final Map<String, List<Runnable>> keptNotices = new HashMap<String, List<Runnable>>();
	/** Every message relayed, by id: read receipts and revokes find their sender here. */
	private final Map<String, JSONObject> relayed = new HashMap<String, JSONObject>();
	private final Map<String, Set<String>> readers = new HashMap<String, Set<String>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	private final Map<String, Call> calls = new HashMap<String, Call>();
	private final ScheduledExecutorService network = Executors.newSingleThreadScheduledExecutor();
	/** The time an answer takes to come back. */
	private static final long ROUND_TRIP_MS = 100;
	private long nextId = 800001;
	private long nextRequest = 1;

	public static MstpServer get() {
		return INSTANCE;
	}

	// ---- accounts ----

	/**
	 * The account's IM token: its mstpId (made once per account) and a new signature. The app
	 * server's login hands it to the app.
	 */
	public synchronized Token issueToken(String account) {
		String mstpId = mstpIdOf(account);
		long now = System.currentTimeMillis();
		Token token = new Token(mstpId, UUID.randomUUID().toString(), now, now + TOKEN_LIFETIME);
		tokens.put(mstpId, token);
		return token;
	}

	/** The account's mstpId, made on first use. */
	public synchronized String mstpIdOf(String account) {
		String mstpId = mstpIdByAccount.get(account);
		if (mstpId == null) {
			mstpId = String.valueOf(nextId++);
			mstpIdByAccount.put(account, mstpId);
			accountByMstpId.put(mstpId, account);
		}
		return mstpId;
	}

	public synchronized String accountOf(String mstpId) {
		return accountByMstpId.get(mstpId);
	}

	public synchronized boolean isOnline(String mstpId) {
		List<Session> sessions = online.get(mstpId);
		return sessions != null && !sessions.isEmpty();
	}

	// ---- connection ----

	/** Checks the token the server issued; on success the session is online and gets what was kept. */
	public synchronized int login(final Session session, String mstpId, String signature, long expireTime, int deviceType) {
		Token token = tokens.get(mstpId);
		if (token == null) {
			return ERR_ID_NOT_EXISTS;
		}
		if (signature == null || !signature.equals(token.signature)) {
			return ERR_AUTH_FAIL;
		}
		if (token.expireTime < System.currentTimeMillis()) {
			return ERR_AUTH_EXPIRE;
		}
		session.mstpId = mstpId;
		session.deviceType = deviceType;
		List<Session> sessions = online.get(mstpId);
		if (sessions == null) {
			sessions = new ArrayList<Session>();
			online.put(mstpId, sessions);
		}
		// the account's earlier client of the same kind is logged out and told so
		for (final Session earlier : new ArrayList<Session>(sessions)) {
			if (earlier != session && earlier.deviceType == deviceType) {
				sessions.remove(earlier);
				network.execute(new Runnable() {
					@Override
					public void run() {
						earlier.disconnected(ERR_DUPLICATE_LOGIN);
					}
				});
			}
		}
		if (!sessions.contains(session)) {
			sessions.add(session);
		}
		network.execute(new Runnable() {
			@Override
			public void run() {
				session.connected();
			}
		});
		deliverKept(mstpId);
		return OK;
	}

	public synchronized void logout(Session session) {
		List<Session> sessions = session.mstpId == null ? null : online.get(session.mstpId);
		if (sessions != null) {
			sessions.remove(session);
		}
	}

	/** Hands the session's user what was kept for it (the offline pull). */
	public synchronized void pull(Session session) {
		if (session.mstpId != null) {
			deliverKept(session.mstpId);
		}
	}

	/** Waits until every callback posted so far has run. */
	public void await() {
		try {
			network.schedule(new Runnable() {
				@Override
				public void run() {
				}
			}, ROUND_TRIP_MS, TimeUnit.MILLISECONDS).get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- messages ----

	/**
	 * Relays a message from the session's user; returns its id, or null when the JSON is no
	 * message. Attachments named by a local file are stored first and carry their file id on.
	 */
	public synchronized String send(final Session from, String json) {
		final JSONObject message;
		final String messageId;
		try {
			message = new JSONObject(json);
			// a message sent again keeps the id it was given
			String given = message.optString("msgId", "");
			messageId = given.length() > 0 ? given : "M" + UUID.randomUUID().toString().replace("-", "");
			message.put("msgId", messageId);
			message.put("from", from.mstpId);
			if (message.optLong("timestamp") == 0) {
				message.put("timestamp", System.currentTimeMillis());
			}
			JSONArray bodies = message.optJSONArray("bodies");
			for (int i = 0; bodies != null && i < bodies.length(); i++) {
				JSONObject body = bodies.getJSONObject(i);
				String fileName = body.optString("fileName", null);
				if (body.has("fileName") && body.isNull("fileId")) {
					String fileId = store(fileName);
					if (fileId == null) {
						post(new Runnable() {
							@Override
							public void run() {
								from.sendFail(messageId, ERR_UPLOAD_FAIL);
							}
						});
						return messageId;
					}
					body.put("fileId", fileId);
				}
			}
		} catch (JSONException e) {
			return null;
		}
		final List<String> recipients = new ArrayList<String>();
		final int failure;
		boolean group = message.optInt("chatType") == 1;
		if (group) {
			Group g = groups.get(message.optString("groupId"));
			JSONArray to = message.optJSONArray("to");
			if (g != null) {
				failure = g.roles.containsKey(from.mstpId) ? OK : GROUP_MEMBER_NOT_EXIST;
				recipients.addAll(g.roles.keySet());
				put(message, "groupMemberCount", g.roles.size());
				put(message, "groupVersion", String.valueOf(g.roles.size()));
			} else {
				// a group this server does not hold: the sender names its members
				failure = to == null || to.length() == 0 ? ERR_ID_NOT_EXISTS : OK;
				for (int i = 0; to != null && i < to.length(); i++) {
					recipients.add(to.optString(i));
				}
			}
			recipients.remove(from.mstpId);
		} else {
			JSONArray to = message.optJSONArray("to");
			int unknown = to == null || to.length() == 0 ? ERR_PARAM_ERROR : OK;
			for (int i = 0; to != null && i < to.length(); i++) {
				String mstpId = to.optString(i);
				if (!accountByMstpId.containsKey(mstpId) && !APP_ID.equals(mstpId)) {
					unknown = ERR_ID_NOT_EXISTS;
				}
				recipients.add(mstpId);
			}
			failure = unknown;
		}
		if (failure != OK) {
			post(new Runnable() {
				@Override
				public void run() {
					from.sendFail(messageId, failure);
				}
			});
			return messageId;
		}
		relayed.put(messageId, message);
		final String text = message.toString();
		post(new Runnable() {
			@Override
			public void run() {
				from.sendProgress(messageId, 100);
				from.sendSuccess(messageId, text);
			}
		});
		for (String mstpId : recipients) {
			keep(mstpId, message);
			deliverKept(mstpId);
		}
		return messageId;
	}

	/**
	 * A push from the app server to one user: a text body holding the platform message
	 * {"cmd":cmd,"data":data}, where cmd is the push's message type (e.g. 10241, invited to a group)
	 * and data its JSON.
	 */
	public synchronized void push(String toMstpId, int cmd, String data) {
		JSONObject message = new JSONObject();
		try {
			String text = new JSONObject().put("cmd", cmd).put("data", data).toString();
			message.put("msgId", "P" + UUID.randomUUID().toString().replace("-", ""));
			message.put("from", APP_ID);
			message.put("to", new JSONArray().put(toMstpId));
			message.put("chatType", 0);
			message.put("timestamp", System.currentTimeMillis());
			message.put("bodies", new JSONArray().put(new JSONObject().put("msgType", 0)
					.put("mimeType", "text/plain").put("content", text)));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		keep(toMstpId, message);
		deliverKept(toMstpId);
	}

	/**
	 * A notice the app server relays for fromMstpId to one user: a transparent message whose
	 * extension attribute "extraInfo" is the notice's tag (a friend event: FR, FA, FD ...) and whose
	 * text body is its JSON.
	 */
	public synchronized void pushExtra(String fromMstpId, String toMstpId, String extraInfo, String content) {
		JSONObject message = new JSONObject();
		try {
			message.put("msgId", "E" + UUID.randomUUID().toString().replace("-", ""));
			message.put("from", fromMstpId);
			message.put("to", new JSONArray().put(toMstpId));
			message.put("chatType", 0);
			message.put("timestamp", System.currentTimeMillis());
			message.put("extAttrs", new JSONObject().put("extraInfo", extraInfo));
			message.put("bodies", new JSONArray().put(new JSONObject().put("msgType", 0)
					.put("mimeType", "text/plain").put("content", content)));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		keep(toMstpId, message);
		deliverKept(toMstpId);
	}

	/** The messages kept for a user who has not taken them yet. */
	public synchronized int keptCount(String mstpId) {
		List<JSONObject> list = kept.get(mstpId);
		return list == null ? 0 : list.size();
	}

	private void keep(String mstpId, JSONObject message) {
		List<JSONObject> list = kept.get(mstpId);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			kept.put(mstpId, list);
		}
		list.add(message);
	}

	/**
	 * Offers all messages kept for the user to its clients, on the network thread; they are
	 * dropped once a client acknowledges them and stay kept otherwise. Kept notices follow.
	 */
	private void deliverKept(final String mstpId) {
		final List<Session> sessions = online.get(mstpId);
		if (sessions == null || sessions.isEmpty()) {
			return;
		}
		final List<Session> targets = new ArrayList<Session>(sessions);
		List<Runnable> notices = keptNotices.remove(mstpId);
		if (notices != null) {
			for (Runnable notice : notices) {
				post(notice);
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				List<JSONObject> batch;
				synchronized (MstpServer.this) {
					List<JSONObject> list = kept.get(mstpId);
					if (list == null || list.isEmpty()) {
						return;
					}
					batch = new ArrayList<JSONObject>(list);
				}
				boolean acked = false;
				for (Session session : targets) {
					acked |= session.receive(new JSONArray(batch).toString());
				}
				if (acked) {
					synchronized (MstpServer.this) {
						kept.get(mstpId).removeAll(batch);
					}
				}
			}
		});
	}

	/** Runs the notice now when the user is online, else when it next logs in. */
	private void notice(String mstpId, final Runnable perSession, final Session[] holder) {
		List<Session> sessions = online.get(mstpId);
		if (sessions != null && !sessions.isEmpty()) {
			for (final Session session : new ArrayList<Session>(sessions)) {
				post(new Runnable() {
					@Override
					public void run() {
						holder[0] = session;
						perSession.run();
					}
				});
			}
		} else {
			List<Runnable> list = keptNotices.get(mstpId);
			if (list == null) {
				list = new ArrayList<Runnable>();
				keptNotices.put(mstpId, list);
			}
			final String user = mstpId;
			list.add(new Runnable() {
				@Override
				public void run() {
					List<Session> now;
					synchronized (MstpServer.this) {
						now = new ArrayList<Session>(online.get(user));
					}
					for (Session session : now) {
						holder[0] = session;
						perSession.run();
					}
				}
			});
		}
	}

	private void status(String toMstpId, final String messageId, final int status, final String userId,
			final String readerList, final String groupId) {
		final Session[] holder = new Session[1];
		notice(toMstpId, new Runnable() {
			@Override
			public void run() {
				holder[0].status(messageId, status, userId, readerList, groupId);
			}
		}, holder);
	}

	/**
	 * The reader has read these messages: each sender hears it (with all readers so far for a
	 * group message). Returns the request id; the result reaches the reader as a send result.
	 */
	public synchronized String haveRead(final Session reader, String messageIds, String groupId) {
		final String requestId = nextRequestId();
		int result = OK;
		try {
			JSONArray ids = new JSONArray(messageIds);
			for (int i = 0; i < ids.length(); i++) {
				String id = ids.getString(i);
				JSONObject message = relayed.get(id);
				if (message == null) {
					result = ERR_ID_NOT_EXISTS;
					continue;
				}
				boolean group = message.optInt("chatType") == 1;
				Set<String> set = readers.get(id);
				if (set == null) {
					set = new LinkedHashSet<String>();
					readers.put(id, set);
				}
				set.add(reader.mstpId);
				status(message.optString("from"), id, STATUS_READ, reader.mstpId,
						group ? new JSONArray(set).toString() : "null",
						group ? message.optString("groupId") : null);
			}
		} catch (JSONException e) {
			result = ERR_PARAM_ERROR;
		}
		report(reader, requestId, result);
		return requestId;
	}

	/**
	 * The sender takes its message back: it is dropped where it is still kept and each recipient
	 * hears of it. Only the sender may revoke.
	 */
	public synchronized String revoke(final Session sender, String messageId) {
		final String requestId = nextRequestId();
		JSONObject message = relayed.get(messageId);
		int result;
		if (message == null) {
			result = ERR_ID_NOT_EXISTS;
		} else if (!sender.mstpId.equals(message.optString("from"))) {
			result = GROUP_NO_AUTH;
		} else {
			result = OK;
			relayed.remove(messageId);
			boolean group = message.optInt("chatType") == 1;
			List<String> recipients = new ArrayList<String>();
			Group g = group ? groups.get(message.optString("groupId")) : null;
			if (g != null) {
				recipients.addAll(g.roles.keySet());
			} else {
				JSONArray to = message.optJSONArray("to");
				for (int i = 0; to != null && i < to.length(); i++) {
					recipients.add(to.optString(i));
				}
			}
			recipients.remove(sender.mstpId);
			for (String mstpId : recipients) {
				List<JSONObject> list = kept.get(mstpId);
				if (list != null) {
					list.remove(message);
				}
				status(mstpId, messageId, STATUS_REVOKE, sender.mstpId, "null",
						group ? message.optString("groupId") : null);
			}
		}
		report(sender, requestId, result);
		return requestId;
	}

	private void report(final Session session, final String requestId, final int result) {
		network.schedule(new Runnable() {
			@Override
			public void run() {
				if (result == OK) {
					session.sendSuccess(requestId, "{\"msgId\":\"" + requestId + "\"}");
				} else {
					session.sendFail(requestId, result);
				}
			}
		}, ROUND_TRIP_MS, TimeUnit.MILLISECONDS);
	}

	private String nextRequestId() {
		return "R" + (nextRequest++);
	}

	// ---- files ----

	/** Stores a local file; its file id, or null when it cannot be read. */
	public synchronized String store(String path) {
		try {
			byte[] data = Files.readAllBytes(new File(path).toPath());
			String fileId = "F" + UUID.randomUUID().toString().replace("-", "");
			files.put(fileId, data);
			return fileId;
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	/** Writes a stored file to the path; 0, or the error code. */
	public synchronized int fetch(String fileId, String savePath) {
		byte[] data = files.get(fileId);
		if (data == null) {
			return ERR_FILE_NOT_EXISTS;
		}
		try (FileOutputStream out = new FileOutputStream(savePath)) {
			out.write(data);
			return OK;
		} catch (IOException e) {
			return ERR_FILE_NOT_EXISTS;
		}
	}

	// ---- synchronous requests ----

	/** Answers a synchronous request of the library: {"returnCode":n,"data":"<json>"}. */
	public synchronized String request(Session session, int type, String body) {
		try {
			JSONObject in = new JSONObject(body);
			Object data;
			switch (type) {
			case 1:
				data = lookup(in.getJSONArray("mstpIdList"), accountByMstpId, "mstpId", "appAccount");
				break;
			case 2:
				data = lookup(in.getJSONArray("appAccountList"), mstpIdByAccount, "appAccount", "mstpId");
				break;
			case 31:
				data = deviceStatus(in.getJSONArray("mstpIdList"));
				break;
			default:
				data = type >= 21 && type <= 30 ? call(session, type, in) : group(session, type, in);
			}
			if (data instanceof Integer) {
				return reply((Integer) data, null);
			}
			return reply(OK, data.toString());
		} catch (JSONException e) {
			return reply(ERR_PARAM_ERROR, null);
		}
	}

	private static String reply(int code, String data) {
		JSONObject out = new JSONObject();
		put(out, "returnCode", code);
		if (data != null) {
			put(out, "data", data);
		}
		return out.toString();
	}

	private static void put(JSONObject obj, String key, Object value) {
		try {
			obj.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject lookup(JSONArray keys, Map<String, String> map, String keyName, String valueName)
			throws JSONException {
		JSONArray success = new JSONArray();
		JSONArray failed = new JSONArray();
		for (int i = 0; i < keys.length(); i++) {
			String key = keys.getString(i);
			String value = map.get(key);
			if (value == null) {
				failed.put(key);
			} else {
				success.put(new JSONObject().put(keyName, key).put(valueName, value));
			}
		}
		return new JSONObject().put("successList", success).put("failedList", failed);
	}

	private JSONObject deviceStatus(JSONArray ids) throws JSONException {
		JSONArray success = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			String mstpId = ids.getString(i);
			if (!accountByMstpId.containsKey(mstpId)) {
				continue;
			}
			JSONArray devices = new JSONArray();
			List<Session> sessions = online.get(mstpId);
			if (sessions == null || sessions.isEmpty()) {
				devices.put(new JSONObject().put("deviceOS", 0).put("status", DEVICE_OFFLINE).put("deviceType", 1));
			} else {
				for (Session session : sessions) {
					devices.put(new JSONObject().put("deviceOS", 0).put("status", DEVICE_ONLINE)
							.put("deviceType", session.deviceType));
				}
			}
			success.put(new JSONObject().put("mstpId", mstpId).put("deviceList", devices));
		}
		return new JSONObject().put("successList", success);
	}

	// ---- calls ----

	private Object call(Session session, int type, JSONObject in) throws JSONException {
		String me = session.mstpId;
		String extra = in.optString("extraInfo", null);
		int deviceType = in.optInt("deviceType", session.deviceType);
		if (type == 30) { // create
			Call call = new Call();
			String channel = "C" + (nextId++);
			call.callId = java.util.Base64.getEncoder().encodeToString((channel + "@" + VENDOR_KEY + "@" + channel)
					.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			call.callType = in.getInt("callType");
			call.mediaType = in.getInt("mediaType");
			call.chairman = me;
			call.createTime = System.currentTimeMillis();
			call.status.put(me, USER_MEETING);
			call.lastAction.put(me, ACTION_JOIN);
			calls.put(call.callId, call);
			JSONArray callees = in.optJSONArray("calleeList");
			for (int i = 0; callees != null && i < callees.length(); i++) {
				invite(call, callees.getString(i), me, extra);
			}
			return new JSONObject().put("callId", call.callId);
		}
		Call call = calls.get(in.optString("callId"));
		if (call == null) {
			return ERR_CALL_NOT_EXISTS;
		}
		call.version++;
		switch (type) {
		case 21: { // invite
			JSONArray invitees = in.optJSONArray("inviteeList");
			if (!Integer.valueOf(USER_MEETING).equals(call.status.get(me)) || invitees == null) {
				return ERR_STATE_INVALID;
			}
			for (int i = 0; i < invitees.length(); i++) {
				String invitee = invitees.getString(i);
				invite(call, invitee, me, extra);
				for (String member : joined(call, me)) {
					rtc(member, "UserInvited", new Class<?>[] {String.class, int.class, int.class, String.class, String.class, byte[].class},
							call.callId, call.callType, call.mediaType, invitee, me, bytes(extra));
				}
			}
			return OK;
		}
		case 22: { // reject
			if (!Integer.valueOf(USER_INVITED).equals(call.status.get(me))) {
				return ERR_STATE_INVALID;
			}
			call.status.put(me, USER_IDLE);
			call.lastAction.put(me, ACTION_REFUSE);
			int reason = parseInt(in.optString("reason"));
			String inviter = in.optString("inviter", call.chairman);
			for (String member : joined(call, me)) {
				if (member.equals(inviter)) {
					rtc(member, "Rejected", new Class<?>[] {String.class, String.class, int.class, byte[].class},
							call.callId, me, reason, bytes(extra));
				} else {
					rtc(member, "UserRejectInvite", new Class<?>[] {String.class, String.class, String.class, int.class, int.class, byte[].class},
							call.callId, me, inviter, reason, deviceType, bytes(extra));
				}
			}
			if (call.callType == CALL_P2P) {
				call.status.put(inviter, USER_IDLE);
			}
			endIfEmpty(call);
			return OK;
		}
		case 29: { // accept
			if (!Integer.valueOf(USER_INVITED).equals(call.status.get(me))) {
				return ERR_STATE_INVALID;
			}
			call.status.put(me, USER_MEETING);
			call.lastAction.put(me, ACTION_ACCEPT);
			String inviter = in.optString("inviter", call.chairman);
			for (String member : joined(call, me)) {
				if (member.equals(inviter)) {
					rtc(member, "Accepted", new Class<?>[] {String.class, String.class, int.class, byte[].class},
							call.callId, me, deviceType, bytes(extra));
				} else {
					rtc(member, "UserAcceptInvite", new Class<?>[] {String.class, String.class, String.class, int.class, byte[].class},
							call.callId, me, inviter, deviceType, bytes(extra));
				}
			}
			return OK;
		}
		case 26: // join
			if (call.callType == CALL_P2P || Integer.valueOf(USER_MEETING).equals(call.status.get(me))) {
				return ERR_STATE_INVALID;
			}
			call.status.put(me, USER_MEETING);
			call.lastAction.put(me, ACTION_JOIN);
			for (String member : joined(call, me)) {
				rtc(member, "UserJoin", new Class<?>[] {String.class, String.class, int.class, byte[].class},
						call.callId, me, deviceType, bytes(extra));
			}
			return new JSONObject().put("speak", !call.muted.contains(me));
		case 24: { // hang up: this user leaves; a call of two ends with it
			if (!call.status.containsKey(me)) {
				return ERR_STATE_INVALID;
			}
			call.status.put(me, USER_IDLE);
			call.lastAction.put(me, ACTION_HANGUP);
			int reason = parseInt(in.optString("reason"));
			for (String member : active(call, me)) {
				rtc(member, "UserHangup", new Class<?>[] {String.class, String.class, int.class, int.class, byte[].class},
						call.callId, me, reason, deviceType, bytes(extra));
			}
			if (call.callType == CALL_P2P) {
				for (String member : active(call, me)) {
					call.status.put(member, USER_IDLE);
				}
			}
			endIfEmpty(call);
			return OK;
		}
		case 25: // finish: only the chairman ends the call for everyone
			if (!me.equals(call.chairman)) {
				return GROUP_NO_AUTH;
			}
			for (String member : active(call, me)) {
				rtc(member, "CallFinished", new Class<?>[] {String.class, String.class, byte[].class},
						call.callId, me, bytes(extra));
			}
			calls.remove(call.callId);
			return OK;
		case 27: { // kick out
			if (!me.equals(call.chairman)) {
				return GROUP_NO_AUTH;
			}
			JSONArray targets = in.optJSONArray("kickoutMstpIdList");
			for (int i = 0; targets != null && i < targets.length(); i++) {
				String target = targets.getString(i);
				if (call.status.remove(target) == null) {
					continue;
				}
				rtc(target, "Kicked", new Class<?>[] {String.class, String.class, byte[].class}, call.callId, me, bytes(extra));
				for (String member : active(call, me)) {
					rtc(member, "UserKicked", new Class<?>[] {String.class, String.class, String.class, byte[].class},
							call.callId, me, target, bytes(extra));
				}
			}
			return OK;
		}
		case 28: { // speak
			if (!me.equals(call.chairman)) {
				return GROUP_NO_AUTH;
			}
			boolean enable = in.optBoolean("enable");
			JSONArray targets = in.optJSONArray("memberIdList");
			for (int i = 0; targets != null && i < targets.length(); i++) {
				String target = targets.getString(i);
				if (enable) {
					call.muted.remove(target);
				} else {
					call.muted.add(target);
				}
				rtc(target, "SpeakEnable", new Class<?>[] {String.class, String.class, boolean.class, byte[].class},
						call.callId, me, enable, bytes(extra));
				for (String member : active(call, target)) {
					if (!member.equals(me)) {
						rtc(member, "UserSpeakEnable", new Class<?>[] {String.class, String.class, String.class, boolean.class, byte[].class},
								call.callId, me, target, enable, bytes(extra));
					}
				}
			}
			return OK;
		}
		default: { // 23: the call as it stands
			JSONArray members = new JSONArray();
			for (Map.Entry<String, Integer> e : call.status.entrySet()) {
				Integer action = call.lastAction.get(e.getKey());
				members.put(new JSONObject().put("calleeMstpId", e.getKey()).put("status", e.getValue())
						.put("lastAction", action == null ? 0 : action).put("speak", !call.muted.contains(e.getKey()))
						.put("deviceType", 1));
			}
			return new JSONObject().put("callId", call.callId).put("version", call.version)
					.put("callType", call.callType).put("mediaType", call.mediaType).put("chairman", call.chairman)
					.put("createTime", call.createTime).put("calleeDetailList", members);
		}
		}
	}

	private void invite(Call call, String invitee, String inviter, String extra) {
		if (!accountByMstpId.containsKey(invitee) || Integer.valueOf(USER_MEETING).equals(call.status.get(invitee))) {
			return;
		}
		call.status.put(invitee, USER_INVITED);
		call.lastAction.put(invitee, ACTION_INVITE);
		rtc(invitee, "Incoming", new Class<?>[] {String.class, int.class, int.class, String.class, byte[].class},
				call.callId, call.callType, call.mediaType, inviter, bytes(extra));
	}

	/** Members in the call (not this one). */
	private static List<String> joined(Call call, String except) {
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, Integer> e : call.status.entrySet()) {
			if (e.getValue() == USER_MEETING && !e.getKey().equals(except)) {
				list.add(e.getKey());
			}
		}
		return list;
	}

	/** Members in the call or still invited to it (not this one). */
	private static List<String> active(Call call, String except) {
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, Integer> e : call.status.entrySet()) {
			if (e.getValue() != USER_IDLE && !e.getKey().equals(except)) {
				list.add(e.getKey());
			}
		}
		return list;
	}

	/** A call that nobody is in any more is over. */
	private void endIfEmpty(Call call) {
		if (joined(call, null).isEmpty()) {
			calls.remove(call.callId);
		}
	}

	/** Whether the call is still held by the server. */
	public synchronized boolean hasCall(String callId) {
		return calls.containsKey(callId);
	}

	/** Call events reach only the user's clients that are logged in: a missed call is not kept. */
	private void rtc(String mstpId, final String event, final Class<?>[] types, final Object... args) {
		List<Session> sessions = online.get(mstpId);
		if (sessions == null) {
			return;
		}
		for (final Session session : new ArrayList<Session>(sessions)) {
			post(new Runnable() {
				@Override
				public void run() {
					session.rtcEvent(event, types, args);
				}
			});
		}
	}

	private static byte[] bytes(String text) {
		return text == null ? null : text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	private static int parseInt(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- groups ----

	private Object group(Session session, int type, JSONObject in) throws JSONException {
		String me = session.mstpId;
		String extra = in.optString("extraInfo", null);
		if (type == 6) {
			Group g = new Group();
			g.groupId = String.valueOf(nextId++);
			g.name = in.getString("groupName");
			g.desc = in.optString("groupDesc", null);
			g.creator = me;
			g.type = in.optInt("groupType");
			g.authMode = in.optInt("authMode");
			g.inviteMode = in.optInt("inviteMode");
			g.roles.put(me, ROLE_OWNER);
			groups.put(g.groupId, g);
			JSONArray success = new JSONArray();
			JSONArray failed = new JSONArray();
			JSONArray members = in.optJSONArray("memberList");
			for (int i = 0; members != null && i < members.length(); i++) {
				JSONObject m = members.getJSONObject(i);
				String member = m.getString("member");
				if (!accountByMstpId.containsKey(member)) {
					failed.put(new JSONObject().put("member", member).put("code", String.valueOf(GROUP_MEMBER_NOT_EXIST)));
				} else if (!member.equals(me)) {
					g.roles.put(member, m.optInt("role"));
					success.put(member);
					groupNotice(member, "InvitionReceive", g.groupId, me, m.optInt("role"), extra);
				}
			}
			return new JSONObject().put("groupMstpId", g.groupId).put("successList", success).put("failedList", failed);
		}
		if (type == 14) {
			JSONArray ids = new JSONArray();
			for (Group g : groups.values()) {
				if (g.roles.containsKey(me)) {
					ids.put(g.groupId);
				}
			}
			return new JSONObject().put("groupIdList", ids);
		}
		Group g = groups.get(in.optString("groupMstpId"));
		if (g == null) {
			return GROUP_NOT_EXIST;
		}
		boolean admin = g.roles.containsKey(me) && g.roles.get(me) != ROLE_MEMBER;
		switch (type) {
		case 7: // dismiss
			if (!me.equals(g.creator)) {
				return GROUP_NO_AUTH;
			}
			groups.remove(g.groupId);
			for (String member : g.roles.keySet()) {
				if (!member.equals(me)) {
					groupNotice(member, "QuitNotity", g.groupId, me, 0, extra);
				}
			}
			return OK;
		case 8: // join
			if (g.roles.containsKey(me)) {
				return GROUP_MEMBER_EXIST;
			}
			if (g.authMode == 0) {
				addMember(g, me, me, extra);
			} else {
				g.applicants.add(me);
				for (Map.Entry<String, Integer> e : g.roles.entrySet()) {
					if (e.getValue() != ROLE_MEMBER) {
						groupNotice(e.getKey(), "JoinApplicationReceive", g.groupId, me, 0, extra);
					}
				}
			}
			return OK;
		case 9: { // invite
			JSONArray success = new JSONArray();
			JSONArray failed = new JSONArray();
			JSONArray invitees = in.getJSONArray("inviteeList");
			for (int i = 0; i < invitees.length(); i++) {
				String invitee = invitees.getString(i);
				int code = !g.roles.containsKey(me) ? GROUP_NO_AUTH
						: !accountByMstpId.containsKey(invitee) ? GROUP_MEMBER_NOT_EXIST
						: g.roles.containsKey(invitee) ? GROUP_MEMBER_EXIST : OK;
				if (code == OK) {
					addMember(g, invitee, me, extra);
					groupNotice(invitee, "InvitionReceive", g.groupId, me, ROLE_MEMBER, extra);
					success.put(invitee);
				} else {
					failed.put(new JSONObject().put("invitee", invitee).put("code", String.valueOf(code)));
				}
			}
			return new JSONObject().put("successList", success).put("failedList", failed);
		}
		case 10: // leave
			if (g.roles.remove(me) == null) {
				return GROUP_MEMBER_NOT_EXIST;
			}
			for (String member : g.roles.keySet()) {
				groupNotice(member, "MemberLeave", g.groupId, me, 0, extra);
			}
			return OK;
		case 11: { // remove
			JSONArray success = new JSONArray();
			JSONArray failed = new JSONArray();
			JSONArray members = in.getJSONArray("memberList");
			for (int i = 0; i < members.length(); i++) {
				String member = members.getString(i);
				int code = !admin ? GROUP_NO_AUTH : !g.roles.containsKey(member) ? GROUP_MEMBER_NOT_EXIST : OK;
				if (code == OK) {
					g.roles.remove(member);
					success.put(member);
					groupNotice(member, "QuitNotity", g.groupId, me, 0, extra);
					for (String other : g.roles.keySet()) {
						groupNotice(other, "MemberLeave", g.groupId, member, 0, extra);
					}
				} else {
					failed.put(new JSONObject().put("member", member).put("code", String.valueOf(code)));
				}
			}
			return new JSONObject().put("successList", success).put("failedList", failed);
		}
		case 12: // info
			return new JSONObject().put("creator", g.creator).put("groupName", g.name)
					.put("groupDesc", g.desc == null ? "" : g.desc).put("groupType", g.type)
					.put("authMode", g.authMode).put("inviteMode", g.inviteMode);
		case 13: { // members
			JSONArray list = new JSONArray();
			for (Map.Entry<String, Integer> e : g.roles.entrySet()) {
				JSONObject m = new JSONObject().put("member", e.getKey()).put("role", e.getValue());
				if (g.nickNames.containsKey(e.getKey())) {
					m.put("nickName", g.nickNames.get(e.getKey()));
				}
				list.put(m);
			}
			return list;
		}
		case 15: // info set
			if (!admin) {
				return GROUP_NO_AUTH;
			}
			if (in.has("groupName")) {
				g.name = in.getString("groupName");
			}
			if (in.has("groupDesc")) {
				g.desc = in.getString("groupDesc");
			}
			g.authMode = in.optInt("authMode", g.authMode);
			g.inviteMode = in.optInt("inviteMode", g.inviteMode);
			for (String member : g.roles.keySet()) {
				groupNotice(member, "GroupInfoUpdate", g.groupId, me, 0, extra);
			}
			return OK;
		case 16: { // admins
			JSONArray success = new JSONArray();
			JSONArray failed = new JSONArray();
			for (String key : new String[] {"addAdminList", "delAdminList"}) {
				JSONArray list = in.optJSONArray(key);
				for (int i = 0; list != null && i < list.length(); i++) {
					String member = list.getString(i);
					int code = !me.equals(g.creator) ? GROUP_NO_AUTH
							: !g.roles.containsKey(member) ? GROUP_MEMBER_NOT_EXIST : OK;
					if (code == OK) {
						g.roles.put(member, key.startsWith("add") ? ROLE_ADMIN : ROLE_MEMBER);
						success.put(member);
					} else {
						failed.put(new JSONObject().put("admin", member).put("code", String.valueOf(code)));
					}
				}
			}
			return new JSONObject().put("successList", success).put("failedList", failed);
		}
		case 17: { // member nickname
			String member = in.optString("member", me);
			if (!g.roles.containsKey(member)) {
				return GROUP_MEMBER_NOT_EXIST;
			}
			g.nickNames.put(member, in.optString("nickName"));
			return OK;
		}
		case 19: { // answer a join application
			String applicant = in.optString("applicant");
			if (!admin || !g.applicants.remove(applicant)) {
				return GROUP_NO_AUTH;
			}
			int ack = in.optInt("ackCode");
			if (ack == OK) {
				addMember(g, applicant, me, extra);
			}
			groupNotice(applicant, "JoinResult", g.groupId, me, ack, extra);
			return OK;
		}
		default: // 18: invitations are taken at once, so there is nothing left to answer
			return OK;
		}
	}

	/**
	 * A chat group that the app server keeps: its members by IM id, among whom its chat, read receipts
	 * and revokes are relayed; a new one (groupId null) gets its IM id, a number, and one left with no
	 * members is gone. Returns the group's IM id.
	 */
	public synchronized String appGroup(String groupId, List<String> members) {
		Group g = groupId == null ? null : groups.get(groupId);
		if (g == null) {
			g = new Group();
			g.groupId = groupId != null ? groupId : String.valueOf(nextId++);
		}
		g.roles.clear();
		for (String member : members) {
			g.roles.put(member, ROLE_MEMBER);
		}
		if (members.isEmpty()) {
			groups.remove(g.groupId);
		} else {
			groups.put(g.groupId, g);
		}
		return g.groupId;
	}

	private void addMember(Group g, String member, String by, String extra) {
		for (String other : g.roles.keySet()) {
			groupNotice(other, "MemberJoin", g.groupId, member, 0, extra);
		}
		g.roles.put(member, ROLE_MEMBER);
	}

	private void groupNotice(String mstpId, final String event, final String groupId, final String user,
			final int code, final String extra) {
		final Session[] holder = new Session[1];
		notice(mstpId, new Runnable() {
			@Override
			public void run() {
				holder[0].groupEvent(event, groupId, user, code, extra);
			}
		}, holder);
	}

	/** Runs on the network thread, after what was posted before. */
	public void post(Runnable runnable) {
		network.execute(runnable);
	}
}
