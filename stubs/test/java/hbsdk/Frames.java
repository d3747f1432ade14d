package hbsdk;

import java.io.ByteArrayOutputStream;

/**
 * The byte frames that pass between the blood-pressure meter stand-in (XiaoYunMeter) and the
 * parser stand-in (ShadowHPProtocalManager): 0xAA 0x55, type, payload length, payload, and a
 * checksum (the low byte of the sum of type, length and payload). Device frames carry an event of
 * the parser (type = event id); command frames have the high bit set (0x80 | command).
 */
public final class Frames {
	public static final int HEAD1 = 0xAA;
	public static final int HEAD2 = 0x55;

	public static final int CMD_START = 0x81;
	public static final int CMD_STOP = 0x82;
	public static final int CMD_PRELUM = 0x83;
	public static final int CMD_LASER = 0x84;
	public static final int CMD_TEST_BOS = 0x85;
	public static final int CMD_VERSION = 0x86;

	private Frames() {
	}

	public static byte[] frame(int type, byte... payload) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(HEAD1);
		out.write(HEAD2);
		out.write(type);
		out.write(payload.length);
		out.write(payload, 0, payload.length);
		out.write(checksum(type, payload, 0, payload.length));
		return out.toByteArray();
	}

	static int checksum(int type, byte[] payload, int offset, int length) {
		int sum = type + length;
		for (int i = 0; i < length; i++) {
			sum += payload[offset + i] & 0xFF;
		}
		return sum & 0xFF;
	}

	/** Collects bytes and hands out each complete frame; bytes before a header are skipped. */
	public static final class Reader {
		private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

		public interface Sink {
			void onFrame(int type, byte[] payload);
		}

		public void push(byte[] data, Sink sink) {
			pending.write(data, 0, data.length);
			byte[] buf = pending.toByteArray();
			int pos = 0;
			while (buf.length - pos >= 5) {
				if ((buf[pos] & 0xFF) != HEAD1 || (buf[pos + 1] & 0xFF) != HEAD2) {
					pos++;
					continue;
				}
				int type = buf[pos + 2] & 0xFF;
				int length = buf[pos + 3] & 0xFF;
				if (buf.length - pos < 5 + length) {
					break;
				}
				if ((buf[pos + 4 + length] & 0xFF) == checksum(type, buf, pos + 4, length)) {
					byte[] payload = new byte[length];
					System.arraycopy(buf, pos + 4, payload, 0, length);
					sink.onFrame(type, payload);
					pos += 5 + length;
				} else {
					pos++;
				}
			}
			pending.reset();
			pending.write(buf, pos, buf.length - pos);
		}
	}
}
