package mstpbase;

import com.melmetec.mstplib.RtcManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library mstpbase under RtcManager (Robolectric shadow): call events
 * reach the client through MstpClient's callbacks, so registering is a no-op; call control goes
 * through ShadowMstpClient's synchronous requests to server.MstpServer.
 */
@Implements(value = RtcManager.class, isInAndroidSdk = false)
public class ShadowRtcManager {
	@Implementation
	protected void nativeSetRtcListener(long ptr) {
	}
}
