/*
 * Holds a group query reply whose payload is a JSON string. getData parses it into a list of group
 * details on each call. Each GroupDetail describes one group and nests its members as GCUListModel
 * entries. The member getters for mstpId, phone and voipaccount turn null or empty into an empty
 * string, while headImg and nickName come back exactly as stored.
 */
package com.melmetec.tchat.http.ss.response;

import android.text.TextUtils;

import com.melmetec.tchat.util.WiJsonTools;

import java.util.List;

public class QueryGroupResponse extends BaseResponse {

	/**
	 * Raw JSON text. Each getData call parses it again and returns new objects, so edits to those
	 * objects are not kept here.
	 */
	private String data;

	public List<GroupDetail> getData() {
		return WiJsonTools.jsonToList(data, GroupDetail.class);
	}

	/**
	 * One group member. isGMgr and isSlic are held as ints, not booleans, so callers compare them
	 * against numbers.
	 */
	public static class GCUListModel {
		private String headImg;
		private int id;
		private int isGMgr;
		private int isSlic;
		private String nickName;
		private String mstpId;
		private String phone;
		private String voipaccount;
		private int userType;

		public int getUserType() {
			return userType;
		}

		public void setUserType(int userType) {
			this.userType = userType;
		}

		/**
		 * Null and empty both become "", so the result can be compared as a string without a null
		 * check; phone and voipaccount below follow the same rule.
		 */
		public String getMstpId() {
			return TextUtils.isEmpty(mstpId) ? "" : mstpId;
		}

		public void setMstpId(String mstpId) {
			this.mstpId = mstpId;
		}

		public String getPhone() {
			return TextUtils.isEmpty(phone) ? "" : phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getVoipaccount() {
			return TextUtils.isEmpty(voipaccount) ? "" : voipaccount;
		}

		public void setVoipaccount(String voipaccount) {
			this.voipaccount = voipaccount;
		}

		public String getHeadImg() {
			return headImg;
		}

		public void setHeadImg(String headImg) {
			this.headImg = headImg;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getIsGMgr() {
			return isGMgr;
		}

		public void setIsGMgr(int isGMgr) {
			this.isGMgr = isGMgr;
		}

		public int getIsSlic() {
			return isSlic;
		}

		public void setIsSlic(int isSlic) {
			this.isSlic = isSlic;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
	}

	/**
	 * The getter and setter names keep the lowercase g after get and set, matching field names
	 * that begin with g.
	 */
	public static class GroupDetail {
		private int gCrtCpyId;
		/**
		 * The creation date is kept as the raw string; nothing here parses it.
		 */
		private String gCrtDate;
		private int gCrtUAId;
		private int gId;
		private int gMsgType;
		private String gName;
		private int gType;
		private int gUserNum;
		private String image;
		private String intro;
		private String mstpGId;
		private List<GCUListModel> gCUList;

		public int getgCrtCpyId() {
			return gCrtCpyId;
		}

		public void setgCrtCpyId(int gCrtCpyId) {
			this.gCrtCpyId = gCrtCpyId;
		}

		public String getgCrtDate() {
			return gCrtDate;
		}

		public void setgCrtDate(String gCrtDate) {
			this.gCrtDate = gCrtDate;
		}

		public int getgCrtUAId() {
			return gCrtUAId;
		}

		public void setgCrtUAId(int gCrtUAId) {
			this.gCrtUAId = gCrtUAId;
		}

		public int getgId() {
			return gId;
		}

		public void setgId(int gId) {
			this.gId = gId;
		}

		public int getgMsgType() {
			return gMsgType;
		}

		public void setgMsgType(int gMsgType) {
			this.gMsgType = gMsgType;
		}

		public String getgName() {
			return gName;
		}

		public void setgName(String gName) {
			this.gName = gName;
		}

		public int getgType() {
			return gType;
		}

		public void setgType(int gType) {
			this.gType = gType;
		}

		public int getgUserNum() {
			return gUserNum;
		}

		public void setgUserNum(int gUserNum) {
			this.gUserNum = gUserNum;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getIntro() {
			return intro;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public String getMstpGId() {
			return mstpGId;
		}

		public void setMstpGId(String mstpGId) {
			this.mstpGId = mstpGId;
		}

		/**
		 * Returned without a null guard, unlike the member string getters, so a group whose list
		 * was never set gives null.
		 */
		public List<GCUListModel> getgCUList() {
			return gCUList;
		}

		public void setgCUList(List<GCUListModel> gCUList) {
			this.gCUList = gCUList;
		}
	}
}
