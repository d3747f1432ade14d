/*
 * Request message holding one company id, announcement id and result code. It also carries the
 * current user id and login parameters read from DensityUtil when the object is created, and the
 * constructor passes the fixed value 1058 to WiMessage.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;

//审批公告电文
public class ApprovalAnnounceRequest extends WiMessage {

	/**
	 * Read once at construction by the field initialiser; setUAId overrides it.
	 */
	private long UAId  =DensityUtil.getUAId();	
	private int cpyId;
	private int annId;
	private int result;
	private LoginParam lgParam = DensityUtil.getLoginParam();
	public ApprovalAnnounceRequest(int cpyId,int annId,int result){
		super(1058);
		this.cpyId = cpyId;
		this.annId = annId;
		// No range check is made on result; whatever int the caller passes is stored as is.
		this.result = result;
	}
	public long getUAId() {
		return UAId;
	}

	public void setUAId(long uAId) {
		UAId = uAId;
	}
	public int getCpyId() {
		return cpyId;
	}
	public void setCpyId(int cpyId) {
		this.cpyId = cpyId;
	}
	public int getAnnId() {
		return annId;
	}
	public void setAnnId(int annId) {
		this.annId = annId;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}

	public LoginParam getLgParam() {
		return lgParam;
	}

	public void setLgParam(LoginParam lgParam) {
		this.lgParam = lgParam;
	}
	
	@Override
	public String toString() {
		return "ApprovalAnnounceRequest [UAId=" + UAId + ", cpyId=" + cpyId
				+ ", annId=" + annId + ", result=" + result + ", lgParam="
				+ lgParam + "]";
	}
}
