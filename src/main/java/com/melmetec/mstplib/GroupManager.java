/*
 * Builds a JSON request for each group operation, sends it through the owning client's
 * doSyncHttpRequest with an integer type code, and turns the reply into a plain return value.
 * Every request carries this client's own id, read once at construction, in the role that
 * operation needs: creator, initiator, applicant, inviter, member, invitee or admin. Methods that
 * return int give -1 when a required argument is missing, -2 on a JSONException, and otherwise
 * whatever Utils.getReturnCode reads from the reply. Methods that return objects give null for
 * missing input, empty reply data, missing required fields, malformed entries or JSON errors. The
 * listener is kept here and handed to native code through the client's pointer.
 */
package com.melmetec.mstplib;

import android.text.TextUtils;

import com.melmetec.mstplib.group.AuthMode;
import com.melmetec.mstplib.group.FailElement;
import com.melmetec.mstplib.group.Group;
import com.melmetec.mstplib.group.GroupListener;
import com.melmetec.mstplib.group.GroupMember;
import com.melmetec.mstplib.group.GroupMemberRole;
import com.melmetec.mstplib.group.GroupResult;
import com.melmetec.mstplib.group.GroupType;
import com.melmetec.mstplib.group.InviteMode;
import com.melmetec.mstplib.util.JniLog;
import com.melmetec.mstplib.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state, so each public method builds and parses its own JSON. The fields are
 * set once in the constructor or in setGroupListener.
 */
public class GroupManager {

	private static final String TAG						= GroupManager.class.getSimpleName();
	
	/**
	 * JSON keys used both when building requests and when reading replies. ATTR_MEMBER_LIST and
	 * ATTR_GROUP_MEMBER_LIST hold the same text, so either one names the same field.
	 */
	private static final String ATTR_HTTP_CODE 			= "httpCode";
	private static final String ATTR_VERSION			= "version";
	private static final String ATTR_RETURN_CODE		= "returnCode";
	private static final String ATTR_DATA				= "data";
	private static final String ATTR_CODE				= "code";
	private static final String ATTR_MSTPID 			= "mstpId";
	private static final String ATTR_ROLE 				= "role";
	private static final String ATTR_NICK_NAME 			= "nickName";
	private static final String ATTR_MEMBER_LIST 		= "memberList";
	private static final String ATTR_MEMBER 			= "member";

	// GROUP
	private static final String ATTR_GROUP_CREATOR 			= "creator";
	/**
	 * Entries in a failed list are keyed by a different id field in each operation: member for
	 * create and remove, invitee for invite, and admin for administrator changes.
	 */
	private static final String ATTR_GROUP_TYPE 			= "groupType";
	private static final String ATTR_GROUP_NAME 			= "groupName";
	private static final String ATTR_GROUP_DESC 			= "groupDesc";
	private static final String ATTR_GROUP_EXTRA_INFO 		= "extraInfo";
	private static final String ATTR_GROUP_SUCCESS_LIST 	= "successList";
	private static final String ATTR_GROUP_FAILED_LIST 		= "failedList";
	private static final String ATTR_GROUP_LIST				= "groupIdList";
	private static final String ATTR_GROUP_AUTH_MODE		= "authMode";
	private static final String ATTR_GROUP_INVITE_MODE		= "inviteMode";
	private static final String ATTR_GROUP_MEMBER_LIST		= "memberList";
	private static final String ATTR_GROUP_INVITEE_LIST		= "inviteeList";
	private static final String ATTR_GROUP_INVITER			= "inviter";
	private static final String ATTR_GROUP_INITIATOR 		= "initiator";
	private static final String ATTR_GROUP_MSTPID			= "groupMstpId";
	private static final String ATTR_GROUP_TARGET			= "target";
	private static final String ATTR_GROUP_APPLICANT		= "applicant";
	private static final String ATTR_GROUP_ACK_CODE 		= "ackCode";
	private static final String ATTR_GROUP_INVITEE 			= "invitee";
	private static final String ATTR_GROUP_ADMIN 			= "admin";
	private static final String ATTR_GROUP_ADD_ADMIN_LIST 	= "addAdminList";
	private static final String ATTR_GROUP_DEL_ADMIN_LIST 	= "delAdminList";

	// Group Message Type
	private static final int HTTP_TYPE_GROUP_CREATE 				= 6;
	/**
	 * Each value is passed as the first argument of doSyncHttpRequest and selects the server
	 * operation. Each public request method uses exactly one of them.
	 */
	private static final int HTTP_TYPE_GROUP_DISMISS 				= 7;
	private static final int	HTTP_TYPE_GROUP_MEMBER_JOIN 		= 8;
	private static final int	HTTP_TYPE_GROUP_MEMBER_INVITE 		= 9;
	private static final int	HTTP_TYPE_GROUP_MEMBER_LEAVE 		= 10;
	private static final int	HTTP_TYPE_GROUP_MEMBER_REMOVE 		= 11;
	private static final int	HTTP_TYPE_GROUP_INFO_QUERY 			= 12;
	private static final int	HTTP_TYPE_GROUP_MEMBER_QUERY 		= 13;
	private static final int	HTTP_TYPE_GROUP_JOINED_GROUPS_QUERY = 14;
	private static final int	HTTP_TYPE_GROUP_INFO_SET 			= 15;
	private static final int	HTTP_TYPE_GROUP_ADMIN_SET 			= 16;
	private static final int	HTTP_TYPE_GROUP_MEMBER_INFO_SET 	= 17;
	private static final int	HTTP_TYPE_GROUP_INVITE_ACK 			= 18;
	private static final int	HTTP_TYPE_GROUP_JOIN_ACK 			= 19;

	/**
	 * 操作成功
	 */
    public static final int SUCCESS = 0;

    /**
     * 操作失败
     */
    public static final int FAILED = 1;

    /**
     * 账号已存在
     */
    public static final int FAILED_ACCOUNT_REPEATED			= 257;

    /** 账号不合法 */
    public static final int FAILED_ACCOUNT_INVALID			= 258;

    /** 群组不存在 */
    public static final int FAILED_GROUPID_NO_EXIST			= 259;

    /** 群成员已在群中*/
    public static final int FAILED_MEMBERID_EXIST			= 260;         	

    /** 群成员不存在，可能从其他终端不在群里*/
    public static final int FAILED_MEMBERID_NO_EXIST		= 261;        	

    /** DB操作错误*/
    public static final int FAILED_DB_ERROR					= 262;

    /** 没有权限*/
    public static final int FAILED_NO_AUTH					= 263;

    /** 用户不合法*/
    public static final int FAILED_USER_INVALID			= 264;

    /** 不同意授权*/
    public static final int FAILED_AUTH_DISAGREE			= 265;

    /** 结束授权*/
    public static final int FAILED_AUTH_END				= 266;  

    /** 参数错误*/
    public static final int FAILED_PARA_ERROR				= 267;  

	private String appId;
	/**
	 * Copied from the client at construction and not reassigned anywhere in this class. Requests
	 * therefore keep using the id the client reported when this manager was built.
	 */
	private String mstpId;
	/**
	 * Every request and the native pointer used by setGroupListener come from this client.
	 */
	private MstpClient mstpClient;
	private GroupListener groupListener;
	
	public GroupListener getGroupListener() {
		return groupListener;
	}

	/**
	 * Stores the listener first, so getGroupListener returns it even when native registration is
	 * skipped.
	 */
	public void setGroupListener(GroupListener groupListener) {
		JniLog.info("[%s][%s]setGroupListener %s\n", TAG, mstpId, groupListener);
		this.groupListener = groupListener;
		// Native registration happens only when the client's pointer is not -1. The native call
		// receives only the pointer, not the listener object.
		if(mstpClient.getPtr() != -1){
			nativeSetGroupListener(mstpClient.getPtr());
		}
	}

	private native void nativeSetGroupListener(long ptr);
	
	/**
	 * Package-private, so the client creates it. appId and mstpId are read once here instead of on
	 * each call.
	 */
	GroupManager(MstpClient mstpClient) {
		this.mstpClient 	= mstpClient;
		this.appId 			= mstpClient.getAppId();
		this.mstpId 		= mstpClient.getMstpId();
	}
	
	/**
	 * 创建群组
	 * <p> 注意： 入参groupName不能为空，否则函数返回null
	 * 
	 * @param groupName 	群名称
	 * @param groupDesc 	群描述
	 * @param groupType 	群类型
	 * @param authMode 		进群模式
	 * @param inviteMode  	邀请模式
	 * @param memberList  	群成员信息
	 * @param extraInfo  	额外信息
	 * @return 操作结果详情
	 * @throws MstpException
	 */
	public GroupResult createGroup(String groupName, String groupDesc , GroupType groupType, AuthMode authMode, 
			InviteMode inviteMode, List<GroupMember> memberList ,String extraInfo) throws MstpException {

		// Stays null until the reply supplies a group id. Every early exit below returns null
		// instead.
		GroupResult aGroupResult = null;
		
		try {
			JSONObject aJsonObject = new JSONObject();
			// 创建者为自己
			aJsonObject.put(ATTR_GROUP_CREATOR, mstpId);

			// 群名称不能为空
			if (TextUtils.isEmpty(groupName)) {
				// A null or empty name returns null before any request is sent. No exception is
				// raised.
				return null;
			} else {
				aJsonObject.put(ATTR_GROUP_NAME, groupName);
			}
			
			// 群描述
			if (!TextUtils.isEmpty(groupDesc)) {
				// Optional fields are added only when non-empty or non-null, so the server sees
				// only the fields that were set.
				aJsonObject.put(ATTR_GROUP_DESC, groupDesc);
			}
			
			// 群类型
			if (groupType != null) {
				aJsonObject.put(ATTR_GROUP_TYPE, groupType.value());
			}
			
			// 进群模式
			if (authMode != null) {
				aJsonObject.put(ATTR_GROUP_AUTH_MODE, authMode.value());
			}

			// 邀请模式
			if (inviteMode != null) {
				aJsonObject.put(ATTR_GROUP_INVITE_MODE, inviteMode.value());
			}

			if (!TextUtils.isEmpty(extraInfo)) {
				aJsonObject.put(ATTR_GROUP_EXTRA_INFO, extraInfo);
			}

			// 群成员列表
			boolean isMemberListExist = false;
			// If memberList is null, no memberList key is sent. An empty list still sets
			// isMemberListExist, so an empty array is sent as "memberList":[].
			JSONArray aJsonArray = new JSONArray();
			if (memberList != null) {
				for (final GroupMember groupinfo : memberList) {
					JSONObject memberJsonObject = new JSONObject();

					if (groupinfo.getMember() != null) {
						memberJsonObject.put(ATTR_MEMBER, groupinfo.getMember());
					} else {
						// A single member with a null id aborts the whole creation and returns
						// null. No request is sent.
						return null;
					}

					// 群成员角色
					memberJsonObject.put(ATTR_ROLE, groupinfo.getRole().value());

					aJsonArray.put(memberJsonObject);
				}
				isMemberListExist = true;
			}

			if (isMemberListExist) {
				aJsonObject.put(ATTR_MEMBER_LIST, aJsonArray);
			}

			// 调用同步接口
			String dataStr = Utils.getReturnData(mstpClient.doSyncHttpRequest(HTTP_TYPE_GROUP_CREATE, aJsonObject.toString()));
			
			if (!TextUtils.isEmpty(dataStr)) {
				JniLog.info("create group dataStr = " + dataStr);
			} else {
				// 结果为空，则返回null
				return null;	
			}
			
			// The data must be a JSON object. Any other text throws JSONException, which ends in
			// null.
			JSONObject resultJsonObject  = new JSONObject(dataStr);
			// Without groupMstpId the call returns null, even if success or failed lists are
			// present.
			if (resultJsonObject.has(ATTR_GROUP_MSTPID)) {
				aGroupResult = new GroupResult(resultJsonObject.getString(ATTR_GROUP_MSTPID));
			} else {
				return null;
			}
			
			// 解析成功列表
			if (resultJsonObject.has(ATTR_GROUP_SUCCESS_LIST)) {
				String strSuccessList = resultJsonObject.getString(ATTR_GROUP_SUCCESS_LIST);
				
				// Reading the list with getString and reparsing it accepts both a real JSON array
				// and a string holding array text.
				JSONArray jsonSuccessListArray = new JSONArray(strSuccessList);
				
				List<String> successList = new ArrayList<String>();
				for (int i = 0; i < jsonSuccessListArray.length(); i++) {
					successList.add(jsonSuccessListArray.getString(i));
				}
				// An empty array leaves setSuccessList uncalled here. inviteMember, removeMember
				// and setGroupAdministrator set an empty list instead.
				if (successList.size() > 0)
				{
					aGroupResult.setSuccessList(successList);
				}
			}
			
			// 解析失败列表
			if (resultJsonObject.has(ATTR_GROUP_FAILED_LIST)) {
				String strFailedList = resultJsonObject.getString(ATTR_GROUP_FAILED_LIST);
				
				JSONArray jsonFailedListArray = new JSONArray(strFailedList);
				
				List<FailElement> failedList = new ArrayList<FailElement>();
				for (int i = 0; i < jsonFailedListArray.length(); i++) {
					
					JSONObject aFailedObject = jsonFailedListArray.getJSONObject(i);
					
					// Each failure entry needs both member and code. One incomplete entry discards
					// the whole result, even though the reply already held a group id.
					if (aFailedObject.has(ATTR_MEMBER) && aFailedObject.has(ATTR_CODE)) {
						FailElement aFailedMember = new FailElement(aFailedObject.getString(ATTR_MEMBER), 
								aFailedObject.getString(ATTR_CODE));
						
						failedList.add(aFailedMember);
					} else {
						return null;
					}
				}
				
				if (failedList.size() > 0)
				{
					aGroupResult.setFailedList(failedList);
				}
			}
	
		} catch (JSONException ex) {
			JniLog.error(ex.toString());
			return null;
		}
		
		return aGroupResult;
	}

	/**
	 * 解散群聊
	 * 
	 * @param groupMstpId 	群id
	 * @param extraInfo 	额外信息
	 * @return 操作结果
	 * @throws MstpException
	 */
	public int dismissGroup(String groupMstpId, String extraInfo) throws MstpException {
		
		// Returns -1 for an empty group id and -2 for a JSON error, both without contacting the
		// server. Otherwise it returns the code parsed from the reply.
		try {
			JSONObject aJsonObject = new JSONObject();
			// The initiator is always this client's own id.
			aJsonObject.put(ATTR_GROUP_INITIATOR, mstpId);

			if (TextUtils.isEmpty(groupMstpId))
				return -1;
			else
				aJsonObject.put(ATTR_GROUP_MSTPID, groupMstpId);

			if (!TextUtils.isEmpty(extraInfo)) {
				aJsonObject.put(ATTR_GROUP_EXTRA_INFO, extraInfo);
			}

			// 调用同步接口
			return Utils.getReturnCode(mstpClient.doSyncHttpRequest(HTTP_TYPE_GROUP_DISMISS, aJsonObject.toString()));
		} catch (JSONException ex) {
			JniLog.error(ex.toString());
			return -2;
		}
	}

	/**
	 * 加入群聊
	 * 
	 * @param groupMstpId 	群id
	 * @param extraInfo 	额外信息
	 * @return 操作结果 
	 * @throws MstpException
	 */

	public int joinGroup(String groupMstpId, String extraInfo) throws MstpException {
		
		try {
			JSONObject aJsonObject = new JSONObject();

			if (TextUtils.isEmpty(groupMstpId))
				return -1;
			else {
				aJsonObject.put(ATTR_GROUP_MSTPID, groupMstpId);
			}

			// The applicant is always this client, so this method can only request membership for
			// itself.
			aJsonObject.put(ATTR_GROUP_APPLICANT, mstpId);
			
			if (!TextUtils.isEmpty(extraInfo)) {
				aJsonObject.put(ATTR_GROUP_EXTRA_INFO, extraInfo);
			}
	
			// 调用同步接口
			return Utils.getReturnCode(mstpClient.doSyncHttpRequest(HTTP_TYPE_GROUP_MEMBER_JOIN, aJsonObject.toString()));
		} catch (JSONException ex) {
			JniLog.error(ex.toString());
			return -2;
		}
	}

	/**
	 * 邀请群成员
	 * 
	 * @param groupMstpId 	群id
	 * @param memberList 	邀请群成员列表
	 * @param extraInfo 	额外信息
	 * @return 结果列表
	 * @throws MstpException
	 */
	public GroupResult inviteMember(String groupMstpId, List<String> memberList, String extraInfo) throws MstpException {
		
		try {
			JSONObject inviteJsonObject = new JSONObject();

			// A null or empty group id, or a null or empty invitee list, returns null and sends
			// nothing.
			if (TextUtils.isEmpty(groupMstpId)) {
				return null;
			} else {
				inviteJsonObject.put(ATTR_GROUP_MSTPID, groupMstpId);
			}

			if ((memberList != null) && (memberList.size() != 0)) {
				JSONArray jsonArray = new JSONArray();
				for (int i=0; i<memberList.size(); i++){
					jsonArray.put(memberList.get(i));
				}
				inviteJsonObject.put(ATTR_GROUP_INVITEE_LIST, jsonArray);
			} else {
				return null;
			}
			
			inviteJsonObject.put(ATTR_GROUP_INVITER, mstpId);
			// The invite mode is always sent as ALLOW, whatever the group's own setting is.
			inviteJsonObject.put(ATTR_GROUP_INVITE_MODE, InviteMode.ALLOW.value());
			
			if (!TextUtils.isEmpty(extraInfo)) {
				inviteJsonObject.put(ATTR_GROUP_EXTRA_INFO, extraInfo);
			}

			// 调用同步接口
			String dataStr = Utils.getReturnData(mstpClient.doSyncHttpRequest(HTTP_TYPE_GROUP_MEMBER_INVITE, inviteJsonObject.toString()));

			if (!TextUtils.isEmpty(dataStr)) {
				JniLog.error("inviteMember dataStr = " + dataStr);
			} else {
				// 结果为空，则返回null
				return null;	
			}
			
			// The result carries the caller's groupMstpId, not an id parsed from the reply.
			GroupResult aGroupResult = new GroupResult(groupMstpId);
			
			JSONObject resultJsonObject  = new JSONObject(dataStr);
			
			// 解析成功列表
			if (resultJsonObject.has(ATTR_GROUP_SUCCESS_LIST)) {
				String strSuccessList = resultJsonObject.getString(ATTR_GROUP_SUCCESS_LIST);
				
				JSONArray jsonSuccessListArray = new JSONArray(strSuccessList);
				
				List<String> successList = new ArrayList<String>();
				for (int i = 0; i < jsonSuccessListArray.length(); i++) {
					successList.add(jsonSuccessListArray.getString(i));
				}

				// Set even when the array is empty, so callers get an empty list rather than none.
				aGroupResult.setSuccessList(successList);
			}
			
			// 解析失败列表
			if (resultJsonObject.has(ATTR_GROUP_FAILED_LIST)) {
				String strFailedList = resultJsonObject.getString(ATTR_GROUP_FAILED_LIST);
				
				JSONArray jsonFailedListArray = new JSONArray(strFailedList);
				
				List<FailElement> failedList = new ArrayList<FailElement>();
				for (int i = 0; i < jsonFailedListArray.length(); i++) {
					
					JSONObject aFailedObject = jsonFailedListArray.getJSONObject(i);
					
					// Invite failures are keyed by invitee. An entry missing invitee or code makes
					// the whole call return null.
					if (aFailedObject.has(ATTR_GROUP_INVITEE) && aFailedObject.has(ATTR_CODE)) {
						FailElement aFailedMember = new FailElement(aFailedObject.getString(ATTR_GROUP_INVITEE), 
								aFailedObject.getString(ATTR_CODE));
						
						failedList.add(aFailedMember);
					} else {
						return null;
					}
				}
				
				aGroupResult.setFailedList(failedList);
			}
			
			return aGroupResult;

		} catch (JSONException ex) {
			JniLog.error(ex.toString());
			return null;
		}
	}

	/**
	 * 退群
	 * 
	 * @param groupMstpId 	群id
	 * @param extraInfo 	额外信息
	 * @return 返回退群结果
	 * @throws MstpException
	 */
	public int leaveGroup(String groupMstpId, String extraInfo) throws MstpException {
		
		try {
			JSONObject aJsonObject = new JSONObject();

			if (TextUtils.isEmpty(groupMstpId))
				return -1;
			else
				aJsonObject.put(ATTR_GROUP_MSTPID, groupMstpId);

			// The member field is this client's own id, so only the caller itself can leave
			// through this method.
			aJsonObject.put(ATTR_MEMBER, mstpId);
			
			if (!TextUtils.isEmpty(extraInfo)) {
				aJsonObject.put(ATTR_GROUP_EXTRA_INFO, extraInfo);
			}

			// 调用同步接口
			return Utils.getReturnCode(mstpClient.doSyncHttpRequest(HTTP_TYPE_GROUP_MEMBER_LEAVE, aJsonObject.toString()));
		} catch (JSONException ex) {
			JniLog.error(ex.toString());
			return -2;
		}
	}

	/**
	 * 移除群成员
	 * 
	 * @param groupMstpId 	群id
	 * @param membersList 	群成员列表
	 * @param extraInfo 	额外信息
	 * @return 群结果
	 * @throws MstpException
	 */
	public GroupResult removeMember(String groupMstpId, List<String> membersList, String extraInfo) throws MstpException {
	    		
		try {
			JSONObject jsonObject = new JSONObject();

			if (TextUtils.isEmpty(groupMstpId)) {
				return null;
			} else {
				jsonObject.put(ATTR_GROUP_MSTPID, groupMstpId);
			}
			
			// The initiator is this client. The server receives the member list as given, with no
			// duplicate or self check here.
			jsonObject.put(ATTR_GROUP_INITIATOR, mstpId);

			// A null or empty member list returns null without sending a request.
			if ((membersList != null) && (membersList.size() != 0)) {
				JSONArray jsonArray = new JSONArray();
				for (final String member : membersList) {
					jsonArray.put(member);
				}
				jsonObject.put(ATTR_MEMBER_LIST, jsonArray);
			} else {
				return null;
			}

			if (!TextUtils.isEmpty(extraInfo)) {
				jsonObject.put(ATTR_GROUP_EXTRA_INFO, extraInfo);
			}

			// 调用同步接口
			String dataStr = Utils.getReturnData(mstpClient.doSyncHttpRequest(HTTP_TYPE_GROUP_MEMBER_REMOVE, jsonObject.toString()));

			if (!TextUtils.isEmpty(dataStr)) {
				JniLog.info("removeMember dataStr = " + dataStr);
			} else {
				// 结果为空，则返回null
				return null;	
			}
			
			GroupResult groupResult = new GroupResult(groupMstpId);
			
			JSONObject resultJsonObject  = new JSONObject(dataStr);
			
			// 解析成功列表
			if (resultJsonObject.has(ATTR_GROUP_SUCCESS_LIST)) {
				String strSuccessList = resultJsonObject.getString(ATTR_GROUP_SUCCESS_LIST);
				
				JSONArray jsonSuccessListArray = new JSONArray(strSuccessList);
				
				List<String> successList = new ArrayList<String>();
				for (int i = 0; i < jsonSuccessListArray.length(); i++) {
					successList.add(jsonSuccessListArray.getString(i));
				}

				groupResult.setSuccessList(successList);
			}
			
			// 解析失败列表
			if (resultJsonObject.has(ATTR_GROUP_FAILED_LIST)) {
				String strFailedList = resultJsonObject.getString(ATTR_GROUP_FAILED_LIST);
				
				JSONArray jsonFailedListArray = new JSONArray(strFailedList);
				
				List<FailElement> failedList = new ArrayList<FailElement>();
				for (int i = 0; i < jsonFailedListArray.length(); i++) {
					
					JSONObject aFailedObject = jsonFailedListArray.getJSONObject(i);
					
					// An entry missing member or code discards every parsed result and returns
					// null.
					if (aFailedObject.has(ATTR_MEMBER) && aFailedObject.has(ATTR_CODE)) {
						FailElement aFailedMember = new FailElement(aFailedObject.getString(ATTR_MEMBER), 
								aFailedObject.getString(ATTR_CODE));
						
						failedList.add(aFailedMember);
					} else {
						return null;
					}
				}
				
				groupResult.setFailedList(failedList);
			}
			
			return groupResult;

		} catch (JSONException ex) {
			JniLog.error(ex.toString());
			return null;
		}
	}

	/**
	 * 查询群信息
	 * 
	 * @param groupMstpId 群id
	 * @return 群信息，如果没有结果，则返回 null
	 * @throws MstpException
	 */
	public Group queryGroupInfo(String groupMstpId) throws MstpException {
	
		try {
			JSONObject jsonObject = new JSONObject();

			// An empty id returns null before any request.
			if (!TextUtils.isEmpty(groupMstpId)) {
				jsonObject.put(ATTR_GROUP_MSTPID, groupMstpId);
			} else {
				return null;	
			}

			// 调用同步接口
			String dataStr = Utils.getReturnData(mstpClient.doSyncHttpRequest(HTTP_TYPE_GROUP_INFO_QUERY, jsonObject.toString()));

			if (!TextUtils.isEmpty(dataStr)) {
				JniLog.error("queryGroupInfo dataStr = " + dataStr);
			} else {
				// 结果为空，则返回null
				return null;	
			}
			
			Group group = new Group(groupMstpId);
			
			JSONObject resultJsonObject  = new JSONObject(dataStr);
			
			// 群创建者
			if (resultJsonObject.has(ATTR_GROUP_CREATOR)) {
				String creator = resultJsonObject.getString(ATTR_GROUP_CREATOR);

				group.setCreator(creator);
			} else {
				return null;
			}
			
			// 群名称
			if (resultJsonObject.has(ATTR_GROUP_NAME)) {
				String name = resultJsonObject.getString(ATTR_GROUP_NAME);

				group.setGroupName(name);
			} else {
				return null;
			}

			// 群描述
			if (resultJsonObject.has(ATTR_GROUP_DESC)) {
				String desc = resultJsonObject.getString(ATTR_GROUP_DESC);
				group.setGroupDesc(desc);
			}
			
			// 保存群类型
			if (resultJsonObject.has(ATTR_GROUP_TYPE)) {
				// The type, auth mode and invite mode are read as ints and mapped through each
				// enum's valueOf. A missing key leaves that field unset on the Group.
				int type = resultJsonObject.getInt(ATTR_GROUP_TYPE);
				GroupType groupType = GroupType.valueOf(type);
				group.setGroupType(groupType);
				
			}

			// 保存入群模式
			if (resultJsonObject.has(ATTR_GROUP_AUTH_MODE)) {
				int mode = resultJsonObject.getInt(ATTR_GROUP_AUTH_MODE);
				AuthMode authMode = AuthMode.valueOf(mode);
				group.setAuthMode(authMode);
			}

			// 保存邀请模式
			if (resultJsonObject.has(ATTR_GROUP_INVITE_MODE)) {
				int mode = resultJsonObject.getInt(ATTR_GROUP_INVITE_MODE);
				InviteMode inviteMode = InviteMode.valueOf(mode);
				group.setInviteMode(inviteMode);
			}
			
			return group;

		} catch (JSONException ex) {
			JniLog.error(ex.toString());
		}
		
		return null;
	}

	/**
	 * 查询群成员
	 * 
	 * @param groupMstpId 群id
	 * @param version 版本号, 为空,则返回完整群成员列表
	 * @return 群成员列表
	 * @throws MstpException
	 */
	public List<GroupMember> queryGroupMember(String groupMstpId, String version) throws MstpException {
		
		List<GroupMember> aList = null;
		
		// The list is created only for a non-empty id. A null or empty id returns null without a
		// request.
		if (!TextUtils.isEmpty(groupMstpId)) {
			aList = new ArrayList<GroupMember>();
		} else {
			return aList;	
		}
		
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(ATTR_GROUP_MSTPID, groupMstpId);

			boolean versionUpdate = false;

			// A non-empty version changes the reply format this method expects. With a version,
			// the data is an object whose memberList holds plain id strings. Without one, it is a
			// top-level array of objects, each with member, role and nickName.
			if (!TextUtils.isEmpty(version)) {
				versionUpdate = true;
				jsonObject.put(ATTR_VERSION, version);
			}

			// 调用同步接口
			String returnStr = mstpClient.doSyncHttpRequest(HTTP_TYPE_GROUP_MEMBER_QUERY, jsonObject.toString());
			String dataStr = Utils.getReturnData(returnStr);
			// The return code is only logged. The result depends entirely on the data text.
			int retCode = Utils.getReturnCode(returnStr);

			if (!TextUtils.isEmpty(dataStr)) {
				JniLog.info("queryGroupMember dataStr= " + dataStr + " retCode " + retCode);
			} else {
				// 结果为空，则返回null
				return null;	
			}
			
			// 根据version解析成员列表
			if (versionUpdate) {
				
				JSONObject resultJsonObject = new JSONObject(dataStr);
				
				if (resultJsonObject.has(ATTR_MEMBER_LIST)) {
					// Here getJSONArray needs a real array. A string holding array text throws,
					// unlike the reparsing used in other methods.
					JSONArray aJsonArray = resultJsonObject.getJSONArray(ATTR_MEMBER_LIST);
					for (int i = 0; i < aJsonArray.length(); i++) {
					    String member = aJsonArray.getString(i);
					    
					    // Empty ids are skipped with a warning rather than failing the call.
					    // Members on this path carry no role or nickname.
					    if (TextUtils.isEmpty(member)) {
							JniLog.warn("memberMstpId null or empty");
					    }  else {
					    	GroupMember m = new GroupMember(groupMstpId, member);
					    	aList.add(m);
					    }
					}
				}
				
			} else {
				
				JSONArray  jsonArray = new JSONArray(dataStr);

				for (int i=0; i<jsonArray.length(); i++){
					String member = null;
					JSONObject aJsonObject;
					aJsonObject = jsonArray.getJSONObject(i);
					
					if (aJsonObject.has(ATTR_MEMBER)) {
						member = aJsonObject.getString(ATTR_MEMBER);
					}
					
					// Entries without a member key leave member null and are skipped the same way.
					if (TextUtils.isEmpty(member)) {
						JniLog.warn("memberMstpId null or empty");
					} else {
						GroupMember m = new GroupMember(groupMstpId, member);

						if (aJsonObject.has(ATTR_ROLE)) {
							int roleInt = aJsonObject.getInt(ATTR_ROLE);
							m.setRole(GroupMemberRole.valueOf(roleInt));
						}
						
						if (aJsonObject.has(ATTR_NICK_NAME)) {
							m.setNickName(aJsonObject.getString(ATTR_NICK_NAME));
						}
						
						aList.add(m);
					}
				}
			}

		} catch (JSONException ex) {
			JniLog.error(ex.toString());
		}
		
		// An empty result becomes null, so a group with no parsable members looks the same as a
		// failed query.
		if (aList.isEmpty()) {
			return null;
		}
		
		return aList;
	}

	/**
	 * 获取已加入的群组列表
	 * 
	 * @return 已加入群组列表
	 * @throws MstpException
	 */
	public List<String> queryJoinedGroups() throws MstpException {
        	
		try {
			JSONObject jsonObject = new JSONObject();
			// Queries the groups of this client's own id only.
			jsonObject.put(ATTR_MSTPID, mstpId);
			
			// 调用同步接口
			String dataStr = Utils.getReturnData(mstpClient.doSyncHttpRequest(HTTP_TYPE_GROUP_JOINED_GROUPS_QUERY, jsonObject.toString()));

			if (!TextUtils.isEmpty(dataStr)) {
				JniLog.info("queryJoinedGroups dataStr= " + dataStr);
			} else {
				// Empty reply data gives null. A reply with no groupIdList key gives an empty list
				// instead.
				return null;	
			}
			
			List<String> groupList = new ArrayList<String>();
			
			JSONObject resultJsonObject = new JSONObject(dataStr);
			
			if (resultJsonObject.has(ATTR_GROUP_LIST)) {
				// The list is reparsed from its string form, so both a real array and array text
				// are accepted.
				JSONArray aJsonArray = new JSONArray(resultJsonObject.getString(ATTR_GROUP_LIST));
	
				for (int i = 0; i < aJsonArray.length(); i++) {
					String group = aJsonArray.getString(i);
					
					groupList.add(group);
				}
			}
			
			return groupList;
		} catch (JSONException ex) {
			JniLog.error(ex.toString());
			return null;
		}
	}

	/**
	 * 设置群信息
	 * 
	 * @param groupMstpId 	群id
	 * @param groupName 	群名称
	 * @param groupDesc 	群描述
	 * @param authMode 		进群模式
	 * @param inviteMode	邀请进群模式
	 * @return 执行结果
	 * @throws MstpException
	 */
	public int setGroupInfo(String groupMstpId, String groupName, String groupDesc, AuthMode authMode, InviteMode inviteMode) throws MstpException {
		
		try {
			JSONObject aJsonObject = new JSONObject();

			// Returns -1 for an empty id, before any request.
			if (TextUtils.isEmpty(groupMstpId)) {
				return -1; 
			} else {
				aJsonObject.put(ATTR_GROUP_MSTPID, groupMstpId);
			}
			
			aJsonObject.put(ATTR_GROUP_INITIATOR, mstpId);
			
			// Only non-empty values are sent, so a name or description cannot be cleared by
			// passing an empty string.
			if (!TextUtils.isEmpty(groupName)) {
				aJsonObject.put(ATTR_GROUP_NAME, groupName);
			}
			
			if (!TextUtils.isEmpty(groupDesc)) {
				aJsonObject.put(ATTR_GROUP_DESC, groupDesc);
			}
			
			if (authMode != null) {
				aJsonObject.put(ATTR_GROUP_AUTH_MODE, authMode.value());
			}

			// 邀请模式
			if (inviteMode != null) {
				aJsonObject.put(ATTR_GROUP_INVITE_MODE, inviteMode.value());
			}

			// 调用同步接口
			return Utils.getReturnCode(mstpClient.doSyncHttpRequest(HTTP_TYPE_GROUP_INFO_SET, aJsonObject.toString()));
		} catch (JSONException ex) {
			JniLog.error(ex.toString());
			return -2;
		}
	}

	/**
	 * 设置群管理员
	 * 
	 * @param groupId 	群id
	 * @param addAdminList 	增加admin列表
	 * @param delAdminList 	删除admin列表
	 * @return 执行结果
	 * @throws MstpException
	 */
	public GroupResult setGroupAdministrator(String groupId, List<String> addAdminList, List<String> delAdminList) throws MstpException {
		
		try {
			JSONObject aJsonObject = new JSONObject();

			if (TextUtils.isEmpty(groupId)) {
				return null;
			} else {
				aJsonObject.put(ATTR_GROUP_MSTPID, groupId);
			}
			
			aJsonObject.put(ATTR_GROUP_INITIATOR, mstpId);
			
			// Both lists are optional. If both are null or empty, the request is still sent with
			// only the group id and initiator.
			if ((addAdminList != null) && (addAdminList.size() > 0))
			{
				JSONArray addArray = new JSONArray();
				for (String addAdmin : addAdminList) {
					addArray.put(addAdmin);
				}
				
				aJsonObject.put(ATTR_GROUP_ADD_ADMIN_LIST, addArray);
			}
			
			if ((delAdminList != null) && (delAdminList.size() > 0))
			{
				JSONArray delArray = new JSONArray();
				for (String delAdmin : delAdminList) {
					delArray.put(delAdmin);
				}
				
				aJsonObject.put(ATTR_GROUP_DEL_ADMIN_LIST, delArray);
			}

			// 调用同步接口
			String dataStr = Utils.getReturnData(mstpClient.doSyncHttpRequest(HTTP_TYPE_GROUP_ADMIN_SET, aJsonObject.toString()));

			if (!TextUtils.isEmpty(dataStr)) {
				JniLog.info("setGroupAdministrator dataStr= " + dataStr);
			} else {
				// 结果为空，则返回null
				return null;	
			}
			
			GroupResult aGroupResult = new GroupResult(groupId);
			
			JSONObject resultJsonObject  = new JSONObject(dataStr);
			
			// 解析成功列表
			if (resultJsonObject.has(ATTR_GROUP_SUCCESS_LIST)) {
				String strSuccessList = resultJsonObject.getString(ATTR_GROUP_SUCCESS_LIST);
				
				JSONArray jsonSuccessListArray = new JSONArray(strSuccessList);
				
				List<String> successList = new ArrayList<String>();
				for (int i = 0; i < jsonSuccessListArray.length(); i++) {
					successList.add(jsonSuccessListArray.getString(i));
				}

				aGroupResult.setSuccessList(successList);
			}
			
			// 解析失败列表
			if (resultJsonObject.has(ATTR_GROUP_FAILED_LIST)) {
				String strFailedList = resultJsonObject.getString(ATTR_GROUP_FAILED_LIST);
				
				JSONArray jsonFailedListArray = new JSONArray(strFailedList);
				
				List<FailElement> failedList = new ArrayList<FailElement>();
				for (int i = 0; i < jsonFailedListArray.length(); i++) {
					
					JSONObject aFailedObject = jsonFailedListArray.getJSONObject(i);
					
					// Failures here are keyed by admin. One incomplete entry makes the whole call
					// return null.
					if (aFailedObject.has(ATTR_GROUP_ADMIN) && aFailedObject.has(ATTR_CODE)) {
						FailElement aFailedMember = new FailElement(aFailedObject.getString(ATTR_GROUP_ADMIN), 
								aFailedObject.getString(ATTR_CODE));
						
						failedList.add(aFailedMember);
					} else {
						return null;
					}
				}
				
				aGroupResult.setFailedList(failedList);
			}
			
			return aGroupResult;

		} catch (JSONException ex) {
			JniLog.error(ex.toString());
			return null;
		}
	}

	/**
	 * 增加管理员
	 * 
	 * @param groupMstpId 	群id
	 * @param adminMstpId 	增加管理员Mstp账号
	 * @return 执行结果
	 * @throws MstpException
	 */
	public int addAdministrator(String groupMstpId, String adminMstpId) throws MstpException {
		// Wraps the single id in a one-element add list and reuses setGroupAdministrator.
		List<String> addAdminList = new ArrayList<String>();
		addAdminList.add(adminMstpId);
		
		GroupResult groupResult = setGroupAdministrator(groupMstpId, addAdminList, null);
		
		// Returns 0 when at least one success entry comes back. A null result, a missing list or
		// an empty list gives -1, and the failed list and server codes are not passed on.
		if ((groupResult != null) && (groupResult.getSuccessList() != null) && (groupResult.getSuccessList().size() > 0))
		{
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * 删除管理员
	 * 
	 * @param groupMstpId 	群id
	 * @param adminMstpId 	删除管理员Mstp账号
	 * @return 执行结果
	 * @throws MstpException
	 */
	public int deleteAdministrator(String groupMstpId,  String adminMstpId) throws MstpException {
		List<String> delAdminList = new ArrayList<String>();
		delAdminList.add(adminMstpId);
		
		// Uses the same success rule as addAdministrator, but sends the id in the delete list.
		GroupResult groupResult = setGroupAdministrator(groupMstpId, null, delAdminList);
		
		if ((groupResult != null) && (groupResult.getSuccessList() != null) && (groupResult.getSuccessList().size() > 0))
		{
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * 设置群成员昵称
	 * 
	 * @param groupId 		群id
	 * @param memberMstpId 	群成员Mstp账号
	 * @param nickName 		群成员昵称
	 * @return 执行群结果
	 * @throws MstpException
	 */
	public int setMemberNickname(String groupId, String memberMstpId,  String nickName) throws MstpException {
	
		try {
			JSONObject jsonObject = new JSONObject();

			if (TextUtils.isEmpty(groupId)) {
				return -1;
			} else {
				jsonObject.put(ATTR_GROUP_MSTPID, groupId);
			}
			
			jsonObject.put(ATTR_GROUP_INITIATOR, mstpId);
			
			// An empty memberMstpId leaves out target, but the request is still sent.
			if (!TextUtils.isEmpty(memberMstpId)) {
				jsonObject.put(ATTR_GROUP_TARGET, memberMstpId);
			}
			
			// The nickname is required. An empty one returns -1 and sends nothing, after the other
			// fields have already been filled.
			if (!TextUtils.isEmpty(nickName)) {
				jsonObject.put(ATTR_NICK_NAME, nickName);
			} else {
				return -1;
			}

			// 调用同步接口
			return Utils.getReturnCode(mstpClient.doSyncHttpRequest(HTTP_TYPE_GROUP_MEMBER_INFO_SET, jsonObject.toString()));

		} catch (JSONException ex) {
			JniLog.error(ex.toString());
			return -2;
		}
	}

	/**
	 * 应答群邀请
	 * 
	 * @param groupMstpId 	群id
	 * @param acceptMode 	是否同意
	 * @param extraInfo 	额外信息
	 * @return 执行结果
	 * @throws MstpException
	 */
	public int ackInvited(String groupMstpId, boolean acceptMode, String extraInfo) throws MstpException {
		
		try {
			JSONObject jsonObject = new JSONObject();

			if (TextUtils.isEmpty(groupMstpId)) {
				return -1;
			} else {
				jsonObject.put(ATTR_GROUP_MSTPID, groupMstpId);
			}
			
			// The invitee is always this client's own id.
			jsonObject.put(ATTR_GROUP_INVITEE, mstpId);
			
			// The boolean becomes ackCode: true sends 0 and false sends 1.
			if (acceptMode) {
				jsonObject.put(ATTR_GROUP_ACK_CODE, 0);
			} else {
				jsonObject.put(ATTR_GROUP_ACK_CODE, 1);
			}
			
			if (!TextUtils.isEmpty(extraInfo)) {
				jsonObject.put(ATTR_GROUP_EXTRA_INFO, extraInfo);
			}

			// 调用同步接口
			return Utils.getReturnCode(mstpClient.doSyncHttpRequest(HTTP_TYPE_GROUP_INVITE_ACK, jsonObject.toString()));
		} catch (JSONException ex) {
			JniLog.error(ex.toString());
			return -2;
		}
	}

	/**
	 * 应答进群申请
	 * 
	 * @param groupId 				群id
	 * @param applicantMstpId 		申请人Mstp账号
	 * @param acceptMode 			是否同意
	 * @param extraInfo 			额外信息
	 * @return 执行结果
	 * @throws MstpException
	 */
	public int ackJoinRequest(String groupId, String applicantMstpId, boolean acceptMode, String extraInfo) throws MstpException {
		
		try {
			JSONObject jsonObject = new JSONObject();

			if (TextUtils.isEmpty(groupId)) {
				return -1;
			} else {
				jsonObject.put(ATTR_GROUP_MSTPID, groupId);
			}
			
			// The responding admin is this client's own id.
			jsonObject.put(ATTR_GROUP_ADMIN, mstpId);
			
			// An empty applicant id returns -1 with no request.
			if (!TextUtils.isEmpty(applicantMstpId)) {
				jsonObject.put(ATTR_GROUP_APPLICANT, applicantMstpId);
			} else {
				return -1;
			}
			
			// Uses the same mapping as ackInvited: accepting sends 0 and refusing sends 1.
			if (acceptMode) {
				jsonObject.put(ATTR_GROUP_ACK_CODE, 0);
			} else {
				jsonObject.put(ATTR_GROUP_ACK_CODE, 1);
			}
			
			if (!TextUtils.isEmpty(extraInfo)) {
				jsonObject.put(ATTR_GROUP_EXTRA_INFO, extraInfo);
			}

			// 调用同步接口
			return Utils.getReturnCode(mstpClient.doSyncHttpRequest(HTTP_TYPE_GROUP_JOIN_ACK, jsonObject.toString()));
		} catch (JSONException ex) {
			JniLog.error(ex.toString());
			return -2;
		}
	}
}
