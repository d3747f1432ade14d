/*
 * Carries one add-members call: the group id, member list and note given to the constructor go
 * into the JSON body, and the reply is read as an InviteGroupMemberResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.InviteGroupMemberResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds members (ids joined by commas) to a group, with a note for them.
 */
public class InviteGroupMemberRequest extends BaseVolleyRequest {
	private int groupId;
	private String memberIds;
	private String message;

	/**
	 * Unlike the other request classes here, the callback comes first, before groupId, memberIds
	 * and message.
	 */
	public InviteGroupMemberRequest(VolleyResponseContent responseContent, int groupId, String memberIds, String message) {
		super(responseContent);
		this.groupId = groupId;
		this.memberIds = memberIds;
		this.message = message;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			param.put("groupId", groupId);
			param.put("memberIds", memberIds);
			// The note goes under the key msg, not message.
			param.put("msg", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/group/inviteMembers");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, InviteGroupMemberResponse.class);
	}
}
