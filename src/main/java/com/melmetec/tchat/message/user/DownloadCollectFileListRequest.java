/*
 * Request message asking for the collected-file list of one company, with the current user id and
 * login parameters read from DensityUtil when the object is created.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;

//下载收藏文件列表电文
public class DownloadCollectFileListRequest extends WiMessage {

	/**
	 * Both DensityUtil values are captured once, at construction; call the setters to change them.
	 */
	private long  UAId  = DensityUtil.getUAId();	
	private int cpyId;
	private LoginParam lgParam = DensityUtil.getLoginParam();
	public DownloadCollectFileListRequest(int cpyId){
		super(1077);
		this.cpyId = cpyId;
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
	
	public LoginParam getLgParam() {
		return lgParam;
	}

	public void setLgParam(LoginParam lgParam) {
		this.lgParam = lgParam;
	}
	
	@Override
	public String toString() {
		return "DownloadCollectFileListRequest [UAId=" + UAId + ", cpyId="
				+ cpyId + ", lgParam=" + lgParam + "]";
	}

}
