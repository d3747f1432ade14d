/*
 * Member of one group, identified by group and member mstpIds that are fixed at construction, with
 * a changeable role and an optional nickname.
 */
package com.melmetec.mstplib.group;

/**
 * 群成员：所在群、成员mstpId、角色与群昵称
 */
public class GroupMember {
	private String groupMstpId;
	private String member;
	/**
	 * Defaults to MEMBER, so the role is null only if null is passed to setRole.
	 */
	private GroupMemberRole role = GroupMemberRole.MEMBER;
	private String nickName;

	public GroupMember(String groupMstpId, String member) {
		this.groupMstpId = groupMstpId;
		this.member = member;
	}

	public String getGroupMstpId() {
		return groupMstpId;
	}

	public String getMember() {
		return member;
	}

	public GroupMemberRole getRole() {
		return role;
	}

	public void setRole(GroupMemberRole role) {
		this.role = role;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	@Override
	public String toString() {
		// The nickname part is dropped when it is null, e.g. u1(ADMIN) versus u1(ADMIN,nick).
		return member + "(" + role + (nickName == null ? "" : "," + nickName) + ")";
	}
}
