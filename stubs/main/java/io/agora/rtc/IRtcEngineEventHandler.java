/*
 * Stand-in for the Agora media engine's event handler (io.agora.rtc), which no registry serves in the
 * form the code calls: the callbacks the app's state machine overrides.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

	/** Statistics of a call, reported when leaving the channel. */
	public static class RtcStats {
		public int totalDuration;
		public int users;
	}

	public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
	}

	public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
	}

	public void onUserJoined(int uid, int elapsed) {
	}

	public void onLeaveChannel(RtcStats stats) {
	}

	public void onUserOffline(int uid, int reason) {
	}

	public void onConnectionInterrupted() {
	}

	public void onConnectionLost() {
	}

	public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
	}

	public void onUserMuteVideo(int uid, boolean muted) {
	}
}
