/*
 * Tracks the caller while its invitation is outstanding. Hangup, accept, reject and finish all
 * cancel the calling timer; callingTimeout, which that timer triggers, does not. An accept moves
 * the status to MEETING. A hangup, a timeout, a finish or a P2P reject moves it to IDLE, while a
 * reject in another call type leaves it INVITING. Unlike the invited state, lastAction is set here
 * only on a local hangup.
 */
package com.melmetec.mstplib.rtc;

import com.melmetec.mstplib.DeviceType;
import com.melmetec.mstplib.RtcStateMachine;
import com.melmetec.mstplib.util.JniLog;

public class InvitingRtcState extends AbstracRtcState {
	public InvitingRtcState(RtcStateMachine rtcStateManchine) {
		super(UserStatusType.INVITING, rtcStateManchine);
	}

	@Override
	public int hangupCall(String callId, String calledId) {
		JniLog.info("hangupCall callId=%s rtcState=%s", callId, userStateType);
		rtcStateManchine.cancelCallingTimerTask();
		rtcStateManchine.doLeaveChannel();
		rtcStateManchine.setUserStatusType(UserStatusType.IDLE);
		rtcStateManchine.setLastAction(ActionType.Hangup);
		rtcStateManchine.httpHangup(callId, -603, calledId);
		return 0;
	}

	/**
	 * 主叫方收到对方接受，进入通话状态
	 */
	@Override
	public int jniCallbackAccepted(String callId, String calledId, DeviceType deviceType, String userId) {
		JniLog.info("jniCallbackAccepted callId=%s rtcState=%s,invitee=%s,deviceType=%s", callId, userStateType, calledId, deviceType);
		// The callee's deviceType is only logged; the listener receives calledId and userId.
		rtcStateManchine.cancelCallingTimerTask();
		rtcStateManchine.setUserStatusType(UserStatusType.MEETING);
		rtcStateManchine.realOnAccepted(callId, calledId, userId);
		return 0;
	}

	@Override
	public int jniCallbackIncoming(String callId, CallType callType, MediaType mediaType, String groupId, String inviter) {
		JniLog.info("jniCallbackIncoming callId=%s rtcState=%s", callId, userStateType);
		// Same filtering as the other states: -611 for an unsupported OS, a -606 auto-reject or
		// forwarding for a different call id, nothing for the current one. This auto-reject passes
		// null, not inviter, as the last HTTP argument.
		if (!RtcStateMachine.isValidOsVersion()) {
			rtcStateManchine.httpRejectCall(callId, groupId, -611, null);
			rtcStateManchine.realOnIncomeRejected(callId, callType, mediaType, groupId, inviter);
		} else if (!rtcStateManchine.isCurrentCallId(callId)) {
			if (rtcStateManchine.isAutoReject()) {
				rtcStateManchine.httpRejectCall(callId, groupId, -606, null);
				rtcStateManchine.realOnIncomeRejected(callId, callType, mediaType, groupId, inviter);
			} else {
				rtcStateManchine.realOnIncoming(callId, callType, mediaType, groupId, inviter);
			}
		}
		return 0;
	}

	/**
	 * 主叫方收到对方拒绝，单人通话时离开频道并回到空闲状态
	 * 
	 * @return 0
	 */
	@Override
	public int jniCallbackRejected(String callId, String calledId, int reason, DeviceType deviceType, String inviter) {
		JniLog.info("jniCallbackRejected callId=%s,rtcState=%s,invitee=%s,reason=%d,deviceType=%s", callId, userStateType, calledId,
				reason, deviceType);
		rtcStateManchine.cancelCallingTimerTask();
		// In a non-P2P call one refusal does not end the call, so the channel is kept and the
		// status stays INVITING while the listener is still told.
		if (rtcStateManchine.getCallType() == CallType.P2P_CALL) {
			rtcStateManchine.doLeaveChannel();
			rtcStateManchine.setUserStatusType(UserStatusType.IDLE);
		}
		rtcStateManchine.realOnRejected(callId, calledId, reason, inviter);
		return 0;
	}

	@Override
	public int callingTimeout(String callId) {
		JniLog.info("callingTimeout callId=%s rtcState=%s", callId, userStateType);
		// The listener is notified before the -604 hangup is sent to the server.
		rtcStateManchine.doLeaveChannel();
		rtcStateManchine.setUserStatusType(UserStatusType.IDLE);
		rtcStateManchine.realOnCallingTimeout(callId);
		rtcStateManchine.httpHangup(callId, -604, null);
		return 0;
	}

	@Override
	public int jniCallbackCallFinished(String callId, String calledId, String userId) {
		JniLog.info("jniCallbackCallFinished callId=%s rtcState=%s", callId, userStateType);
		rtcStateManchine.doLeaveChannel();
		rtcStateManchine.setUserStatusType(UserStatusType.IDLE);
		rtcStateManchine.realOnCallFinished(callId, calledId, userId);
		// The timer is cancelled only after the listener callback.
		rtcStateManchine.cancelCallingTimerTask();
		return 0;
	}
}
