/*
 * Request message asking for the group list of one company, with the current user id and login
 * parameters read from DensityUtil by the field initialisers when the object is created.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;

//下载公司分组列表电文
public class DownloadCompanyGroupListRequest extends WiMessage {

	/**
	 * Captured once at construction; setUAID replaces it.
	 */
	private long  UAId  = DensityUtil.getUAId();	
	private int cpyId;
	private LoginParam lgParam = DensityUtil.getLoginParam();
	public DownloadCompanyGroupListRequest(int cpyId){
		super(1044);
		this.cpyId = cpyId;
	}
	
	public long getUAId() {
		return UAId;
	}
	public void setUAID(long uAId) {
		UAId = uAId;
	}
	public int getCpyId() {
		return cpyId;
	}
	public void setCpyID(int cpyId) {
		this.cpyId = cpyId;
	}
	public LoginParam getLgParam() {
		return lgParam;
	}

	public void setLgParam(LoginParam lgParam) {
		this.lgParam = lgParam;
	}

	@Override
	public String toString() {
		return "DownloadCompanyGroupListRequest [UAId=" + UAId + ", cpyId="
				+ cpyId + ", lgParam=" + lgParam + "]";
	}
	

}
