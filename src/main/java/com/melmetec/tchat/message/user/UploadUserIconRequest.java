/*
 * Request under code 1281 that assigns icons to the user. It carries the account id, a company id,
 * the login parameters, and a list that pairs each icon type with its file's url, url key and file
 * type. The no-arg constructor fills only the login parameters. The two-arg one chains to it and
 * then adds the account id from DensityUtil.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;

import java.util.ArrayList;

/** Sets the user's icons (by type: 3 the head picture) to files already uploaded. */
public class UploadUserIconRequest extends WiMessage {

	private long UAId;
	private int cpyId;
	private ArrayList<IconListInfo> iconList;
	/**
	 * Has a getter but no setter, so it keeps whatever DensityUtil returned at construction.
	 */
	private LoginParam lgParam;

	public UploadUserIconRequest() {
		super(1281);
		lgParam = DensityUtil.getLoginParam();
	}

	public UploadUserIconRequest(int cpyId, ArrayList<IconListInfo> iconList) {
		this();
		// Read at construction; with the no-arg constructor UAId stays 0 until setUAId is called.
		this.UAId = DensityUtil.getUAId();
		this.cpyId = cpyId;
		// Stores the caller's list itself, not a copy, so later changes to that list show in the
		// request.
		this.iconList = iconList;
	}

	/** One icon: its type and the file it shows. */
	public static class IconListInfo {
		private int iconType;
		private IconInfo iconInfo;

		public int getIconType() {
			return iconType;
		}

		public void setIconType(int iconType) {
			this.iconType = iconType;
		}

		public IconInfo getIconInfo() {
			return iconInfo;
		}

		public void setIconInfo(IconInfo iconInfo) {
			this.iconInfo = iconInfo;
		}
	}

	/** Where an icon's file is (url, and the key that opens it) and its file type. */
	public static class IconInfo {
		private String url;
		private String urlAuth;
		private int fileType;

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

		public int getFileType() {
			return fileType;
		}

		public void setFileType(int fileType) {
			this.fileType = fileType;
		}
	}

	public long getUAId() {
		return UAId;
	}

	public void setUAId(long UAId) {
		this.UAId = UAId;
	}

	public int getCpyId() {
		return cpyId;
	}

	public void setCpyId(int cpyId) {
		this.cpyId = cpyId;
	}

	public ArrayList<IconListInfo> getIconList() {
		return iconList;
	}

	public void setIconList(ArrayList<IconListInfo> iconList) {
		this.iconList = iconList;
	}

	public LoginParam getLgParam() {
		return lgParam;
	}
}
