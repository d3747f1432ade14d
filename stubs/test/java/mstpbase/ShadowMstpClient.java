/*
 * Runs MstpClient's native methods as a Robolectric shadow against the in-process MstpServer, with
 * no native library loaded. init builds a MstpServer session whose events are passed to
 * MstpClient's callback methods by reflection through call(), with strings sent as UTF-8 bytes.
 * init also files the shadow under a new handle in a static map that of() reads and nativeLogout
 * clears. Configuration values are kept per instance, and nativeLogin asks the server only once
 * the MSTP_HOST value is set. Uploads and downloads finish at once but report their results
 * through callbacks posted on MstpServer.
 */
package mstpbase;

import com.melmetec.mstplib.ConfigEnum;
import com.melmetec.mstplib.DeviceType;
import com.melmetec.mstplib.ErrorCode;
import com.melmetec.mstplib.LoginInfo;
import com.melmetec.mstplib.MstpClient;
import com.melmetec.mstplib.UserInfo;
import com.melmetec.mstplib.Version;

import android.text.TextUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import server.MstpServer;

/**
 * Stand-in for the native library mstpbase under MstpClient (Robolectric shadow, registered in
 * robolectric.properties): loads no library and does the native methods' work against the IM
 * server stand-in server.MstpServer, calling MstpClient's callbacks back as the library does.
 */
@Implements(value = MstpClient.class, isInAndroidSdk = false)
public class ShadowMstpClient {
	private static final AtomicLong nextHandle = new AtomicLong(1);
	private static final AtomicLong nextTransaction = new AtomicLong(1);
	private static final Map<Long, ShadowMstpClient> handles = new HashMap<Long, ShadowMstpClient>();

	@RealObject
	private MstpClient client;
	private MstpServer.Session session;
	private final Map<Integer, String> configs = new HashMap<Integer, String>();

	@Implementation
	protected static void __staticInitializer__() {
		// the library is not loaded: this shadow does its work; the class's own static state is
		// set as its static block would
		ReflectionHelpers.setStaticField(MstpClient.class, "clients", new ConcurrentHashMap<String, MstpClient>());
	}

	@Implementation
	protected static int nativeInitSdk() {
		return ErrorCode.SUCCESS;
	}

	@Implementation
	protected static void nativeDestroySdk() {
	}

	static ShadowMstpClient of(long ptr) {
		synchronized (handles) {
			return handles.get(ptr);
		}
	}

	MstpClient getClient() {
		return client;
	}

	MstpServer.Session getSession() {
		return session;
	}

	@Implementation
	protected long init(UserInfo userInfo) {
		session = new MstpServer.Session() {
			@Override
			protected void connected() {
				call("callbackConnected");
			}

			@Override
			protected void disconnected(int reason) {
				call("callbackDisconnected", ClassParameter.from(int.class, reason));
			}

			@Override
			protected boolean receive(String messages) {
				return (Boolean) call("callbackMessageRecv", ClassParameter.from(byte[].class, bytes(messages)));
			}

			@Override
			protected void status(String messageId, int status, String userId, String readers, String groupId) {
				call("callbackMessageStatus", ClassParameter.from(String.class, messageId),
						ClassParameter.from(int.class, status), ClassParameter.from(String.class, userId),
						ClassParameter.from(String.class, readers), ClassParameter.from(String.class, groupId));
			}

			@Override
			protected void sendSuccess(String requestId, String message) {
				call("callbackMessageSuccess", ClassParameter.from(String.class, requestId),
						ClassParameter.from(byte[].class, bytes(message)));
			}

			@Override
			protected void sendFail(String requestId, int reason) {
				call("callbackMessageFail", ClassParameter.from(String.class, requestId),
						ClassParameter.from(int.class, reason));
			}

			@Override
			protected void sendProgress(String requestId, int progress) {
				call("callbackMessageProgress", ClassParameter.from(String.class, requestId),
						ClassParameter.from(int.class, progress));
			}

			@Override
			protected void groupEvent(String event, String groupId, String user, int code, String extraInfo) {
				ClassParameter<?> extra = ClassParameter.from(byte[].class, bytes(extraInfo));
				ClassParameter<?> id = ClassParameter.from(String.class, groupId);
				if ("GroupInfoUpdate".equals(event)) {
					call("callbackGroupOn" + event, id, extra);
				} else if ("InvitionReceive".equals(event) || "InvitionResult".equals(event)
						|| "JoinResult".equals(event)) {
					call("callbackGroupOn" + event, id, ClassParameter.from(String.class, user),
							ClassParameter.from(int.class, code), extra);
				} else {
					call("callbackGroupOn" + event, id, ClassParameter.from(String.class, user), extra);
				}
			}

			@Override
			protected void rtcEvent(String event, Class<?>[] types, Object[] args) {
				call("callbackRtcOn" + event, ClassParameter.fromComponentLists(types, args));
			}
		};
		long ptr = nextHandle.getAndIncrement();
		synchronized (handles) {
			handles.put(ptr, this);
		}
		return ptr;
	}

	@Implementation
	protected int nativeSetConfig(long ptr, int key, String value) {
		configs.put(key, value);
		return ErrorCode.SUCCESS;
	}

	@Implementation
	protected String nativeGetConfig(long ptr, int key) {
		return configs.get(key);
	}

	/**
	 * Without a configured server host the library cannot connect; otherwise the server checks
	 * the token that login shows.
	 */
	@Implementation
	protected int nativeLogin(long ptr, LoginInfo loginInfo) {
		if (TextUtils.isEmpty(configs.get(ConfigEnum.MSTP_HOST.getValue()))) {
			return ErrorCode.ERR_NETWORK_ERROR;
		}
		if (loginInfo == null || TextUtils.isEmpty(client.getMstpId())) {
			return ErrorCode.ERR_PARAM_ERROR;
		}
		return MstpServer.get().login(session, client.getMstpId(), loginInfo.getServerSignature(),
				loginInfo.getExpireTime(), DeviceType.DEVICE_TYPE_1.value());
	}

	@Implementation
	protected void nativeSetConnectionListener(long ptr) {
	}

	@Implementation
	protected void nativeSetMessageCallback(long ptr) {
	}

	@Implementation
	protected void nativeSetMessageListener(long ptr) {
	}

	@Implementation
	protected void nativeSetFileCallback(long ptr) {
	}

	@Implementation
	protected void nativeLogout(long ptr) {
		MstpServer.get().logout(session);
		synchronized (handles) {
			handles.remove(ptr);
		}
	}

	@Implementation
	protected boolean nativeIsConnected(long ptr) {
		return session != null && session.getMstpId() != null && MstpServer.get().isOnline(session.getMstpId());
	}

	@Implementation
	protected byte[] nativeDoSyncHttpRequest(long ptr, int type, byte[] request) {
		String body = new String(request, StandardCharsets.UTF_8);
		return bytes(MstpServer.get().request(session, type, body));
	}

	@Implementation
	protected String nativeSendMessage(long ptr, byte[] message, int fileCount, int caftId, int i) {
		return MstpServer.get().send(session, new String(message, StandardCharsets.UTF_8));
	}

	@Implementation
	protected String nativeHaveReadMessage(long ptr, String messageIds, long groupId, long seqId) {
		return MstpServer.get().haveRead(session, messageIds, groupId == 0 ? null : String.valueOf(groupId));
	}

	@Implementation
	protected String nativeRevokeMessage(long ptr, String messageId, long seqId) {
		return MstpServer.get().revoke(session, messageId);
	}

	@Implementation
	protected String nativeRevokeGroupMessage(long ptr, String messageId, long seqId, String users) {
		return MstpServer.get().revoke(session, messageId);
	}

	@Implementation
	protected void nativeGetMessage(long ptr) {
		MstpServer.get().pull(session);
	}

	@Implementation
	protected String nativeUploadFile(long ptr, final String filePath, String policy) {
		final String transactionId = "U" + nextTransaction.getAndIncrement();
		final String fileId = MstpServer.get().store(filePath);
		MstpServer.get().post(new Runnable() {
			@Override
			public void run() {
				if (fileId == null) {
					call("callbackFileUploadFail", ClassParameter.from(String.class, transactionId),
							ClassParameter.from(int.class, ErrorCode.ERR_UPLOAD_FAIL));
				} else {
					call("callbackFileUploadProgress", ClassParameter.from(String.class, transactionId),
							ClassParameter.from(int.class, 100));
					call("callbackFileUploadSuccess", ClassParameter.from(String.class, transactionId),
							ClassParameter.from(String.class, fileId));
				}
			}
		});
		return transactionId;
	}

	@Implementation
	protected int nativeCancelUploadFile(long ptr, String transactionId) {
		return ErrorCode.SUCCESS;
	}

	@Implementation
	protected String nativeDownloadFile(long ptr, String fileId, String savePath, String policy) {
		final String transactionId = "D" + nextTransaction.getAndIncrement();
		final int result = MstpServer.get().fetch(fileId, savePath);
		MstpServer.get().post(new Runnable() {
			@Override
			public void run() {
				if (result == ErrorCode.SUCCESS) {
					call("callbackFileDownloadProgress", ClassParameter.from(String.class, transactionId),
							ClassParameter.from(int.class, 100));
					call("callbackFileDownloadSuccess", ClassParameter.from(String.class, transactionId));
				} else {
					call("callbackFileDownloadFail", ClassParameter.from(String.class, transactionId),
							ClassParameter.from(int.class, result));
				}
			}
		});
		return transactionId;
	}

	@Implementation
	protected int nativeCancelDownloadFile(long ptr, String transactionId) {
		return ErrorCode.SUCCESS;
	}

	@Implementation
	protected void notifyNetworkStatusChanged(String status) {
	}

	/** Writes this client's state (version, user, connection) as the collected log. */
	@Implementation
	protected int CollectSDKLog(long timeStamp, String outputDir) {
		File dir = new File(outputDir);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return ErrorCode.ERR_WRITE_STORAGE;
		}
		try (FileWriter out = new FileWriter(new File(dir, "mstpbase.log"))) {
			out.write(Version.getVersion() + " mstpId=" + client.getMstpId() + " connected="
					+ client.isConnected() + " since=" + timeStamp + "\n");
			return ErrorCode.SUCCESS;
		} catch (IOException e) {
			return ErrorCode.ERR_WRITE_STORAGE;
		}
	}

	Object call(String name, ClassParameter<?>... params) {
		return ReflectionHelpers.callInstanceMethod(client, name, params);
	}

	static byte[] bytes(String text) {
		return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
	}
}
