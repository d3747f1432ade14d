/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.media.AudioManager;

import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

/** Call settings: loudspeaker and microphone go to the platform's AudioManager. */
public class ECVoIPSetupManager {
	private final Context context;
	private VoIPCallUserInfo userInfo;
	private ECCaptureView videoView;
	private String incomingRing;
	private String outgoingRing;
	private String busyTone;

	ECVoIPSetupManager(Context context) {
		this.context = context;
	}

	private AudioManager audio() {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/** Two cameras (0 back, 1 front), each offering CIF and VGA. */
	public CameraInfo[] getCameraInfos() {
		CameraInfo[] infos = new CameraInfo[2];
		for (int i = 0; i < 2; i++) {
			infos[i] = new CameraInfo(i, new CameraCapability[] {
					new CameraCapability(0, 176, 144),
					new CameraCapability(1, 352, 288),
					new CameraCapability(2, 640, 480) });
		}
		return infos;
	}

	public void setVoIPCallUserInfo(VoIPCallUserInfo info) {
		userInfo = info;
	}

	/** Returns 0 on success. */
	public int enableLoudSpeaker(boolean enable) {
		audio().setSpeakerphoneOn(enable);
		return 0;
	}

	public boolean getLoudSpeakerStatus() {
		return audio().isSpeakerphoneOn();
	}

	public void setMute(boolean mute) {
		audio().setMicrophoneMute(mute);
	}

	public boolean getMuteStatus() {
		return audio().isMicrophoneMute();
	}

	public void setVideoView(ECCaptureView view) {
		videoView = view;
	}

	public ECCaptureView getVideoView() {
		return videoView;
	}

	public void setInComingRingUrl(boolean enable, String url) {
		incomingRing = enable ? url : null;
	}

	public void setOutGoingRingUrl(boolean enable, String url) {
		outgoingRing = enable ? url : null;
	}

	public void setBusyRingTone(boolean enable, String url) {
		busyTone = enable ? url : null;
	}
}
