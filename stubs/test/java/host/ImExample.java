package host;

import android.app.Application;
import android.content.Context;

import com.melmetec.mstplib.FileCallback;
import com.melmetec.mstplib.LoginInfo;
import com.melmetec.mstplib.MstpClient;
import com.melmetec.mstplib.UserInfo;
import com.melmetec.mstplib.group.GroupListener;
import com.melmetec.mstplib.group.GroupResult;
import com.melmetec.mstplib.rtc.MediaType;
import com.melmetec.mstplib.rtc.RtcListener;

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
import java.util.HashMap;
import java.util.Map;

import server.MstpServer;

/**
 * The IM SDK's own API as a caller uses it, over the native library's stand-in and the IM server
 * stand-in: two clients log in, a creates a group and invites b, a calls b, b answers and a hangs
 * up, a uploads a file and downloads it again, and a reads b's device status. Each result is
 * printed, one line a step:
 *
 * <pre>
 * mvn -q test -Dtest=ImExample
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImExample {

	/** What each listener heard last, by client and event name; each event is printed as it comes. */
	private final Map<String, Object[]> heard = new HashMap<String, Object[]>();

	@SuppressWarnings("unchecked")
	private <T> T listener(Class<T> type, final String who) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class) {
				// toString, hashCode and equals of the listener itself
				return method.getName().equals("equals") ? proxy == args[0]
						: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : who + "'s listener";
			}
			heard.put(who + method.getName(), args);
			System.out.println(who + " heard " + method.getName() + " " + Arrays.toString(args));
			return method.getReturnType() == int.class ? 0 : null;
		});
	}

	private MstpClient login(Context context, String account, String who) throws Exception {
		// the token is what the app's own login hands out
		MstpServer.Token token = MstpServer.get().issueToken(account);
		MstpClient client = MstpClient.getInstance(context, new UserInfo(token.appId, token.mstpId));
		client.setConfig("mstp_host", "localhost");
		client.getGroupManager().setGroupListener(listener(GroupListener.class, who));
		client.getRtcManager().setRtcListener(listener(RtcListener.class, who));
		client.setFileCallback(listener(FileCallback.class, who));
		LoginInfo info = new LoginInfo();
		info.setServerSignature(token.signature);
		info.setCreationTime(token.creationTime);
		info.setExpireTime(token.expireTime);
		int ret = client.login(info);
		MstpServer.get().await();
		System.out.println(who + " login " + account + ": " + ret + ", mstpId " + client.getMstpId()
				+ ", connected " + client.isConnected());
		return client;
	}

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		MstpClient.initSdk(context, context.getFilesDir().getPath());
		MstpClient a = login(context, "10001", "a");
		MstpClient b = login(context, "10002", "b");

		GroupResult group = a.getGroupManager().createGroup("team", null, null, null, null, null, null);
		System.out.println("a created group " + group.getGroupMstpId());
		GroupResult invited = a.getGroupManager().inviteMember(group.getGroupMstpId(),
				new ArrayList<String>(Arrays.asList(b.getMstpId())), null);
		MstpServer.get().await();
		System.out.println("a invited " + invited.getSuccessList() + ", b heard the invite: "
				+ heard.containsKey("bonInvitionReceive"));

		a.getRtcManager().setMediaType(MediaType.AUDIO);
		System.out.println("a calls b: " + a.getRtcManager().createCall(b.getMstpId(), "call", null));
		String callId = a.getRtcManager().getCallId();
		MstpServer.get().await();
		System.out.println("b answers " + callId + ": " + b.getRtcManager().acceptCall(callId, a.getMstpId(), null));
		MstpServer.get().await();
		System.out.println("a hangs up: " + a.getRtcManager().hangupCall(callId, null));
		MstpServer.get().await();
		System.out.println("call still on the server: " + MstpServer.get().hasCall(callId));

		byte[] bytes = "hello from a".getBytes("UTF-8");
		File source = new File(context.getFilesDir(), "up.txt");
		Files.write(source.toPath(), bytes);
		a.uploadFile(source.getPath(), null);
		MstpServer.get().await();
		String fileId = (String) heard.get("aonUploadSuccess")[1];
		System.out.println("a uploaded " + source.getName() + " as " + fileId);
		File target = new File(context.getCacheDir(), "down/up.txt");
		a.downloadFile(fileId, target.getPath(), null);
		MstpServer.get().await();
		byte[] got = Files.readAllBytes(target.toPath());
		System.out.println("a downloaded " + got.length + " bytes, same contents: " + Arrays.equals(bytes, got));

		System.out.println("b's device status: " + a.queryDeviceStatusById(Arrays.asList(b.getMstpId())).get(b.getMstpId()));
		b.logout();
		System.out.println("b logged out, status: " + a.queryDeviceStatusById(Arrays.asList(b.getMstpId())).get(b.getMstpId()));
	}
}
