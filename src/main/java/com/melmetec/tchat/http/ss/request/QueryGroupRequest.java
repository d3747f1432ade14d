/*
 * Carries one group query: the group id and type given to the constructor go into the JSON body,
 * and the reply is read as a QueryGroupResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.QueryGroupResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a group with its members (type 2: details and members). The reply is a QueryGroupResponse.
 */
public class QueryGroupRequest extends BaseVolleyRequest {
	private int groupId;
	private int type;

	public QueryGroupRequest(int groupId, int type, VolleyResponseContent responseContent) {
		super(responseContent);
		this.groupId = groupId;
		this.type = type;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			param.put("groupId", groupId);
			// The type is passed through unchecked, so any int goes into the body; what the reply
			// holds for values other than 2 is not settled here.
			param.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/group/queryGroup");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, QueryGroupResponse.class);
	}
}
