/*
 * Request by which the organizer asks members of a meeting to be reminded in real time. The
 * constructor sets the WiMessage type code and reads the sender ID and login data from DensityUtil
 * at construction time.
 */
package com.melmetec.tchat.message.metting;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;

import java.util.ArrayList;

/**
 * 组织人将提前通知转换成实时提醒
 */
public class MeettingRemindRequest extends WiMessage {

	private long UAId;
	// 会议id
	private int mId;

	/**
	 * 需要通知的成员
	 */
	private ArrayList<Integer> rUAIdList;
	
	
	/**
	  * 用户保活的登陆信息
	  */
	private LoginParam lgParam;
	
	public MeettingRemindRequest(int mId,ArrayList<Integer> rUAIdList) {
		super(2818);
		this.mId = mId;
		// Keeps the caller's list object itself, so later changes to that list show up in the
		// request.
		this.rUAIdList = rUAIdList;
		this.UAId = DensityUtil.getUaid();
		// Login data comes from DensityUtil and is printed by toString together with the member
		// list.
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

	public ArrayList<Integer> getrUAIdList() {
		return rUAIdList;
	}

	public void setrUAIdList(ArrayList<Integer> rUAIdList) {
		this.rUAIdList = rUAIdList;
	}

	public LoginParam getLgParam() {
		return lgParam;
	}

	public void setLgParam(LoginParam lgParam) {
		this.lgParam = lgParam;
	}


	@Override
	public String toString() {
		return "MeettingRemindRequest [UAId=" + UAId + ", mId=" + mId + ", rUAIdList=" + rUAIdList + ", lgParam=" + lgParam + "]";
	}



}
