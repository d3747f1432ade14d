/*
 * Tracks a user in an active call. Own hangup, finishCall, being kicked and a call-finished event
 * each leave the channel and set IDLE, and so does a peer hangup in a P2P call. Kickout and
 * forwarding of later invitees' rejections apply only to MULTIPART_CALL. Speak control runs both
 * ways: local enable or disable goes to the server through httpSpeakEnable, and the speak-enable
 * callback mutes or unmutes the local microphone.
 */
package com.melmetec.mstplib.rtc;

import com.melmetec.mstplib.DeviceType;
import com.melmetec.mstplib.RtcStateMachine;
import com.melmetec.mstplib.util.JniLog;

public class MeetingRtcState extends AbstracRtcState {

	public MeetingRtcState(RtcStateMachine rtcStateManchine) {
		super(UserStatusType.MEETING, rtcStateManchine);
	}

	@Override
	public int jniCallbackIncoming(String callId, CallType callType,
			MediaType mediaType, String groupId, String inviter) {
		JniLog.info("jniCallbackIncoming callId=%s rtcState=%s", callId,
				userStateType);
		// Invitations arriving mid-call are filtered as in the other states and never change the
		// MEETING status.
		if (!RtcStateMachine.isValidOsVersion()) {
			rtcStateManchine.httpRejectCall(callId, groupId,
					-611, null);
			rtcStateManchine.realOnIncomeRejected(callId, callType, mediaType,
					groupId, inviter);
		} else if (!rtcStateManchine.isCurrentCallId(callId)) {
			if (rtcStateManchine.isAutoReject()) {
				rtcStateManchine.httpRejectCall(callId, groupId,
						-606, null);
				rtcStateManchine.realOnIncomeRejected(callId, callType,
						mediaType, groupId, inviter);
			} else {
				rtcStateManchine.realOnIncoming(callId, callType, mediaType,
						groupId, inviter);
			}
		}
		return 0;
	}

	@Override
	public int jniCallbackUserHangup(String callId, String groupId,
			int reason, DeviceType deviceType, String userID) {
		JniLog.info("jniCallbackUserHangup callId=%s rtcState=%s", callId,
				userStateType);
		// A P2P call ends when the peer hangs up; in other call types the user stays MEETING and
		// only the listener is told.
		if (rtcStateManchine.getCallType() == CallType.P2P_CALL) {
			rtcStateManchine.doLeaveChannel();
			rtcStateManchine.setUserStatusType(UserStatusType.IDLE);
		}
		rtcStateManchine.realOnUserHangup(callId, groupId, reason, userID);
		return 0;
	}

	@Override
	public int jniCallbackKicked(String callId, String userId, String inviter) {
		JniLog.info("jniCallbackKicked callId=%s rtcState=%s", callId,
				userStateType);
		rtcStateManchine.doLeaveChannel();
		rtcStateManchine.setUserStatusType(UserStatusType.IDLE);
		// Kickout as last action tells this exit apart from the user's own Hangup.
		rtcStateManchine.setLastAction(ActionType.Kickout);
		rtcStateManchine.realOnKicked(callId, userId, inviter);
		return 0;
	}

	@Override
	public int hangupCall(String callId, String calledId) {
		JniLog.info("hangupCall callId=%s rtcState=%s", callId, userStateType);
		// Unlike the inviting state, no timer is cancelled here; -603 goes to the server and 0 is
		// returned regardless.
		rtcStateManchine.doLeaveChannel();
		rtcStateManchine.setUserStatusType(UserStatusType.IDLE);
		rtcStateManchine.setLastAction(ActionType.Hangup);
		rtcStateManchine.httpHangup(callId, -603, calledId);
		return 0;
	}

	@Override
	public int finishCall(String callId, String groupId) {
		JniLog.info("finishCall callId=%s rtcState=%s", callId,
				userStateType);
		// Status and last action are set before the channel is left and the server informed; the
		// result of httpFinishCall is not checked.
		rtcStateManchine.setUserStatusType(UserStatusType.IDLE);
		rtcStateManchine.setLastAction(ActionType.Hangup);
		rtcStateManchine.doLeaveChannel();
		rtcStateManchine.httpFinishCall(callId, groupId);
		return 0;
	}

	@Override
	public int jniCallbackCallFinished(String callId, String calledId,
			String userId) {
		JniLog.info("jniCallbackCallFinished callId=%s rtcState=%s", callId,
				userStateType);
		rtcStateManchine.doLeaveChannel();
		rtcStateManchine.setUserStatusType(UserStatusType.IDLE);
		rtcStateManchine.realOnCallFinished(callId, calledId, userId);
		return 0;
	}

	@Override
	public int kickoutUserOfCall(String callId, String userId, String mstpID) {
		JniLog.info("kickoutUserOfCall callId=%s rtcState=%s", callId,
				userStateType);
		// kicking out is only allowed in multi-party calls
		if (rtcStateManchine.getCallType() == CallType.MULTIPART_CALL) {
			if (rtcStateManchine.httpKickout(callId, userId, mstpID) != 0) {
				return -614;
			}
		} else {
			return -613;
		}
		return 0;
	}

	@Override
	public int jniCallbackRejected(String callId, String calledId, int reason,
			DeviceType deviceType, String inviter) {
		JniLog.info("jniCallbackRejected callId=%s rtcState=%s", callId,
				userStateType);
		// In a P2P meeting a rejection is dropped silently; in a multipart call it reaches the
		// listener without any state change.
		if (rtcStateManchine.getCallType() == CallType.MULTIPART_CALL) {
			rtcStateManchine.realOnRejected(callId, calledId, reason, inviter);
		}
		return 0;
	}

	@Override
	public int jniCallbackSpeakEnable(String callId, String userId,
			boolean enable, String mstpId) {
		JniLog.info("jniCallbackSpeakEnable callId=%s rtcState=%s", callId,
				userStateType);
		// enable=false mutes the microphone and enable=true unmutes it, before the listener is
		// told.
		rtcStateManchine.muteMicphone(!enable);
		rtcStateManchine.realOnSpeakEnable(callId, userId, enable, mstpId);
		return 0;
	}

	@Override
	public int disableUserSpeak(String callId, String userId, String mstpID) {
		// The base implementation runs first and its return value is discarded; any nonzero HTTP
		// result becomes -614, so the caller sees only 0 or -614.
		super.disableUserSpeak(callId, userId, mstpID);
		JniLog.info("disableUserSpeak callId=%s rtcState=%s", callId,
				userStateType);
		int ret = rtcStateManchine.httpSpeakEnable(callId, userId, false,
				mstpID);
		if (ret != 0) {
			ret = -614;
		}
		return ret;
	}

	@Override
	public int enableUserSpeak(String callId, String userId, String mstpID) {
		// Same mapping as disableUserSpeak: the base result is ignored and a nonzero HTTP result
		// is returned as -614.
		super.enableUserSpeak(callId, userId, mstpID);
		JniLog.info("enableUserSpeak callId=%s rtcState=%s", callId,
				userStateType);
		int ret = rtcStateManchine.httpSpeakEnable(callId, userId, true, mstpID);
		if (ret != 0) {
			ret = -614;
		}
		return ret;
	}
}
