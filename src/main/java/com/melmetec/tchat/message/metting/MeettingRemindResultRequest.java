/*
 * Request by which the inviter sends members a meeting result with a feedback note. The
 * constructor sets the WiMessage type code and takes the sender ID and login data from DensityUtil
 * when the object is built, not when it is sent.
 */
package com.melmetec.tchat.message.metting;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;

import java.util.ArrayList;

/**
 * 邀请人提醒成员会议结果
 */
public class MeettingRemindResultRequest extends WiMessage {

	private long UAId;
	// 会议id
	private int mId;

	/**
	 * 进行提醒的成员
	 */
	private ArrayList<Long> rUAIdList;

	
	/**
	 * 反馈该会议的备注
	 */
	private String feedback;
	
	/**
	  * 用户保活的登陆信息
	  */
	private LoginParam lgParam;
	
	public MeettingRemindResultRequest(int mId,ArrayList<Long> rUAIdList,String feedback) {
		super(2819);
		this.mId = mId;
		// Holds Long member IDs, unlike the Integer list of MeettingRemindRequest. It keeps the
		// caller's list object itself, so later edits to that list show up here.
		this.rUAIdList = rUAIdList;
		this.feedback = feedback;
		this.UAId = DensityUtil.getUaid();
		// toString prints the login data along with the feedback and member list.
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

	public ArrayList<Long> getrUAIdList() {
		return rUAIdList;
	}

	public void setrUAIdList(ArrayList<Long> rUAIdList) {
		this.rUAIdList = rUAIdList;
	}



	@Override
	public String toString() {
		return "MeettingRemindResultRequest [UAId=" + UAId + ", mId=" + mId + ", rUAIdList=" + rUAIdList
				+ ", feedback=" + feedback + ", lgParam=" + lgParam + "]";
	}



}
