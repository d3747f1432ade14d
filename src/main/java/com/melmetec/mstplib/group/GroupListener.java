/*
 * Callbacks for group events: invitations and their results, join applications and results,
 * members joining or leaving, and group info changes, each naming the group and carrying extra
 * text.
 */
package com.melmetec.mstplib.group;

/**
 * 群组事件监听器，groupMstpId为群的mstpId，extInfo为操作携带的额外信息
 */
public interface GroupListener {
	void onGroupInfoUpdate(String groupMstpId, String extInfo);

	void onInvitionReceive(String groupMstpId, String inviter, GroupMemberRole role, String extInfo);

	/**
	 * returnCode arrives as a raw integer that is not mapped to an enum.
	 */
	void onInvitionResult(String groupMstpId, String invitee, int returnCode, String extInfo);

	void onJoinApplicationReceive(String groupMstpId, String applicant, String extInfo);

	void onJoinNotify(String groupMstpId, String inviter, String extInfo);

	void onJoinResult(String groupMstpId, String administrator, int returnCode, String extInfo);

	void onMemberJoin(String groupMstpId, String member, String extInfo);

	void onMemberLeave(String groupMstpId, String leaver, String extInfo);

	void onQuitNotity(String groupMstpId, String member, String extInfo);
}
