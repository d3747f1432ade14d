/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk;

/**
 * Point-to-point calls. The app places its calls as meetings (ECMeetingManager); an incoming call is
 * answered, refused or released here and its state reaches the listener. An answered call joins its
 * meeting, which the meeting listener hears.
 */
public class ECVoIPCallManager {

	public enum ECCallState { ECCALL_CALLING, ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_PAUSED, ECCALL_FAILED, ECCALL_RELEASED }

	public enum CallType { VOICE, VIDEO, DIRECT }

	public static class VoIPCall {
		public String callId;
		public String caller;
		public String called;
		public ECCallState callState;
		public int reason;
	}

	public interface OnVoIPListener {
		void onCallEvents(VoIPCall call);
		void onDtmfReceived(String callId, char dtmf);
		void onSwitchCallMediaTypeRequest(String callId, CallType type);
		void onSwitchCallMediaTypeResponse(String callId, CallType type);
		void onVideoRatioChanged(VideoRatio ratio);
		void onMediaDestinationChanged(VoipMediaChangedInfo info);
	}

	private OnVoIPListener listener;

	public void setOnVoIPCallListener(OnVoIPListener listener) {
		this.listener = listener;
	}

	public void acceptCall(String callId) {
		answer(callId, true);
		report(callId, ECCallState.ECCALL_ANSWERED, 0);
	}

	public void rejectCall(String callId, int reason) {
		answer(callId, false);
		report(callId, ECCallState.ECCALL_RELEASED, reason);
	}

	public void releaseCall(String callId) {
		answer(callId, false);
		report(callId, ECCallState.ECCALL_RELEASED, 0);
	}

	private static void answer(String callId, boolean accepted) {
		if (ECDevice.getECMeetingManager() != null) {
			ECDevice.getECMeetingManager().answer(callId, accepted);
		}
	}

	private void report(String callId, ECCallState state, int reason) {
		if (callId == null) {
			return;
		}
		final VoIPCall call = new VoIPCall();
		call.callId = callId;
		// the calls that reach this manager are the incoming ones: the signed-in account is called
		call.called = ECDevice.getUserId();
		call.callState = state;
		call.reason = reason;
		final OnVoIPListener target = listener;
		ECDevice.MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.onCallEvents(call);
				}
			}
		});
	}
}
