/*
 * Tracks a user who has received an invitation but has not yet answered it, as one of the state
 * objects that hand every action to the shared RtcStateMachine. Local actions (reject, accept) and
 * engine callbacks (peer hangup, call finished, answer on another device, called timeout) each set
 * the machine's user status, mostly back to IDLE, record a last action, stop the called timer and
 * then notify through the machine's real* or http* methods. Accept is the only path to MEETING,
 * and it is taken only when both the HTTP accept and the channel join return 0.
 */
package com.melmetec.mstplib.rtc;

import android.text.TextUtils;

import com.melmetec.mstplib.DeviceType;
import com.melmetec.mstplib.RtcStateMachine;
import com.melmetec.mstplib.util.JniLog;

public class InvitedRtcState extends AbstracRtcState {

	public InvitedRtcState(RtcStateMachine rtcStateManchine) {
		super(UserStatusType.INVITED, rtcStateManchine);
	}

	@Override
	public int rejectCall(String callId, String inviter, String mstpID) {
		JniLog.info("rejectCall callId=%s rtcState=%s", callId, userStateType);
		if (TextUtils.isEmpty(callId)) {
			return -201;
		}
		rtcStateManchine.cancelCalledTimerTask();
		rtcStateManchine.setUserStatusType(UserStatusType.IDLE);
		rtcStateManchine.setLastAction(ActionType.Refuse);
		rtcStateManchine.httpRejectCall(callId, inviter, -610, mstpID);
		return 0;
	}

	@Override
	public int acceptCall(String callId, String inviter, String mstpID) {
		JniLog.info("acceptCall callId=%s,rtcState=%s", callId, userStateType);
		int ret = rtcStateManchine.httpAcceptCall(callId, inviter, mstpID);
		// A failed HTTP accept becomes -614 and leaves the user INVITED with the called timer
		// still running.
		if (ret != 0) {
			return -614;
		}
		ret = rtcStateManchine.doJoinChannel(callId, mstpId);
		// The user moves to MEETING only when the join returns 0; any other join code is passed
		// through unchanged and the user stays INVITED.
		if (ret == 0) {
			rtcStateManchine.cancelCalledTimerTask();
			rtcStateManchine.setUserStatusType(UserStatusType.MEETING);
			rtcStateManchine.setLastAction(ActionType.Accpet);
		}
		return ret;
	}

	@Override
	public int jniCallbackIncoming(String callId, CallType callType, MediaType mediaType, String groupId, String inviter) {
		JniLog.info("jniCallbackIncoming callId=%s rtcState=%s", callId, userStateType);
		// A new invitation while already invited: an unsupported OS version rejects it with -611,
		// a different call id is either auto-rejected with -606 or forwarded, and a repeat of the
		// current call id is ignored. Every branch returns 0.
		if (!RtcStateMachine.isValidOsVersion()) {
			rtcStateManchine.httpRejectCall(callId, groupId, -611, null);
			rtcStateManchine.realOnIncomeRejected(callId, callType, mediaType, groupId, inviter);
		} else if (!rtcStateManchine.isCurrentCallId(callId)) {
			if (rtcStateManchine.isAutoReject()) {
				rtcStateManchine.httpRejectCall(callId, groupId, -606, inviter);
				rtcStateManchine.realOnIncomeRejected(callId, callType, mediaType, groupId, inviter);
			} else {
				rtcStateManchine.realOnIncoming(callId, callType, mediaType, groupId, inviter);
			}
		}
		return 0;
	}

	@Override
	public int jniCallbackUserHangup(String callId, String groupId, int reason, DeviceType deviceType, String userID) {
		JniLog.info("jniCallbackUserHangup callId=%s rtcState=%s", callId, userStateType);
		// Only a P2P call ends the invitation here; for other call types the status stays INVITED
		// and only the listener hears of the hangup.
		if (rtcStateManchine.getCallType() == CallType.P2P_CALL) {
			rtcStateManchine.doLeaveChannel();
			rtcStateManchine.cancelCalledTimerTask();
			rtcStateManchine.setUserStatusType(UserStatusType.IDLE);
			rtcStateManchine.setLastAction(ActionType.Refuse);
		}
		rtcStateManchine.realOnUserHangup(callId, groupId, reason, userID);
		return 0;
	}

	@Override
	public int calledTimeout(String callId, String inviter) {
		JniLog.info("calledTimeout callId=%s rtcState=%s", callId, userStateType);
		// Call type, media type and chairman are cleared before the listener callback, and the
		// server gets -608 only after it.
		rtcStateManchine.setUserStatusType(UserStatusType.IDLE);
		rtcStateManchine.setLastAction(ActionType.Refuse);
		rtcStateManchine.setCallType(null);
		rtcStateManchine.setMediaType(null);
		rtcStateManchine.setChairman(null);
		rtcStateManchine.realOnCalledTimeout(callId);
		rtcStateManchine.httpRejectCall(callId, inviter, -608, null);
		return 0;
	}

	@Override
	public int jniCallbackCallFinished(String callId, String calledId, String userId) {
		JniLog.info("jniCallbackCallFinished callId=%s rtcState=%s", callId, UserStatusType.INVITED);
		// The called timer is cancelled last, after the listener has already seen the finish.
		rtcStateManchine.doLeaveChannel();
		rtcStateManchine.setUserStatusType(UserStatusType.IDLE);
		rtcStateManchine.setLastAction(ActionType.Refuse);
		rtcStateManchine.realOnCallFinished(callId, calledId, userId);
		rtcStateManchine.cancelCalledTimerTask();
		return 0;
	}

	@Override
	public int jniCallbackOtherDeviceReject(String callId, DeviceType otherDeviceType, String userId, int reason, String inviter) {
		JniLog.info("jniCallbackOtherDeviceReject callId=%s rtcState=%s", callId, UserStatusType.INVITED);
		// A reject on another device ends this invitation locally with last action None instead of
		// Refuse, and no HTTP call is made.
		rtcStateManchine.doLeaveChannel();
		rtcStateManchine.cancelCalledTimerTask();
		rtcStateManchine.setUserStatusType(UserStatusType.IDLE);
		rtcStateManchine.setLastAction(ActionType.None);
		rtcStateManchine.realOtherDeviceReject(callId, otherDeviceType, userId, reason, inviter);
		return 0;
	}

	@Override
	public int jniCallbackOtherDeviceAccept(String callId, DeviceType otherDeviceType, String userId, String inviter) {
		JniLog.info("jniCallbackOtherDeviceAccept callId=%s rtcState=%s", callId, UserStatusType.INVITED);
		// Same teardown as a reject on another device; this device returns to IDLE because the
		// call was answered elsewhere.
		rtcStateManchine.doLeaveChannel();
		rtcStateManchine.cancelCalledTimerTask();
		rtcStateManchine.setUserStatusType(UserStatusType.IDLE);
		rtcStateManchine.setLastAction(ActionType.None);
		rtcStateManchine.realOtherDeviceAccept(callId, otherDeviceType, userId, inviter);
		return 0;
	}
}
