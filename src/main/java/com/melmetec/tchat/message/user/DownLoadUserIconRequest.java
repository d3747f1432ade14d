/*
 * Request message for one icon id. It holds the logged-in user id read from DensityUtil and a
 * second id, localUAID, passed in by the caller.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;

//下载用户头像电文
public class DownLoadUserIconRequest extends WiMessage {

	private long  UAId  ; 
	private int iconId;
	private LoginParam lgParam ;	
	private long localUAID;
	public DownLoadUserIconRequest(long localUAID,int iconId){
		super(1282);
		this.iconId = iconId;
		UAId =  DensityUtil.getUAId();
		lgParam =  DensityUtil.getLoginParam();
		this.localUAID = localUAID;
	}
	
	/**
	 * Returns localUAID, the constructor argument, rather than the UAId field read from
	 * DensityUtil; setUAId likewise writes localUAID.
	 */
	public long getUAId() {
		return localUAID;
	}
	public void setUAId(long localUAID) {
		this.localUAID = localUAID;
	}
	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public LoginParam getLgParam() {
		return lgParam;
	}

	public void setLgParam(LoginParam lgParam) {
		this.lgParam = lgParam;
	}
	
	@Override
	public String toString() {
		return "DownLoadUserIconRequest [UAId=" + UAId + ", iconId=" + iconId
				+ ", lgParam=" + lgParam + "]";
	}


}
