/*
 * Stand-in for the Agora media engine (io.agora.rtc.RtcEngine), whose served versions do not carry the
 * one-letter members the code calls. A plain media engine: channels are held in this process; an
 * engine that joins a channel is told of its own join and of the users already there, who are told
 * of it; leaving tells the others. No media is sent.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.PreviewSurface;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {

	private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<String, List<RtcEngine>>();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final int VIDEO_WIDTH = 640;
	private static final int VIDEO_HEIGHT = 480;

	private final IRtcEngineEventHandler handler;
	private String channel;
	private int uid;
	private long joinTime;
	private boolean videoEnabled;
	private boolean localVideoMuted;
	private boolean localAudioMuted;
	private boolean speakerphone;
	private boolean frontCamera = true;
	private VideoCanvas localCanvas;
	private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<Integer, VideoCanvas>();

	private RtcEngine(IRtcEngineEventHandler handler) {
		this.handler = handler;
	}

	/** A null key is refused, as the engine needs its vendor key. */
	public static RtcEngine create(Context context, String vendorKey, IRtcEngineEventHandler handler) {
		if (context == null || vendorKey == null || handler == null) {
			return null;
		}
		return new RtcEngine(handler);
	}

	/** The engine's version. */
	public static String b() {
		return "1.0-standin";
	}

	public static SurfaceView CreateRendererView(Context context) {
		return PreviewSurface.createSurfaceView(context);
	}

	public int joinChannel(String key, String channelName, String info, int uid) {
		if (channelName == null || channel != null) {
			return -1;
		}
		List<RtcEngine> others;
		synchronized (CHANNELS) {
			List<RtcEngine> members = CHANNELS.get(channelName);
			if (members == null) {
				members = new ArrayList<RtcEngine>();
				CHANNELS.put(channelName, members);
			}
			others = new ArrayList<RtcEngine>(members);
			members.add(this);
		}
		this.channel = channelName;
		this.uid = uid;
		this.joinTime = System.currentTimeMillis();
		final String joined = channelName;
		final int self = uid;
		post(new Runnable() { public void run() { handler.onJoinChannelSuccess(joined, self, 0); } });
		for (final RtcEngine other : others) {
			post(new Runnable() { public void run() { other.handler.onUserJoined(self, 0); } });
			post(new Runnable() { public void run() { handler.onUserJoined(other.uid, 0); } });
			if (videoEnabled && other.videoEnabled) {
				if (!localVideoMuted) {
					post(new Runnable() { public void run() { other.handler.onFirstRemoteVideoDecoded(self, VIDEO_WIDTH, VIDEO_HEIGHT, 0); } });
				}
				if (!other.localVideoMuted) {
					post(new Runnable() { public void run() { handler.onFirstRemoteVideoDecoded(other.uid, VIDEO_WIDTH, VIDEO_HEIGHT, 0); } });
				}
			}
		}
		return 0;
	}

	/** Leaves the channel. */
	public int d() {
		if (channel == null) {
			return -1;
		}
		List<RtcEngine> others;
		synchronized (CHANNELS) {
			List<RtcEngine> members = CHANNELS.get(channel);
			members.remove(this);
			if (members.isEmpty()) {
				CHANNELS.remove(channel);
			}
			others = new ArrayList<RtcEngine>(members);
		}
		final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
		stats.totalDuration = (int) ((System.currentTimeMillis() - joinTime) / 1000);
		stats.users = others.size() + 1;
		final int self = uid;
		channel = null;
		post(new Runnable() { public void run() { handler.onLeaveChannel(stats); } });
		for (final RtcEngine other : others) {
			post(new Runnable() { public void run() { other.handler.onUserOffline(self, 0); } });
		}
		return 0;
	}

	/** Video mode. */
	public int g() {
		videoEnabled = true;
		return 0;
	}

	/** Audio-only mode. */
	public int h() {
		videoEnabled = false;
		return 0;
	}

	/** Stops (true) or resumes sending the local video; the others are told. */
	public int c(final boolean muted) {
		localVideoMuted = muted;
		final int self = uid;
		for (final RtcEngine other : othersInChannel()) {
			post(new Runnable() { public void run() { other.handler.onUserMuteVideo(self, muted); } });
		}
		return 0;
	}

	/** Stops (true) or resumes receiving the remote videos. */
	public int d(boolean muted) {
		return 0;
	}

	/** Stops (true) or resumes receiving the remote audio. */
	public int j(boolean muted) {
		return 0;
	}

	/** Lets the app choose the audio route. */
	public int k(boolean enabled) {
		return 0;
	}

	/** Mutes the microphone. */
	public int i(boolean muted) {
		localAudioMuted = muted;
		return 0;
	}

	/** Loudspeaker (true) or handset. */
	public int g(boolean speaker) {
		speakerphone = speaker;
		return 0;
	}

	public int l() {
		frontCamera = !frontCamera;
		return 0;
	}

	/** The local view, previewed through PreviewSurface. */
	public int a(VideoCanvas canvas) {
		localCanvas = canvas;
		PreviewSurface.setSurfaceView(canvas.view, canvas.renderMode, canvas.uid, 0, 0);
		return 0;
	}

	/** The view of a remote user. */
	public int b(VideoCanvas canvas) {
		remoteCanvases.put(canvas.uid, canvas);
		return 0;
	}

	private List<RtcEngine> othersInChannel() {
		List<RtcEngine> others = new ArrayList<RtcEngine>();
		synchronized (CHANNELS) {
			if (channel != null && CHANNELS.get(channel) != null) {
				others.addAll(CHANNELS.get(channel));
				others.remove(this);
			}
		}
		return others;
	}

	private static void post(Runnable runnable) {
		MAIN.post(runnable);
	}
}
