/*
 * Mutable group description whose mstpId is fixed at construction, while creator, name,
 * description and the three mode enums are set later and stay null until then.
 */
package com.melmetec.mstplib.group;

/**
 * 群信息
 */
public class Group {
	/**
	 * The only field the constructor sets, and the only one without a setter.
	 */
	private String groupMstpId;
	private String creator;
	private String groupName;
	private String groupDesc;
	private GroupType groupType;
	private AuthMode authMode;
	private InviteMode inviteMode;

	public Group(String groupMstpId) {
		this.groupMstpId = groupMstpId;
	}

	public String getGroupMstpId() {
		return groupMstpId;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupDesc() {
		return groupDesc;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	public GroupType getGroupType() {
		return groupType;
	}

	public void setGroupType(GroupType groupType) {
		this.groupType = groupType;
	}

	public AuthMode getAuthMode() {
		return authMode;
	}

	public void setAuthMode(AuthMode authMode) {
		this.authMode = authMode;
	}

	public InviteMode getInviteMode() {
		return inviteMode;
	}

	public void setInviteMode(InviteMode inviteMode) {
		this.inviteMode = inviteMode;
	}

	@Override
	public String toString() {
		// Only the id, name and creator are printed; the type and the two modes are left out.
		return "Group[" + groupMstpId + "," + groupName + ",creator=" + creator + "]";
	}
}
