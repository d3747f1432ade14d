package hbsdk;

import android.bluetooth.BluetoothSocket;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the blood-pressure and pulse-wave meter (a Bluetooth device named "xm..."): it answers
 * the command Frames the app sends with the frames the meter would send. It reports version 0x0301;
 * a BP start is acknowledged, followed by the cuff pressure rising (12-byte frames: five
 * little-endian samples, a flag, a sequence number) and the 7-byte result (systolic, diastolic,
 * mean pressure, little-endian, then the pulse rate); a pulse-wave start is acknowledged and followed
 * by 23040 samples of a pulse wave at the given rate; a stop is acknowledged.
 */
public final class XiaoYunMeter {
	public static final int VERSION = 0x0301;
	private static final int ACK_START_BP = 0;
	private static final int ACK_START_PULSE = 1;
	private static final int ACK_STOP_BP = 11;
	private static final int PULSE_SAMPLES = 23040;
	private static final int SAMPLE_RATE = 512;

	private final int systolic;
	private final int diastolic;
	private final int pulseRate;
	private int sequence;

	public XiaoYunMeter(int systolic, int diastolic, int pulseRate) {
		this.systolic = systolic;
		this.diastolic = diastolic;
		this.pulseRate = pulseRate;
	}

	/** The meter's answer to the bytes the app sent (one or more command frames). */
	public byte[] answer(byte[] sent) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Frames.Reader().push(sent, new Frames.Reader.Sink() {
			@Override
			public void onFrame(int type, byte[] payload) {
				answer(type, payload, out);
			}
		});
		return out.toByteArray();
	}

	private void answer(int type, byte[] payload, ByteArrayOutputStream out) {
		switch (type) {
		case Frames.CMD_VERSION:
			write(out, Frames.frame(6, (byte) (VERSION >> 8), (byte) VERSION));
			break;
		case Frames.CMD_START:
			int cid = payload[0] & 0xFF;
			if (cid == 0) {
				write(out, Frames.frame(0, (byte) ACK_START_BP));
				inflate(out);
				int mean = diastolic + (systolic - diastolic) / 3;
				write(out, Frames.frame(1, (byte) systolic, (byte) (systolic >> 8), (byte) diastolic,
						(byte) (diastolic >> 8), (byte) mean, (byte) (mean >> 8), (byte) pulseRate));
			} else if (cid == 1) {
				int pressure = ((payload[1] & 0xFF) << 8) | (payload[2] & 0xFF);
				write(out, Frames.frame(0, (byte) ACK_START_PULSE));
				pulseWave(pressure, out);
			}
			break;
		case Frames.CMD_STOP:
			write(out, Frames.frame(0, (byte) ACK_STOP_BP));
			break;
		default:
			break;
		}
	}

	/** The cuff pressure rising to 30 above systolic, then falling, five samples a frame. */
	private void inflate(ByteArrayOutputStream out) {
		int top = systolic + 30;
		short[] samples = new short[5];
		int n = 0;
		for (int p = 0; p <= 2 * top; p += 2) {
			samples[n++] = (short) (p <= top ? p : 2 * top - p);
			if (n == 5) {
				write(out, sampleFrame(samples, 0));
				n = 0;
			}
		}
	}

	/** A pulse wave around the given cuff pressure, pulseRate beats a minute. */
	private void pulseWave(int pressure, ByteArrayOutputStream out) {
		short[] samples = new short[5];
		double beat = 60.0 * SAMPLE_RATE / pulseRate;
		for (int i = 0; i < PULSE_SAMPLES; i++) {
			double phase = (i % beat) / beat;
			samples[i % 5] = (short) (pressure * 10 + 40 * Math.exp(-8 * phase) * Math.sin(2 * Math.PI * phase));
			if (i % 5 == 4) {
				write(out, sampleFrame(samples, 1));
			}
		}
	}

	private byte[] sampleFrame(short[] samples, int flag) {
		byte[] payload = new byte[12];
		for (int i = 0; i < 5; i++) {
			payload[2 * i] = (byte) samples[i];
			payload[2 * i + 1] = (byte) (samples[i] >> 8);
		}
		payload[10] = (byte) flag;
		payload[11] = (byte) sequence++;
		return Frames.frame(2, payload);
	}

	private static void write(ByteArrayOutputStream out, byte[] bytes) {
		out.write(bytes, 0, bytes.length);
	}

	/**
	 * Puts the meter at the other end of a Bluetooth socket that the app opened (Robolectric's
	 * socket): what the app writes is answered on the socket's input, until the socket closes.
	 */
	public Thread attach(BluetoothSocket socket) {
		ShadowBluetoothSocket shadow = Shadow.extract(socket);
		final InputStream commands = shadow.getOutputStreamSink();
		final OutputStream replies = shadow.getInputStreamFeeder();
		Thread thread = new Thread("XiaoYunMeter") {
			@Override
			public void run() {
				byte[] buffer = new byte[256];
				try {
					int read;
					while ((read = commands.read(buffer)) > 0) {
						byte[] sent = new byte[read];
						System.arraycopy(buffer, 0, sent, 0, read);
						replies.write(answer(sent));
						replies.flush();
					}
				} catch (IOException e) {
					// the socket closed
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
		return thread;
	}
}
