package hbsdk;

import com.quarivio.bluetooth.sdk.xyhealth.HPProtocalManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stand-in for the native libraries hbsdk/hbsdkJni under HPProtocalManager (Robolectric shadow):
 * no library is loaded. Commands go out through the Java send() as Frames; received bytes are
 * parsed into frames and each one reaches notifyUI(event, param, data): a payload of up to two
 * bytes is the parameter (big-endian), a longer one the data. The BP calculation keeps the
 * device's values; the pulse-wave pressure is the mean arterial pressure; packets are the fields
 * written in order.
 */
@Implements(value = HPProtocalManager.class, isInAndroidSdk = false)
public class ShadowHPProtocalManager {
	/** The version of this stand-in, as getSDKVersion reports it. */
	public static final int SDK_VERSION = 0x0100;

	@RealObject
	private HPProtocalManager real;
	private final Frames.Reader reader = new Frames.Reader();
	private int[] deviceBP = new int[3];
	private int pushedFrames;

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected int init() {
		return 0;
	}

	@Implementation
	protected int getSDKVersion() {
		return SDK_VERSION;
	}

	@Implementation
	protected void parseReceivedData(byte[] buffer) {
		reader.push(buffer, new Frames.Reader.Sink() {
			@Override
			public void onFrame(int type, byte[] payload) {
				if (payload.length <= 2) {
					int param = 0;
					for (byte b : payload) {
						param = (param << 8) | (b & 0xFF);
					}
					real.notifyUI(type, param, null);
				} else {
					real.notifyUI(type, 0, payload);
				}
			}
		});
	}

	@Implementation
	protected int retrieveDeviceVersion() {
		return sent(Frames.frame(Frames.CMD_VERSION));
	}

	@Implementation
	protected int startMeasure(int cid, int len) {
		return sent(Frames.frame(Frames.CMD_START, (byte) cid, (byte) (len >> 8), (byte) len));
	}

	@Implementation
	protected int stopMeasure(int cid) {
		return sent(Frames.frame(Frames.CMD_STOP, (byte) cid));
	}

	@Implementation
	protected int pulsePrelum() {
		return sent(Frames.frame(Frames.CMD_PRELUM));
	}

	@Implementation
	protected int laserTherapy(int time) {
		return sent(Frames.frame(Frames.CMD_LASER, (byte) time));
	}

	@Implementation
	protected int testConnectingBOS() {
		return sent(Frames.frame(Frames.CMD_TEST_BOS));
	}

	private int sent(byte[] frame) {
		return real.send(frame) ? 0 : -1;
	}

	@Implementation
	protected void resetBPCalculate() {
		deviceBP = new int[3];
		pushedFrames = 0;
	}

	@Implementation
	protected int setDeviceBP(int[] buffer) {
		deviceBP = buffer.clone();
		return 0;
	}

	@Implementation
	protected int pushBPData(byte[] buffer) {
		pushedFrames++;
		return 0;
	}

	@Implementation
	protected int calBP(int[] r) {
		r[0] = deviceBP[0];
		r[1] = deviceBP[1];
		return 0;
	}

	/** Mean arterial pressure: diastolic plus a third of the pulse pressure. */
	@Implementation
	protected int getPwBasePress(int sbp, int dbp, int pulseRate) {
		return dbp + (sbp - dbp) / 3;
	}

	@Implementation
	protected byte[] makeBPDatapacket(short[] wave, byte[] date, int sn, int SYSValue, int DIAValue,
			int PulseValue, int Type, int Status, int year, int month, byte[] time, byte[] data, byte[] ecgwave,
			int ecglen, int bpind1Count, int wavesign, int bpstatus) {
		return pack("BP01", new int[] { sn, SYSValue, DIAValue, PulseValue, Type, Status, year, month, ecglen,
				bpind1Count, wavesign, bpstatus }, wave, date, time, data, ecgwave);
	}

	@Implementation
	protected byte[] makeRawDatapacket(short[] ecgbuf, byte[] pdate, int SN, byte[] hearerate, byte[] resp,
			byte[] motion, int leadstatus, int batt, int lowpower, int noise, int ResistInstable, int TouchElectrodes,
			int ArtifactExist, int LeadOff1, int LeadOff2, byte[] hrv, int calChecksum) {
		return pack("PW01", new int[] { SN, leadstatus, batt, lowpower, noise, ResistInstable, TouchElectrodes,
				ArtifactExist, LeadOff1, LeadOff2, calChecksum }, ecgbuf, pdate, hearerate, resp, motion, hrv);
	}

	/** A packet: a tag, the numbers, the wave, then each byte field with its length. */
	static byte[] pack(String tag, int[] numbers, short[] wave, byte[]... fields) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeBytes(tag);
			for (int n : numbers) {
				out.writeInt(n);
			}
			out.writeInt(wave == null ? 0 : wave.length);
			if (wave != null) {
				for (short s : wave) {
					out.writeShort(s);
				}
			}
			for (byte[] field : fields) {
				out.writeInt(field == null ? 0 : field.length);
				if (field != null) {
					out.write(field);
				}
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
}
