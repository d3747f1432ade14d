/*
 * Holds a group's details as fields plus three nested types: ExtInfor for the meeting attributes,
 * GCUInfor for one company's member list and UserInfor for each member. ExtInfor reuses
 * CreateGroupRequest.ExtInfor's attributes, can be built from JSON text through WiJsonTools and
 * converts itself into the GroupInfor.ExtInfo form. All fields start at 0 or null and are filled
 * through setters, and the constructor passes the constant 5895 to WiMessage.
 */
package com.melmetec.tchat.message.group;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.util.WiJsonTools;

import java.util.ArrayList;

/**
 * A group's details (answer to QueryGroupRequest): who created it and when, its level and notice,
 * its meeting attributes (extInfo) and its members, by company.
 */
public class QueryGroupResult extends WiMessage {

	private int gId;
	private long gCrtUAId;
	private int gCrtCpyId;
	private int gCrtDate;
	private int gLevel;
	private String gAncment;
	private ExtInfor extInfo;
	private ArrayList<GCUInfor> gCUList;

	public QueryGroupResult() {
		super(5895);
	}

	/** A group's meeting attributes, as stored in table_group_detail.extInfo (JSON). */
	public static class ExtInfor extends CreateGroupRequest.ExtInfor {

		/** The attributes a JSON text holds, or null. */
		public static ExtInfor fromJson(String json) {
			// A null or empty string returns null without calling the parser, so callers must
			// handle a missing extInfo. Any other text goes to WiJsonTools unchecked.
			if (json == null || json.length() == 0) {
				return null;
			}
			return WiJsonTools.json2BeanObject(json, ExtInfor.class);
		}

		/** The same attributes as a group list keeps them. */
		public GroupInfor.ExtInfo getGroupExtInfo() {
			// Builds a new GroupInfor.ExtInfo on each call and copies five attributes one by one,
			// so any other attribute of the parent class is left out.
			GroupInfor.ExtInfo info = new GroupInfor.ExtInfo();
			info.setStartTime(getStartTime());
			info.setDuration(getDuration());
			info.setSite(getSite());
			// The convener id is cast to int before it is handed to GroupInfor.ExtInfo.
			info.setConvenerId((int) getConvenerId());
			info.setRepetiInfo(getRepetiInfo());
			return info;
		}
	}

	/** The members of the group from one company. */
	public static class GCUInfor {
		/**
		 * The company that the members in userList belong to.
		 */
		private int cpyId;
		private ArrayList<UserInfor> userList;

		public int getCpyId() {
			return cpyId;
		}

		public void setCpyId(int cpyId) {
			this.cpyId = cpyId;
		}

		public ArrayList<UserInfor> getUserList() {
			return userList;
		}

		public void setUserList(ArrayList<UserInfor> userList) {
			this.userList = userList;
		}
	}

	/** A group member: id, name in the group, manager (isGMgr 1) and silenced (isSilc 1). */
	public static class UserInfor {
		private long UAId;
		private String gUName;
		private int isGMgr;
		private int isSilc;
		/**
		 * This field and the ones after it are filled only through setters, and the four-argument
		 * constructor leaves them at 0 or null.
		 */
		private int inviteResult;
		private String headImg;
		private String ext2;
		private String voipNumber;
		private String mstpId;
		private int userType;
		private String phone;

		public UserInfor() {
		}

		/**
		 * Fills only the id, the group name and the two flags, and every other field stays 0 or
		 * null.
		 */
		public UserInfor(long UAId, String gUName, int isGMgr, int isSilc) {
			this.UAId = UAId;
			this.gUName = gUName;
			this.isGMgr = isGMgr;
			this.isSilc = isSilc;
		}

		public long getUAId() {
			return UAId;
		}

		public void setUAId(long UAId) {
			this.UAId = UAId;
		}

		public String getgUName() {
			return gUName;
		}

		public void setgUName(String gUName) {
			this.gUName = gUName;
		}

		public int getIsGMgr() {
			return isGMgr;
		}

		public void setIsGMgr(int isGMgr) {
			this.isGMgr = isGMgr;
		}

		public int getIsSilc() {
			return isSilc;
		}

		public void setIsSilc(int isSilc) {
			this.isSilc = isSilc;
		}

		public int getInviteResult() {
			return inviteResult;
		}

		public void setInviteResult(int inviteResult) {
			this.inviteResult = inviteResult;
		}

		public String getHeadImg() {
			return headImg;
		}

		public void setHeadImg(String headImg) {
			this.headImg = headImg;
		}

		public String getExt2() {
			return ext2;
		}

		public void setExt2(String ext2) {
			this.ext2 = ext2;
		}

		public String getVoipNumber() {
			return voipNumber;
		}

		public void setVoipNumber(String voipNumber) {
			this.voipNumber = voipNumber;
		}

		public String getMstpId() {
			return mstpId;
		}

		public void setMstpId(String mstpId) {
			this.mstpId = mstpId;
		}

		public int getUserType() {
			return userType;
		}

		public void setUserType(int userType) {
			this.userType = userType;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		@Override
		public String toString() {
			// Prints only the four fields the short constructor sets, leaving out headImg, phone
			// and the rest.
			return "UserInfor [UAId=" + UAId + ", gUName=" + gUName + ", isGMgr=" + isGMgr + ", isSilc=" + isSilc + "]";
		}
	}

	public int getgId() {
		return gId;
	}

	public void setgId(int gId) {
		this.gId = gId;
	}

	public long getgCrtUAId() {
		return gCrtUAId;
	}

	public void setgCrtUAId(long gCrtUAId) {
		this.gCrtUAId = gCrtUAId;
	}

	public int getgCrtCpyId() {
		return gCrtCpyId;
	}

	public void setgCrtCpyId(int gCrtCpyId) {
		this.gCrtCpyId = gCrtCpyId;
	}

	public int getgCrtDate() {
		return gCrtDate;
	}

	public void setgCrtDate(int gCrtDate) {
		this.gCrtDate = gCrtDate;
	}

	public int getgLevel() {
		return gLevel;
	}

	public void setgLevel(int gLevel) {
		this.gLevel = gLevel;
	}

	public String getgAncment() {
		return gAncment;
	}

	public void setgAncment(String gAncment) {
		this.gAncment = gAncment;
	}

	public ExtInfor getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(ExtInfor extInfo) {
		this.extInfo = extInfo;
	}

	public ArrayList<GCUInfor> getgCUList() {
		return gCUList;
	}

	public void setgCUList(ArrayList<GCUInfor> gCUList) {
		this.gCUList = gCUList;
	}

	@Override
	public String toString() {
		// gCUList prints through ArrayList's own toString. GCUInfor doesn't override toString, so
		// each entry shows as its class name and hash code rather than its members. extInfo prints
		// however its class defines toString.
		return "QueryGroupResult [gId=" + gId + ", gCrtUAId=" + gCrtUAId + ", extInfo=" + extInfo + ", gCUList=" + gCUList + "]";
	}
}
