/*
 * Callback interface through which call events reach the application: incoming and auto-rejected
 * invitations, answers, hangups, joins, kicks, timeouts, speak permission, remote video and status
 * changes. Every method returns an int. Several methods take both a userId and a separate userID
 * parameter that differ only in case, so implementers must tell them apart by position, not name.
 */
package com.melmetec.mstplib.rtc;

import com.melmetec.mstplib.DeviceType;

/**
 * 引擎回调事件 <br/>
 */
public interface RtcListener {

	public int onOtherDeviceReject(String callId, DeviceType deviceType, String userId, int reason, String userID);

	public int onOtherDeviceAccept(String callId, DeviceType deviceType, String userId, String userID);

	public int onUserRejectInvite(String callId, String reason, String inviter, int mimusSeat, String userID);

	public int onUserAcceptInvite(String callId, String inviter, String acceptor, String userID);

	public int onUserInvited(String callId, CallType callType, MediaType mediaType, String groupId, String inviter, String userID);

	public int onUserHangup(String calledId, String inviter, int reason, String userID);

	public int onJoinSuccess(String callId, String calledId);

	public int onUserJoin(String calledId, String inviter, String userID);

	public int onUserJoinSuccess(String calledId, String inviter, String userID);

	public int onConnectionLost(String callId, String groupId);

	public int onCallFinished(String callId, String groupId, String userID);

	public int onCalledTimeout(String callId);

	public int onIncoming(String callId, CallType callType, MediaType mediaType, String groupId, String inviter);

	/**
	 * Has the same parameters as onIncoming, so an implementation can treat a turned-down
	 * invitation with the same call data as an accepted one.
	 */
	public int onIncomeRejected(String callId, CallType callType, MediaType mediaType, String groupId, String inviter);

	public int onCallingTimeout(String callId);

	public int onRejected(String calledId, String userId, int reason, String inviter);

	public int onSpeakEnable(String callID, String userID, boolean enable, String mstpId);

	/**
	 * Adds an invitee argument to the parameters of onSpeakEnable.
	 */
	public int onUserSpeakEnable(String callID, String userID, String invitee, boolean enable, String mstpId);

	public int onKicked(String calledId, String inviter, String userID);

	public int onUserKicked(String calledId, String inviter, String kicked, String userID);

	public int onFirstRemoteVideoDecoded(String userId, int width, int height);

	public int onUserMuteVideo(String userId, boolean mute);

	public int onAccepted(String calledId, String userId, String userID);

	/**
	 * Carries the new UserStatusType together with an ActionType, matching the pair the state
	 * classes always set together.
	 */
	public int onUserStatusChanged(String userId, String groupId, UserStatusType status, ActionType action);
}
