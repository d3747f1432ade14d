/*
 * Stand-in for the Agora engine's camera capture base (io.agora.rtc.video.VideoCapture): the members
 * Camera1Capture uses. The engine's native frame sink is replaced by a Java one that keeps the last
 * frame; per-camera capability strings are cached in this process.
 */
package io.agora.rtc.video;

import android.content.Context;
import android.graphics.ImageFormat;

import java.util.HashMap;
import java.util.Map;

public abstract class VideoCapture {

	/** The engine's code for a preview format that it does not take. */
	public static final int UNKNOWN_FORMAT = -1;
	private static final Map<Integer, String> CAPABILITY_CACHE = new HashMap<Integer, String>();

	protected final Context context;
	protected int cameraId;
	protected Map<Integer, String> capabilities = CAPABILITY_CACHE;
	protected int orientation;
	protected long timestamp;
	private byte[] lastFrame;
	private int frameCount;

	protected VideoCapture(Context context, int cameraId, long timestamp) {
		this.context = context;
		this.cameraId = cameraId;
		this.timestamp = timestamp;
	}

	public abstract int allocate();

	public abstract int startCapture(int width, int height, int frameRate);

	public abstract int stopCapture();

	public abstract void deallocate();

	/** Takes one camera frame (length bytes of data) for the engine. */
	public void ProvideCameraFrame(byte[] data, int length, long timestamp) {
		synchronized (this) {
			lastFrame = data;
			frameCount++;
		}
	}

	public synchronized int getFrameCount() {
		return frameCount;
	}

	public synchronized byte[] getLastFrame() {
		return lastFrame;
	}

	public static String findCachedCapability(int cameraId, Map<Integer, String> cache) {
		synchronized (cache) {
			return cache.get(cameraId);
		}
	}

	public static void cacheCapability(int cameraId, Map<Integer, String> cache, String capability) {
		synchronized (cache) {
			cache.put(cameraId, capability);
		}
	}

	/** The platform's preview formats the engine takes keep their ImageFormat number. */
	public static int convertPreviewFormat(Integer format) {
		switch (format) {
		case ImageFormat.NV21:
		case ImageFormat.YV12:
		case ImageFormat.YUY2:
		case ImageFormat.NV16:
			return format;
		default:
			return UNKNOWN_FORMAT;
		}
	}
}
