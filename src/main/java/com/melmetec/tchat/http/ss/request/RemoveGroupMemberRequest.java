/*
 * Carries one remove-member call: the group id and member id given to the constructor go into the
 * JSON body, and the reply is read as a RemoveGroupMemberResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.RemoveGroupMemberResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Removes a member from a group (by the group owner).
 */
public class RemoveGroupMemberRequest extends BaseVolleyRequest {
	private int groupId;
	private int memberId;

	/**
	 * Both ids are ints in the order group then member, so swapped arguments compile and put the
	 * wrong pair.
	 */
	public RemoveGroupMemberRequest(int groupId, int memberId, VolleyResponseContent responseContent) {
		super(responseContent);
		this.groupId = groupId;
		this.memberId = memberId;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			param.put("groupId", groupId);
			// The key is memberId, singular: one member per call.
			param.put("memberId", memberId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/group/removeMember");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, RemoveGroupMemberResponse.class);
	}
}
