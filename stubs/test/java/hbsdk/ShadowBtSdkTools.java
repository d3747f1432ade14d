package hbsdk;

import com.quarivio.bluetooth.sdk.tools.BtSdkTools;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.zip.Deflater;

/**
 * Stand-in for the native libraries under BtSdkTools (Robolectric shadow): no library is loaded.
 * Compress7zip compresses with the JDK's deflate instead of 7-zip: out gets the compressed bytes,
 * outSize[0] their count, props five bytes (method 1 = deflate or 0 = stored, then the input
 * length, big-endian); input that does not shrink is stored as it is.
 */
@Implements(value = BtSdkTools.class, isInAndroidSdk = false)
public class ShadowBtSdkTools {

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static int Compress7zip(byte[] out, long[] outSize, byte[] in, long inLength, byte[] props) {
		int length = (int) Math.min(inLength, in == null ? 0 : in.length);
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		deflater.setInput(in == null ? new byte[0] : in, 0, length);
		deflater.finish();
		byte[] buffer = new byte[length + 64];
		int packed = deflater.deflate(buffer);
		boolean fits = deflater.finished() && packed < length && packed <= out.length;
		deflater.end();
		if (!fits) {
			if (length > out.length) {
				outSize[0] = 0;
				return -1;
			}
			System.arraycopy(in, 0, out, 0, length);
			packed = length;
		} else {
			System.arraycopy(buffer, 0, out, 0, packed);
		}
		outSize[0] = packed;
		props[0] = (byte) (fits ? 1 : 0);
		props[1] = (byte) (length >> 24);
		props[2] = (byte) (length >> 16);
		props[3] = (byte) (length >> 8);
		props[4] = (byte) length;
		return 0;
	}

}
