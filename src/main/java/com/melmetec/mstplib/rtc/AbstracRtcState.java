/*
 * Gives default behaviour for an RTC call state, which concrete states extend by overriding only
 * the operations that fit their own status. It keeps the status it represents, the context, app id
 * and local mstpId read from the state machine when built, and a reference back to that machine
 * for doing work. Every user command here logs and returns -613, so any command a subclass does
 * not override is refused. Every JNI and timeout callback here logs and returns 0, leaving call
 * state unchanged.
 */
package com.melmetec.mstplib.rtc;

import android.content.Context;

import com.melmetec.mstplib.DeviceType;
import com.melmetec.mstplib.RtcStateMachine;
import com.melmetec.mstplib.util.JniLog;

import java.util.List;

/**
 * Not declared abstract, so it can be instantiated directly; such an instance refuses all commands
 * and only logs events.
 */
public class AbstracRtcState implements RtcState {

	private static final String TAG = AbstracRtcState.class.getSimpleName();
	
	/**
	 * Status this state stands for; set once from the constructor argument and reported by
	 * getUserStateType.
	 */
	protected UserStatusType userStateType;
	/**
	 * Context, app id and mstpId are read from the state machine only in the constructor, so the
	 * machine must already hold them when a state is built.
	 */
	protected Context context;
	protected String appId;
	protected String mstpId;
	protected RtcStateMachine rtcStateManchine;

	/**
	 * A null machine throws NullPointerException at the first getter call.
	 */
	public AbstracRtcState(UserStatusType initType, RtcStateMachine rtcStateManchine) {
		this.userStateType = initType;
		this.context = rtcStateManchine.getContext();
		this.appId = rtcStateManchine.getAppId();
		this.mstpId = rtcStateManchine.getMstpId();
		this.rtcStateManchine = rtcStateManchine;

	}
	
	@Override
	public UserStatusType getUserStateType() {
		return userStateType;
	}
	
	@Override
	public void initRtcState() {
		
	}
	
	@Override
	public int createCall(CallType callType, List<String> inviteeMstpIdlist, String callName, String extraMsg) {
		// The same -613 is returned by every default command, so the value alone does not tell the
		// caller which command was refused.
		int errorCode = -613;
		JniLog.info("createCall 2 errorCode=%d", errorCode);
		return errorCode;
	}

	@Override
	public int rejectCall(String callId, String inviteMstpId, String extraMsg) {
		int errorCode = -613;
		JniLog.info("rejectCall 2 callId=%s,errorCode=%d", callId, errorCode);
		return errorCode;
	}

	@Override
	public int acceptCall(String callId, String inviteMstpId, String extraMsg) {
		int errorCode = -613;
		JniLog.info("acceptCall 2 callId=%s,errorCode=%d", callId, errorCode);
		return errorCode;
	}

	@Override
	public int hangupCall(String callId, String extraMsg) {
		int errorCode = -613;
		JniLog.info("hangupCall 2 callId=%s,errorCode=%d", callId, errorCode);
		return errorCode;
	}

	@Override
	public int joinCall(String callId, String extraMsg) {
		int errorCode = -613;
		JniLog.info("joinCall 2 callId=%s,errorCode=%d", callId, errorCode);
		return errorCode;
	}

	@Override
	public int finishCall(String callId, String extraMsg) {
		int errorCode = -613;
		JniLog.info("finishCall 2 callId=%s,errorCode=%d", callId, errorCode);
		return errorCode;

	}

	@Override
	public int kickoutUserOfCall(String callId, String kickoutMstpId, String extraMsg) {
		int errorCode = -613;
		JniLog.info("kickoutUserOfCall 2 callId=%s,errorCode=%d", callId, errorCode);
		return errorCode;
	}

	@Override
	public int enableUserSpeak(String callId, String inviteeMstpId, String extraMsg) {
		int errorCode = -613;
		JniLog.info("enableUserSpeak 2 callId=%s,errorCode=%d", callId, errorCode);
		return errorCode;
	}

	@Override
	public int disableUserSpeak(String callId, String inviteeMstpId, String extraMsg) {
		int errorCode = -613;
		JniLog.info("disableUserSpeak 2 callId=%s,errorCode=%d", callId, errorCode);
		return errorCode;
	}

	@Override
	public int inviteUserToCall(String callId, List<String> inviteeMstpIdlist, String extraMsg) {
		int errorCode = -613;
		JniLog.info("inviteUserToCall 2 callId=%s,errorCode=%d", callId, errorCode);
		return errorCode;
	}
	
	/*
	 *  JNI CALLBACK
	 */

	@Override
	public int jniCallbackIncoming(String callId, CallType callType, MediaType mediaType, String inviteMstpId, String extraMsg) {
		// Callbacks log -613 but return 0, so the caller gets the same 0 that an overriding state
		// returns after handling the event.
		int errorCode = -613;
		JniLog.info("jniCallbackIncoming 2 callId=%s,errorCode=%d", callId, errorCode);
		return 0;
	}

	@Override
	public int jniCallbackAccepted(String callId, String accepteeMstpId, DeviceType deviceType, String extraMsg) {
		int errorCode = -613;
		JniLog.info("jniCallbackAccepted 2 callId=%s,errorCode=%d", callId, errorCode);
		return 0;
	}

	@Override
	public int jniCallbackRejected(String callId, String rejectMstpId, int reason, DeviceType deviceType,
			String extraMsg) {
		int errorCode = -613;
		JniLog.info("jniCallbackRejected 2 callId=%s,errorCode=%d", callId, errorCode);
		return 0;
	}

	@Override
	public int jniCallbackUserJoin(String callId, String joinTargetMstpId, DeviceType deviceType, String extraMsg) {
		int errorCode = -613;
		JniLog.info("jniCallbackUserJoin 2 callId=%s,mstpId=%s,deviceType=%s,errorCode=%d", callId, joinTargetMstpId, deviceType,
				errorCode);
		return 0;
	}

	@Override
	public int jniCallbackUserHangup(String callId, String hangupMstpId, int reason, DeviceType deviceType, String extraMsg) {
		int errorCode = -613;
		JniLog.info("jniCallbackUserHangup 2 callId=%s,errorCode=%d", callId, errorCode);
		return 0;
	}

	@Override
	public int jniCallbackKicked(String callId, String operatorMstpId, String extraMsg) {
		int errorCode = -613;
		JniLog.info("jniCallbackKicked 2 callId=%s,errorCode=%d", callId, errorCode);
		return 0;
 	}
	
	@Override
	public int jniCallbackUserKicked(String callId, String kickoutMstpId, String operatorMstpId, String extraMsg) {
		int errorCode = -613;
		JniLog.info("jniCallbackUserKicked 2 callId=%s,errorCode=%d", callId, errorCode);
		return 0;
	}

	@Override
	public int jniCallbackSpeakEnable(String callId, String inviteeMstpId, boolean isEnable, String extraMsg) {
		int errorCode = -613;
		JniLog.info("jniCallbackSpeakEnable 2 callId=%s,errorCode=%d", callId, errorCode);
		return 0;	
	}

	@Override
	public int jniCallbackCallFinished(String callId, String operatorMstpId, String extraMsg) {
		int errorCode = -613;
		 JniLog.info("jniCallbackCallFinished 2 callId=%s,errorCode=%d", callId, errorCode);
		return 0;
	}

	/**
	 * Status changes carry no refusal code; the new device, status, last action and version are
	 * only logged.
	 */
	@Override
	public int jniCallbackStatusChanged(String callId, String mstpId, DeviceType newDeviceType,
			UserStatusType newStatus, ActionType lastAction, int version) {
		
		JniLog.info("jniCallbackStatusChanged 2 callId=%s,mstpId=%s,newDeviceType=%s,newStatus=%s,lastAction=%s,version=%d", 
				callId, mstpId, newDeviceType, newStatus, lastAction, version);
		return 0;
	}

	/**
	 * Other-device reject and accept events are only logged here, with their inviter, reason and
	 * extra message.
	 */
	@Override
	public int jniCallbackOtherDeviceReject(String callId, DeviceType deviceType, String inviter, int reason,
			String extraMsg) {
		JniLog.info("jniCallbackOtherDeviceReject 2 callId=%s,deviceType=%s,inviter=%s,reason=%d,extraInfo=%s", 
				callId, deviceType, inviter, reason, extraMsg);
		
		return 0;
	}

	@Override
	public int jniCallbackOtherDeviceAccept(String callId, DeviceType deviceType, String inviter,
			String extraMsg) {
		JniLog.info("jniCallbackOtherDeviceAccept 2 callId=%s,deviceType=%s,inviter=%s,extraInfo=%s", 
				callId, deviceType, inviter, extraMsg);
		return 0;
	}

	/*
	 *  TIMEOUT CALLBACK
	 */

	@Override
	public int callingTimeout(String callId) {
		// Timer expiry in a state that does not override these methods is logged and dropped,
		// returning 0.
		int errorCode = -613;
		JniLog.info("callingTimeout 2 callId=%s,errorCode=%d", callId, errorCode);
		return 0;
	}

	@Override
	public int calledTimeout(String callId, String inviteeMstpId) {
		int errorCode = -613;
		JniLog.info("calledTimeout 2 callId=%s,errorCode=%d", callId, errorCode);
		return 0;
	}

}
