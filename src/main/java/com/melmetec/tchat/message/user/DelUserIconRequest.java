/*
 * Request message for deleting a user's icon in a company. The user id comes from the caller,
 * while the login parameters are read from DensityUtil.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;

import java.util.ArrayList;

//删除用户头像电文
public class DelUserIconRequest extends WiMessage {
	private long UAId;
	private LoginParam lgParam;
	private int cpyId;
	private ArrayList<UploadUserIconRequest.IconListInfo> iconList;
	
	public DelUserIconRequest(int cpyId,long UAId) {
		super(1283);
		// UAId is the caller's argument, so it need not be the id of the logged-in user.
		this.UAId = UAId;
		this.lgParam = DensityUtil.getLoginParam();
		this.cpyId = cpyId;
		// The icon list starts as null and stays null unless setIconList is called.
		this.iconList = null;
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
	public ArrayList<UploadUserIconRequest.IconListInfo> getIconList() {
		return iconList;
	}
	public void setIconList(ArrayList<UploadUserIconRequest.IconListInfo> iconList) {
		this.iconList = iconList;
	}
	public LoginParam getLgParam() {
		return lgParam;
	}
	public void setLgParam(LoginParam lgParam) {
		this.lgParam = lgParam;
	}

	@Override
	public String toString() {
		return "DelUserIconRequest [UAId=" + UAId + ", cpyId=" + cpyId
				+ ", iconList=" + iconList + ", lgParam=" + lgParam + "]";
	}

}
