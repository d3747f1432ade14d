/*
 * Per-member state inside a call: identity, device type, status, last action, kick-out flag and
 * operator, and speak permission with its operator.
 */
package com.melmetec.mstplib.rtc;

import com.melmetec.mstplib.DeviceType;

/**
 * Has no equals or hashCode override, so list lookups such as CallInfo.addMember compare members
 * by object identity.
 */
public class CallMember {

	// 通话用户mstpId
	private String mstpId;		
	// 用户设备类型
	private DeviceType deviceType;					
	// 用户状态
	private UserStatusType status;					
	// 用户最后操作
	private ActionType lastAction;	
	// 用户是否被踢
	private boolean kickout;
	// 执行踢人操作的用户MSTPID
	private String kickoutOperator;
	// 用户是否可以发言，true = 用户可以发言，false = 用户被禁言
	private boolean speak;
	// 执行禁言操作的用户MSTPID
	private String speakOperator;					
	
	/**
	 * A new member may speak and is not kicked; device type, status, last action and both
	 * operators stay null until set.
	 */
	public CallMember(String mstpId) {
		this.mstpId = mstpId;
		speak = true;
		kickout = false;
	}
	
	public String getMstpId() {
		return mstpId;
	}

	/**
	 * The setter is private, so mstpId can change only inside this class after construction.
	 */
	private void setMstpId(String mstpId) {
		this.mstpId = mstpId;
	}
	
	public DeviceType getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}
	
	public UserStatusType getStatus() {
		return status;
	}
	public void setStatus(UserStatusType status) {
		this.status = status;
	}
	
	public void setLastAction(ActionType action) {
		this.lastAction = action;						
	}
	/**
	 * Returns the same field as getLastAction.
	 */
	public ActionType getAction() {
		return lastAction;						
	}
	
	
	public void setKickout(boolean value) {
		this.kickout = value;
	}
	public boolean getKickout() {
		return kickout;
	}
	
	/**
	 * Passing false marks the member as muted; speakOperator is a separate field and is not
	 * changed here.
	 */
	public void setSpeak(boolean value) {
		this.speak = value;
	}
	public boolean getSpeak() {
		return speak;
	}

	public String getKickoutOperator() {
		return kickoutOperator;
	}
	public void setKickoutOperator(String kickoutOperator) {
		this.kickoutOperator = kickoutOperator;
	}
	
	public String getSpeakOperator() {
		return speakOperator;
	}
	public void setSpeakOperator(String speakOperator) {
		this.speakOperator = speakOperator;
	}
	public ActionType getLastAction() {
		return lastAction;
	}
	@Override
	public String toString() {
		return "CallMember [mstpId=" + mstpId + ", deviceType=" + deviceType + ", status=" + status + ", lastAction="
				+ lastAction + ", kickout=" + kickout + ", kickoutOperator=" + kickoutOperator + ", speak=" + speak
				+ ", speakOperator=" + speakOperator + "]";
	}
}
