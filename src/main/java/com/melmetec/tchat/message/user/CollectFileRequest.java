/*
 * Request message that asks to store one file's details for a company. It holds the company id and
 * a FileInfo, plus the current user id and login parameters read from DensityUtil when the object
 * is created. FileInfo is a serializable holder for a file's url and urlAuth, size, name, type,
 * form, sender and creation time. Its int constants DEFAULT (0) through RAR (4) are the type codes
 * for fType.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;

import java.io.Serializable;

//收藏文件电文
public class CollectFileRequest extends WiMessage {
	
	/**
	 * Snapshot taken when the object is built, because field initialisers run before the
	 * constructor body.
	 */
	private long  UAId  =DensityUtil.getUAId();
	private int cpyId ;
	private FileInfo fileInfo;
	private LoginParam lgParam = DensityUtil.getLoginParam();
	public CollectFileRequest(int cpyId,FileInfo fileInfo){
		super(1076);
		this.cpyId = cpyId;
		// fileInfo is stored by reference, so any edits the caller makes to it afterwards change
		// this request too.
		this.fileInfo = fileInfo;
	}
	
	public long getUAId() {
		return UAId;
	}
	public void setUAId(long uAId) {
		UAId = uAId;
	}
	public FileInfo getFileInfo() {
		return fileInfo;
	}
	public void setFileInfo(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}
	
	public LoginParam getLgParam() {
		return lgParam;
	}

	public void setLgParam(LoginParam lgParam) {
		this.lgParam = lgParam;
	}

	public int getCpyId() {
		return cpyId;
	}

	public void setCpyId(int cpyId) {
		this.cpyId = cpyId;
	}

	@Override
	public String toString() {
		return "CollectFileRequest [UAId=" + UAId + ", cpyId=" + cpyId
				+ ", fileInfo=" + fileInfo + ", lgParam=" + lgParam + "]";
	}

	/**
	 * Implements Serializable so it can go through standard Java serialization, such as a Bundle's
	 * putSerializable.
	 */
	public static class FileInfo implements Serializable {
		/**
		 * Keeping this fixed lets objects serialized earlier still be read after compatible
		 * changes to the class; changing it makes stored forms unreadable.
		 */
		private static final long serialVersionUID = 1L;
		
		/**
		 * Type codes for fType; nothing here checks that fType holds one of them.
		 */
		public final static int DEFAULT = 0;
		public final static int TXT = 1;
		public final static int PIC = 2;
		public final static int MEDIA = 3;
		public final static int RAR = 4;
		
		private int companyId;
		private int fileId ;
		private String url;
		private String urlAuth;
		/**
		 * Held as a long, so sizes beyond the int range fit.
		 */
		private long  fSize;
		private String  fName;
		private int fType;
		private String fForm;
		private int     fromUAId ;
		private String fromUName;
		private long cTime;
		
		public int getCompanyId() {
			return companyId;
		}
		public void setCompanyId(int companyId) {
			this.companyId = companyId;
		}
		public int getFileId() {
			return fileId;
		}
		public void setFileId(int fileId) {
			this.fileId = fileId;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getUrlAuth() {
			return urlAuth;
		}
		public void setUrlAuth(String urlAuth) {
			this.urlAuth = urlAuth;
		}
		public long getfSize() {
			return fSize;
		}
		public void setfSize(long fSize) {
			this.fSize = fSize;
		}
		public String getfName() {
			return fName;
		}
		public void setfName(String fName) {
			this.fName = fName;
		}
		public int getfType() {
			return fType;
		}
		public void setfType(int fType) {
			this.fType = fType;
		}
		public String getfForm() {
			return fForm;
		}
		public void setfForm(String fForm) {
			this.fForm = fForm;
		}
		public int getFromUAId() {
			return fromUAId;
		}
		public void setFromUAId(int fromUAId) {
			this.fromUAId = fromUAId;
		}
		public String getFromUName() {
			return fromUName;
		}
		public void setFromUName(String fromUName) {
			this.fromUName = fromUName;
		}
		public long getcTime() {
			return cTime;
		}
		public void setcTime(long cTime) {
			this.cTime = cTime;
		}
		@Override
		public String toString() {
			return "FileInfo [fileId=" + fileId + ", url=" + url + ", urlAuth="
					+ urlAuth + ", fSize=" + fSize + ", fName=" + fName
					+ ", fType=" + fType + ", fForm=" + fForm + ", fromUAId="
					+ fromUAId + ", fromUName=" + fromUName + ", cTime=" + cTime
					+ "]";
		}
		
	}
	
}
