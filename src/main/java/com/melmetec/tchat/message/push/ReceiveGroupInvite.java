/*
 * Holds a pushed group invitation under code 10241: the group id and a nested GInfor with the
 * group's type, name, member count and extra data. GInfor is a plain bean that
 * ReceiveGroupInforUpdate also uses, so both pushes share one attribute layout.
 */
package com.melmetec.tchat.message.push;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.group.QueryGroupResult;

/** Push: the user was invited into a group (or meeting, gType 3). */
public class ReceiveGroupInvite extends WiMessage {

	private int gId;

	private GInfor gInfo;

	public ReceiveGroupInvite() {
		super(10241);
	}

	/** A group's basic attributes as pushes carry them. */
	public static class GInfor {
		/** The company of the member who invited. */
		private int optCpyId;

		public int getOptCpyId() {
			return optCpyId;
		}

		public void setOptCpyId(int optCpyId) {
			this.optCpyId = optCpyId;
		}

		private int gType;
		/**
		 * A string id kept apart from the outer message's int gId; nothing here links the two
		 * values.
		 */
		private String mstpGId;
		private String gName;
		private int gUserNum;
		/**
		 * Has the same type as the extra data in QueryGroupResult, so one ExtInfor class serves
		 * both the query answer and these pushes.
		 */
		private QueryGroupResult.ExtInfor extInfo;

		public int getgType() {
			return gType;
		}

		public void setgType(int gType) {
			this.gType = gType;
		}

		public String getMstpGId() {
			return mstpGId;
		}

		public void setMstpGId(String mstpGId) {
			this.mstpGId = mstpGId;
		}

		public String getgName() {
			return gName;
		}

		public void setgName(String gName) {
			this.gName = gName;
		}

		public int getgUserNum() {
			return gUserNum;
		}

		public void setgUserNum(int gUserNum) {
			this.gUserNum = gUserNum;
		}

		public QueryGroupResult.ExtInfor getExtInfo() {
			return extInfo;
		}

		public void setExtInfo(QueryGroupResult.ExtInfor extInfo) {
			this.extInfo = extInfo;
		}
	}

	public int getgId() {
		return gId;
	}

	public void setgId(int gId) {
		this.gId = gId;
	}

	public GInfor getgInfo() {
		return gInfo;
	}

	public void setgInfo(GInfor gInfo) {
		this.gInfo = gInfo;
	}
}
