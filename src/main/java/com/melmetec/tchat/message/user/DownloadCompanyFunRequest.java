/*
 * Request message for a company's function configuration. It carries lFunMD5, a string supplied by
 * the caller, along with the current user id and login parameters that the constructor reads from
 * DensityUtil.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;

//下载公司功能配置电文
public class DownloadCompanyFunRequest extends WiMessage {

	private long UAId;
	private int cpyId;
	private String lFunMD5;
	private LoginParam lgParam;

	public DownloadCompanyFunRequest(int cpyId, String lFunMD5) {
		super(1042);
		this.cpyId = cpyId;
		// Stored as given; null or empty is not checked here.
		this.lFunMD5 = lFunMD5;
		this.UAId = DensityUtil.getUAId();
		this.lgParam = DensityUtil.getLoginParam();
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

	public String getlFunMD5() {
		return lFunMD5;
	}

	public void setlFunMD5(String lFunMD5) {
		this.lFunMD5 = lFunMD5;
	}

	public LoginParam getLgParam() {
		return lgParam;
	}

	public void setLgParam(LoginParam lgParam) {
		this.lgParam = lgParam;
	}

	@Override
	public String toString() {
		return "DownloadCompanyFunRequest [UAId=" + UAId + ", cpyId=" + cpyId
				+ ", lFunMD5=" + lFunMD5 + ", lgParam=" + lgParam + "]";
	}

}
