/*
 * Request message listing device IMEIs to unbind, along with the current user id and login
 * parameters, which the constructor reads from DensityUtil.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;

import java.util.ArrayList;

//解绑终端电文
public class DelTerminalRequest extends WiMessage {

	private long  UAId ;
	private ArrayList<String> IMEIList;
	private LoginParam lgParam ;
	public DelTerminalRequest(ArrayList<String> IMEIList ){
		super(1072);
		// The caller's list is kept by reference, not copied. A null or empty list is accepted
		// without any check.
		this.IMEIList = IMEIList;
		UAId = DensityUtil.getUAId();
		lgParam = DensityUtil.getLoginParam();
	}
	
	public long getUAId() {
		return UAId;
	}
	public void setUAId(long uAId) {
		UAId = uAId;
	}
	public ArrayList<String> getIMEIList() {
		return IMEIList;
	}
	public void setIMEIList(ArrayList<String> iMEIList) {
		IMEIList = iMEIList;
	}
	public LoginParam getLgParam() {
		return lgParam;
	}

	public void setLgParam(LoginParam lgParam) {
		this.lgParam = lgParam;
	}

	@Override
	public String toString() {
		return "DelTerminalRequest [UAId=" + UAId + ", IMEIList=" + IMEIList
				+ ", lgParam=" + lgParam + "]";
	}

	
}
