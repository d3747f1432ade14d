/*
 * Bundles a group change: the target gId, a new name, the meeting attributes shared with
 * CreateGroupRequest and, in the longest constructor, an owner id and a list of membership
 * operations. The constructors chain down to the no-arg one, which also stamps the current user's
 * id and login parameters from DensityUtil. No field has a setter, so every value is fixed once
 * the object is built.
 */
package com.melmetec.tchat.message.group;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;

import java.util.ArrayList;

/**
 * Changes a group: its name, its meeting attributes and, for a meeting, its members (opList: each
 * an operation, opType 1 remove, 2 add, on some user ids).
 */
public class ModifyGroupRequest extends WiMessage {

	private long UAId;
	private int gId;
	private String gName;
	private CreateGroupRequest.ExtInfor extInfo;
	private long gOwnerId;
	private ArrayList<OpList> opList;
	private LoginParam lgParam;

	public ModifyGroupRequest() {
		super(1797);
		// Read once at construction, so a request built before the user id or login parameters
		// change keeps the earlier values.
		UAId = DensityUtil.getUAId();
		lgParam = DensityUtil.getLoginParam();
	}

	public ModifyGroupRequest(int gId, String gName, CreateGroupRequest.ExtInfor extInfo) {
		this();
		this.gId = gId;
		this.gName = gName;
		this.extInfo = extInfo;
	}

	public ModifyGroupRequest(int gId, String gName, CreateGroupRequest.ExtInfor extInfo, long gOwnerId,
			ArrayList<OpList> opList) {
		this(gId, gName, extInfo);
		this.gOwnerId = gOwnerId;
		this.opList = opList;
	}

	/**
	 * One membership operation: an opType with the user ids it applies to. opList stays null when
	 * either shorter constructor is used.
	 */
	public static class OpList {
		private int opType;
		private ArrayList<Long> UAIdList;

		public int getOpType() {
			return opType;
		}

		public void setOpType(int opType) {
			this.opType = opType;
		}

		public ArrayList<Long> getUAIdList() {
			return UAIdList;
		}

		public void setUAIdList(ArrayList<Long> UAIdList) {
			this.UAIdList = UAIdList;
		}
	}

	public long getUAId() {
		return UAId;
	}

	public int getgId() {
		return gId;
	}

	public String getgName() {
		return gName;
	}

	public CreateGroupRequest.ExtInfor getExtInfo() {
		return extInfo;
	}

	public long getgOwnerId() {
		return gOwnerId;
	}

	public ArrayList<OpList> getOpList() {
		return opList;
	}

	public LoginParam getLgParam() {
		return lgParam;
	}
}
