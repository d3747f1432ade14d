/*
 * Request message naming one collected file id to delete. The constructor reads the current user
 * id and login parameters from DensityUtil after super(1088).
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;

//删除收藏文件电文
public class DelCollectFileRequest extends WiMessage {

	private long  UAId;
	
	private int fileId;
	
	private LoginParam lgParam;
	public DelCollectFileRequest(int fileId){
		super(1088);
		this.fileId = fileId;
		// Read here rather than in field initialisers, with the same effect: the values are fixed
		// when the object is made and change only through the setters.
		UAId =  DensityUtil.getUAId();
		lgParam =  DensityUtil.getLoginParam();
	}
	
	public long getUAId() {
		return UAId;
	}
	public void setUAId(long uAId) {
		UAId = uAId;
	}
	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}
	public LoginParam getLgParam() {
		return lgParam;
	}

	public void setLgParam(LoginParam lgParam) {
		this.lgParam = lgParam;
	}

	@Override
	public String toString() {
		return "DelCollectFileRequest [UAId=" + UAId + ", fileId=" + fileId
				+ ", lgParam=" + lgParam + "]";
	}

}
