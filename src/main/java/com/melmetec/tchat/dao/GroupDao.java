/*
 * Declares group storage: saving groups, query results, company group lists and member extension
 * info; reading groups by id, jid, name, type, flag or owner; and updating or counting groups and
 * members. Group ids are int in most methods but long in getGroupUsers, saveGroupJson,
 * setGroupMemberRole and getGroupJid. Results come back as GroupInfor beans, ArrayLists, maps,
 * strings, booleans or int counts.
 */
package com.melmetec.tchat.dao;

import com.melmetec.tchat.http.ss.response.QueryGroupResponse;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.message.bean.ContactJsonInfor;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.group.CreateGroupRequest;
import com.melmetec.tchat.message.group.QueryGroupResult;
import com.melmetec.tchat.message.push.ReceiveGroupUserUpdate;
import com.melmetec.tchat.message.user.DownloadCompanyGroupListResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface GroupDao extends BaseDao {
	/**
	 * 保存请求群组信息结果到数据库
	 */
	public int saveGroup(int groupId, GroupInfor list);

	/**
	 * Sets a boolean for one group of a user. clearGroupFlag takes only the user id, and
	 * isGroupFlag reads the flag for one group.
	 */
	public int updateGroupFlag(int userId, int groupId, boolean value);

	/**
	 * getGroup and getGroupById both take one int id and return a GroupInfor; getGroupByKey adds a
	 * second int.
	 */
	public GroupInfor getGroup(int groupId);

	public int deleteGroup(int lastId);

	public int getGroupPosition(int userId);

	/**
	 * Updates one field, chosen by an int key, to a string value for a user and a long id.
	 */
	public int updateGroupMemberField(int userId, long ls, int key, String value);

	public ArrayList<GroupInfor> getGroupsByName(int ownerId, String stmp);

	public GroupInfor getGroupByKey(int groupId, int bothid);

	public ArrayList<GroupInfor> getRecentGroups(int notify);

	/**
	 * Both filters take an owner, a group type and a long named page. The first adds an int
	 * collectionType and the second a long user id.
	 */
	public ArrayList<GroupInfor> getGroupsByTypeAndFlag(int applicantId, int type, long page,
			int collectionType);

	public ArrayList<GroupInfor> getGroupsByTypeAndOwner(int ownerId, int groupType, long page,
			long userId);

	/**
	 * Returns a QueryGroupResult for one int id; this is the same type that saveGroupQueryResult
	 * accepts together with an owner id.
	 */
	public QueryGroupResult getGroupQueryResult(int lastId);

	public ArrayList<GroupInfor> getGroupsByFlag(int ownerId, int groupType);

	public int updateGroupRole(int lastId, int imageSize);

	public ArrayList<GroupInfor> getGroupsByType(int userId, int groupType, long orgId);

	public String getGroupName(int userId, int bothid);

	/**
	 * Identified by a String group jid rather than an int id, as are removeGroupMember and
	 * deleteGroupByJid.
	 */
	public int saveGroupExtInfo(int ownerId, String groupJid, CreateGroupRequest.ExtInfor member);

	public int clearGroupFlag(int userId);

	public boolean isGroupFlag(int lastId, int groupId);

	public String getGroupMemberName(long lastId, int ownerId);

	public ArrayList<GroupInfor> getGroupsOfType(int collectionType, int groupType);

	/**
	 * Takes the HTTP QueryGroupResponse instead of the QueryGroupResult that saveGroupQueryResult
	 * takes.
	 */
	public int saveGroupQueryResponse(QueryGroupResponse resp);

	public int updateGroupMember(int ownerId, long ls);

	public GroupInfor getGroupById(int grpId);

	/**
	 * Both ids are long here, while saveGroup takes an int group id.
	 */
	public int saveGroupJson(long lastId, long groupId, ContactJsonInfor.MemberInfo groupInfo);

	public ArrayList<GroupInfor> getAllGroups();

	public int saveGroups(int ownerId, List<GroupInfor> list);

	public int saveGroupQueryResult(int ownerId, QueryGroupResult resp);

	public int saveCompanyGroupList(int ownerId, DownloadCompanyGroupListResult result);

	public int removeGroupMember(int lastId, String groupJid);

	/**
	 * Driven by a pushed ReceiveGroupUserUpdate, so the group and users to change come from the
	 * bean.
	 */
	public int updateGroupUsers(ReceiveGroupUserUpdate post);

	public ArrayList<QueryGroupResult.UserInfor> getGroupUserInfos(int groupId);

	/**
	 * Returns long keys mapped to Integer values, while getGroupExtInfoMap maps Integer keys to
	 * ExtInfo and getGroupNameMap maps long keys to strings.
	 */
	public Map<Long, Integer> getGroupMemberMap(int lastId, long memberId);

	public int countGroups(int lastId);

	public Map<Integer, GroupInfor.ExtInfo> getGroupExtInfoMap(int lastId, int groupId);

	public int updateGroupName(int owner_id, String name);

	public int deleteGroupByJid(String jid);

	public String getGroupJidById(int bothid);

	public int updateGroupCount(int lastId, int count);

	public ArrayList<String> getGroupNames(int lastId);

	public int countGroupsOfJid(int lastId);

	/**
     * 更新群信息.
     */
	public int updateGroupStatus(int groupId, int bArr, boolean value);

    /**
     * 查询群组成员.
     */
	public List<CommonUserInfo> getGroupUsers(long grpId);

    /**
     * 查询我所管理的群组.
     */
	public GroupInfor findGroupByOwner(int type, long myid);

	/**
	 * Returns nothing, so the caller cannot tell whether a row changed.
	 */
	public void setGroupMemberRole(long group_user_id2, long group_id, int mRWMode);

	public String getGroupJid(long group_user_id, long group_id);

	public ArrayList<GroupInfor> searchGroups(int union, String keyword);

	/**
	 * Takes the same pair of int arguments as updateGroupOrder, with the second named blRejectAll
	 * in both.
	 */
	public int updateGroupMute(int type, int blRejectAll);

	public int countUnreadGroups(int id);

	public int markGroupRead(int type);

	public int deleteGroupsOfUser(int id);

	public int countGroupsOfUser(int id);

	public boolean isGroupMuted(int ownerId, int groupId);

	/**
	 * Finds one CommonUserInfo by a long id and a String named mAtWho.
	 */
	public CommonUserInfo getGroupUser(long lastId, String mAtWho) ;

	public int countGroupMembers(int ownerId, int id);

    public int getGroupRank(int userId);
    public Map<Long, String> getGroupNameMap(int ownerId);

	public int updateGroupTime(int mCurrentUserId, int currentTimeMillis);

	public int updateGroupOrder(int lastId, int blRejectAll);

	/**
	 * Returns a boolean membership check by int group id and long user id, where countGroupMembers
	 * returns a count.
	 */
	public boolean isGroupMember(int groupId, long userId);
}
