/*
 * Handles the idle status: joining an existing call, creating a new one and receiving an
 * invitation; other commands are refused with the inherited -613. Each success path moves the
 * state machine to a new status.
 */
package com.melmetec.mstplib.rtc;

import com.melmetec.mstplib.RtcStateMachine;
import com.melmetec.mstplib.util.JniLog;

import java.util.List;

public class IdleRtcState extends AbstracRtcState {

	public IdleRtcState(RtcStateMachine rtcStateManchine) {
		super(UserStatusType.IDLE, rtcStateManchine);
	}

	@Override
	public int joinCall(String callId, String joinExtraMsg) {
		JniLog.info("joinCall rtcState=%s", userStateType);
		
		// The server join runs first, and the media channel is joined only when it returns 0; a
		// channel error is returned unchanged. For example, a server result of 15008 becomes -615
		// and any other nonzero result becomes -614.
		int errorCode = rtcStateManchine.httpJoinCall(callId, joinExtraMsg);
		if (errorCode == 0) {
			// 加入媒体通道
			errorCode = rtcStateManchine.doJoinChannel(callId, joinExtraMsg);
			if (errorCode == 0) {
				// Joining always marks the call as multipart, whatever type it was created with.
				rtcStateManchine.setCallType(CallType.MULTIPART_CALL);	
				rtcStateManchine.setUserStatusType(UserStatusType.MEETING);
				rtcStateManchine.setLastAction(ActionType.Join);
			}
		} else if (errorCode == 15008) {
			errorCode = -615;
		} else {
			errorCode = -614;
		}
		return errorCode;
		
	}
	
	@Override
	public int createCall(CallType callType, List<String> inviteeMstpIdlist, String callName, String extraMsg) {
		JniLog.info("createCall rtcState=%s", userStateType);
		
		int errorCode = rtcStateManchine.doCreateCall(callType, inviteeMstpIdlist, callName, extraMsg);
		if (errorCode == 0) {
			rtcStateManchine.setCallType(callType);
			// The calling timer starts only after doCreateCall succeeds and is keyed by the
			// machine's current call id; a P2P caller waits in INVITING, while other call types go
			// straight to MEETING.
			rtcStateManchine.startCallingTimerTask(rtcStateManchine.getCurrentCallId(), callType);
			if (callType == CallType.P2P_CALL) {
				rtcStateManchine.setUserStatusType(UserStatusType.INVITING);
			} else {
				rtcStateManchine.setUserStatusType(UserStatusType.MEETING);
				rtcStateManchine.setLastAction(ActionType.Join);
			}
		}
		return errorCode;
	}
	
	@Override
	public int jniCallbackIncoming(String callId, CallType callType, MediaType mediaType, String chairman,
			String sdkError) {
		JniLog.info ("jniCallbackIncoming callId=%s rtcState=%s", callId, userStateType);
		
		// On an unsupported OS version the call is rejected with -611 and reported as rejected,
		// leaving the status and call fields untouched.
		if (!RtcStateMachine.isValidOsVersion()) {
			rtcStateManchine.httpRejectCall(callId, chairman, -611, null);
			rtcStateManchine.realOnIncomeRejected(callId, callType, mediaType, chairman, sdkError);
			return 0;
		}
		
		// Call details and status are stored before the called timer starts and before the
		// listener is notified.
		rtcStateManchine.setCallType(callType);
		rtcStateManchine.setMediaType(mediaType);
		rtcStateManchine.setCurrentCallId(callId);
		rtcStateManchine.setChairman(chairman);
		
		rtcStateManchine.setUserStatusType(UserStatusType.INVITED);
		rtcStateManchine.setLastAction(ActionType.Invite);
		
		rtcStateManchine.startCalledTimerTask (callId, callType, chairman);
		rtcStateManchine.realOnIncoming(callId, callType, mediaType, chairman, sdkError);
		return 0;
	}

	
}
