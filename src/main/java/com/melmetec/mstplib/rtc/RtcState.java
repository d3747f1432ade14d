/*
 * Contract shared by the user-status classes. It has local actions (create, invite, reject,
 * accept, hangup, finish, join, kickout, speak control), engine callbacks prefixed jniCallback,
 * and two timer entries. Each returns an int code: in the shown implementations 0 means handled
 * and negative values report a refused or failed operation. The shown states extend
 * AbstracRtcState and override only the methods that matter in their own status.
 */
package com.melmetec.mstplib.rtc;

import com.melmetec.mstplib.DeviceType;

import java.util.List;

public interface RtcState {
	public void initRtcState();

	/**
	 * 发起呼叫
	 */
	public int createCall(CallType callType, List<String> userId, String calledId, String userID);

	/**
	 * 多人通话，添加用户
	 */
	public int inviteUserToCall(String callId, List<String> mstpIDList, String inviter);

	/**
	 * 拒绝呼叫
	 */
	public int rejectCall(String callId, String inviteeId, String userID);

	/**
	 * 接受呼叫，并加入音视频频道
	 */
	public int acceptCall(String callId, String inviter, String userID);

	/**
	 * 挂断电话
	 */
	public int hangupCall(String callId, String userId);

	/**
	 * 结束呼叫
	 */
	public int finishCall(String callId, String userID);

	/**
	 * 加入通话
	 */
	public int joinCall(String callId, String userId);
	
	/**
	 * 踢出用户
	 */
	public int kickoutUserOfCall(String callId, String userId, String userID);

	/**
	 * 禁话
	 */
	public int disableUserSpeak(String callId, String userId, String userID);

	/**
	 * 允许发言
	 */
	public int enableUserSpeak(String callId, String userId, String userID);

	public UserStatusType getUserStateType();

	public int jniCallbackStatusChanged(String callId, String userId, DeviceType deviceType, UserStatusType userState, ActionType action,
			int reason);

	public int jniCallbackOtherDeviceReject(String callId, DeviceType deviceType, String userId, int reason, String extra);

	public int jniCallbackOtherDeviceAccept(String callId, DeviceType deviceType, String userId, String userID);

	public int jniCallbackUserHangup(String callId, String userId, int reason, DeviceType deviceType, String userID);

	public int jniCallbackUserJoin(String callId, String userId, DeviceType deviceType, String userID);

	public int jniCallbackUserKicked(String callId, String userId, String kicked, String userID);

	public int jniCallbackCallFinished(String callId, String userId, String userID);

	/**
	 * Every shown state returns 0 here, even when it rejects the invitation, so the result does
	 * not show whether the call was accepted for display.
	 */
	public int jniCallbackIncoming(String callId, CallType callType, MediaType mediaType, String groupId, String inviter);

	public int jniCallbackKicked(String callId, String groupId, String userID);

	public int jniCallbackRejected(String callId, String calledId, int reason, DeviceType deviceType, String inviter);

	public int jniCallbackAccepted(String callId, String calledId, DeviceType deviceType, String userId);

	/**
	 * calledTimeout serves the invited side and callingTimeout the caller; among the shown states
	 * only InvitedRtcState and InvitingRtcState override them.
	 */
	public int calledTimeout(String callId, String inviter);

	public int callingTimeout(String callId);

	public int jniCallbackSpeakEnable(String callID, String mstpID, boolean enable, String userID);
}
