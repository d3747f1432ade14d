/*
 * Renames a group. groupId and groupName are added to the base parameters and posted to the
 * changeGroupName path on the root host. The reply is parsed as a RemoveGroupMemberResponse, not
 * as a response class of its own.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.RemoveGroupMemberResponse;

import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renames a group.
 */
public class ChangeGroupNameRequest extends BaseVolleyRequest {
	private int groupId;
	private String groupName;

	public ChangeGroupNameRequest(int groupId, String groupName, VolleyResponseContent responseContent) {
		super(responseContent);
		this.groupId = groupId;
		this.groupName = groupName;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			// groupId goes out as a JSON number and groupName as a string. A null groupName
			// removes the key rather than sending null, as JSONObject.put does with null values.
			param.put("groupId", groupId);
			param.put("groupName", groupName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/group/changeGroupName");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		// GroupNameModifyResponseListener reads the reply as a RemoveGroupMemberResponse
		return WiJsonTools.json2BeanObject(resp, RemoveGroupMemberResponse.class);
	}
}
