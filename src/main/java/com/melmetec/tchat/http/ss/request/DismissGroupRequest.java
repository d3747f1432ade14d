/*
 * Carries one dismiss-group call: the group id set at construction is added to the body under
 * groupId, and the reply is read as a DismissGroupResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.DismissGroupResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dismisses a group (by its owner).
 */
public class DismissGroupRequest extends BaseVolleyRequest {
	private int groupId;

	public DismissGroupRequest(int groupId, VolleyResponseContent responseContent) {
		super(responseContent);
		this.groupId = groupId;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			// The body is the caller's object, changed in place and returned, so any keys put
			// there before this call stay alongside groupId.
			param.put("groupId", groupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/group/dismissGroup");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, DismissGroupResponse.class);
	}
}
