/*
 * Carries one group-creation call: the constructor stores the members and type, getExtraParam
 * copies them into the JSON body it receives, and parseResponse maps the reply onto
 * CreateGroupResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.CreateGroupResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a group of the user logged in and the members (ids joined by commas). The reply carries the new group.
 */
public class CreateGroupRequest extends BaseVolleyRequest {
	private String memberIds;
	private int type;

	public CreateGroupRequest(String memberIds, int type, VolleyResponseContent responseContent) {
		super(responseContent);
		this.memberIds = memberIds;
		this.type = type;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			// The ids go as one comma-joined string, unchanged; a null string leaves the memberIds
			// key out, since org.json drops a key put with null.
			param.put("memberIds", memberIds);
			param.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/group/createGroup");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, CreateGroupResponse.class);
	}
}
