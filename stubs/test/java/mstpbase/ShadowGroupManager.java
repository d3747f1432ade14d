package mstpbase;

import com.melmetec.mstplib.GroupManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library mstpbase under GroupManager (Robolectric shadow): group events
 * reach every client whose listener is set through MstpClient's callbacks, so registering is a
 * no-op; group requests go through ShadowMstpClient's synchronous requests.
 */
@Implements(value = GroupManager.class, isInAndroidSdk = false)
public class ShadowGroupManager {
	@Implementation
	protected void nativeSetGroupListener(long ptr) {
	}
}
