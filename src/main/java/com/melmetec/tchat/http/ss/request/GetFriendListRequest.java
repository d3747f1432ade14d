/*
 * Carries one friend-list fetch: it has no fields of its own, so getExtraParam returns the body it
 * receives untouched, and the reply is read as a GetFriendListResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.GetFriendListResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONObject;

/**
 * Fetches the friends of the user logged in. The reply is a GetFriendListResponse.
 */
public class GetFriendListRequest extends BaseVolleyRequest {

	public GetFriendListRequest(VolleyResponseContent responseContent) {
		super(responseContent);
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		// Nothing is added; whatever the caller already put in the body is all it holds.
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/memfriend/getFriendList");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, GetFriendListResponse.class);
	}
}
