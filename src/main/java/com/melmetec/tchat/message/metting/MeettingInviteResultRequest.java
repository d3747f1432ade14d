/*
 * Request an invitee sends to answer a meeting invitation. The constructor fixes the WiMessage
 * type code and fills the sender ID and login data from DensityUtil when the object is built. A
 * request created before login therefore carries whatever DensityUtil returns at that moment.
 */
package com.melmetec.tchat.message.metting;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;

/**
 * 被邀请人接受/拒绝会议邀请
 */
public class MeettingInviteResultRequest extends WiMessage {

	/**
	 * Sender ID, taken from DensityUtil.getUaid() by the constructor rather than passed in.
	 */
	private long UAId;
	// 会议id
	private int mId;
	/**
	 * 邀请结果
	 */
	private int inviteResult;
	
	/**
	 * 反馈该会议的备注
	 */
	private String feedback;
	
	/**
	  * 用户保活的登陆信息
	  */
	private LoginParam lgParam;
	
	public MeettingInviteResultRequest(int mId,int inviteResult,String feedback) {
		super(2817);
		this.mId = mId;
		this.inviteResult = inviteResult;
		this.feedback = feedback;
		this.UAId = DensityUtil.getUaid();
		// Login data is stored as returned, and toString prints it together with every other
		// field.
		this.lgParam = DensityUtil.getLoginParam();
	}


	public long getUAId() {
		return UAId;
	}

	public void setUAId(long uAId) {
		UAId = uAId;
	}

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public int getInviteResult() {
		return inviteResult;
	}

	public void setInviteResult(int inviteResult) {
		this.inviteResult = inviteResult;
	}

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public LoginParam getLgParam() {
		return lgParam;
	}

	public void setLgParam(LoginParam lgParam) {
		this.lgParam = lgParam;
	}


	@Override
	public String toString() {
		return "MeettingInviteResultRequest [UAId=" + UAId + ", mId=" + mId + ", inviteResult=" + inviteResult
				+ ", feedback=" + feedback + ", lgParam=" + lgParam + "]";
	}


}
