package mstpbase;

import com.melmetec.mstplib.ErrorCode;
import com.melmetec.mstplib.RtcManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library mstpbase under RtcManager (Robolectric shadow). Call control
 * (requests 21 to 30) has no server side here yet: each such request answers the library's HTTP
 * error, so a call cannot be placed.
 */
@Implements(value = RtcManager.class, isInAndroidSdk = false)
public class ShadowRtcManager {
	@Implementation
	protected void nativeSetRtcListener(long ptr) {
	}

	static String request(ShadowMstpClient client, int type, String body) {
		return "{\"returnCode\":" + ErrorCode.ERR_HTTP_ERROR + "}";
	}
}
