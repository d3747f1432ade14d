package hbsdk;

import com.quarivio.bluetooth.sdk.blood.BloodProtocalManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native libraries hbsdk/hbsdkJni under BloodProtocalManager (Robolectric
 * shadow): no library is loaded. Received bytes are parsed as Frames and each reaches
 * notifyUI(type, first payload byte, payload length, payload).
 */
@Implements(value = BloodProtocalManager.class, isInAndroidSdk = false)
public class ShadowBloodProtocalManager {
	@RealObject
	private BloodProtocalManager real;
	private final Frames.Reader reader = new Frames.Reader();

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected int init() {
		return 0;
	}

	@Implementation
	protected void parseMprBtjdBloodData(byte[] buf) {
		parse(buf);
	}

	@Implementation
	protected void parseMprBleBloodData(byte[] buf) {
		parse(buf);
	}

	@Implementation
	protected void parseBeneBleGlucoseData(byte[] buf) {
		parse(buf);
	}

	private void parse(byte[] buf) {
		reader.push(buf, new Frames.Reader.Sink() {
			@Override
			public void onFrame(int type, byte[] payload) {
				real.notifyUI(type, payload.length > 0 ? payload[0] & 0xFF : 0, payload.length, payload);
			}
		});
	}
}
