/*
 * Request message carrying a list of company ids, each paired with an operation type of ACTIVE (1)
 * or REFUSE (2). It also holds the current user id and login parameters, which DensityUtil
 * supplies when the object is built.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;

import java.util.ArrayList;

//激活公司请求电文

public class ActivateCompanyRequest extends WiMessage {

	/**
	 * Field initialisers run when the object is created, so UAId and lgParam hold whatever
	 * DensityUtil returns at that moment. Later session changes are not picked up unless the
	 * setters are called.
	 */
	private long  UAId  =DensityUtil.getUAId(); 	
	
	private ArrayList<CpyInfor> cpyList;
	private LoginParam lgParam = DensityUtil.getLoginParam();
	public ActivateCompanyRequest(ArrayList<CpyInfor> cpyList){
		super(1048);
		// The list reference is kept as given, not copied, so later changes to the caller's list
		// show up in this request.
		this.cpyList = cpyList;
	}

	public long getUAId() {
		return UAId;
	}

	public void setUAId(long uAId) {
		UAId = uAId;
	}

	public ArrayList<CpyInfor> getCpyList() {
		return cpyList;
	}

	public void setCpyList(ArrayList<CpyInfor> cpyList) {
		this.cpyList = cpyList;
	}

	public LoginParam getLgParam() {
		return lgParam;
	}

	public void setLgParam(LoginParam lgParam) {
		this.lgParam = lgParam;
	}
	
	@Override
	public String toString() {
		return "ActivateCompanyRequest [UAId=" + UAId + ", cpyList=" + cpyList
				+ ", lgParam=" + lgParam + "]";
	}

	public static class CpyInfor{
		private int cpyId;
		private int optType;
		public final static int ACTIVE = 1;
		public final static int REFUSE = 2;
		public CpyInfor(int cpyId, int optType) {
			super();
			this.cpyId = cpyId;
			this.optType = optType;
		}
		public int getCpyId() {
			return cpyId;
		}
		public void setCpyId(int cpyId) {
			this.cpyId = cpyId;
		}
		public int getOptType() {
			return optType;
		}
		public void setOptType(int optType) {
			this.optType = optType;
		}
		@Override
		public String toString() {
			return "CpyInfor [cpyId=" + cpyId + ", optType=" + optType + "]";
		}
		
	}
}
