/*
 * Accepts a friend request: friendId is added to the base parameters and posted to the
 * agreeAddFriend path on the root host. The reply is parsed as a plain BaseResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;

import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accepts the friend request of a user.
 */
public class AgreeAddFriendRequest extends BaseVolleyRequest {
	private String friendId;

	public AgreeAddFriendRequest(String friendId, VolleyResponseContent responseContent) {
		super(responseContent);
		this.friendId = friendId;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			// friendId goes out as a JSON string here; CheckIsFriendVolleyRequest sends its
			// friendId as a number.
			param.put("friendId", friendId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/memfriend/agreeAddFriend");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, BaseResponse.class);
	}
}
