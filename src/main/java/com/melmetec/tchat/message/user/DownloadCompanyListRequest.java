/*
 * Request message with no parameters of its own. It carries only the current user id and login
 * parameters, which the constructor reads from DensityUtil after super(1031).
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;

//下载公司列表电文
public class DownloadCompanyListRequest extends WiMessage {

	private long  UAId;
	private LoginParam lgParam;
	public DownloadCompanyListRequest(){
		super(1031);
		this.UAId = DensityUtil.getUAId();
		this.lgParam = DensityUtil.getLoginParam();
	}
	
	public long getUAId() {
		return UAId;
	}
	public void setUAId(long uAId) {
		UAId = uAId;
	}

	public LoginParam getLgParam() {
		return lgParam;
	}

	public void setLgParam(LoginParam lgParam) {
		this.lgParam = lgParam;
	}

	@Override
	public String toString() {
		return "DownloadCompanyListRequest [UAId=" + UAId + ", lgParam="
				+ lgParam + "]";
	}

}
