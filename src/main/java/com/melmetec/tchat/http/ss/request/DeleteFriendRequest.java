/*
 * Carries one unfriend call: the friend id is stored at construction and added to the JSON body by
 * getExtraParam, and the reply is read as a plain BaseResponse with only a code and a message.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;

import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Removes a friend of the user logged in.
 */
public class DeleteFriendRequest extends BaseVolleyRequest {
	private long friendId;

	public DeleteFriendRequest(long friendId, VolleyResponseContent responseContent) {
		super(responseContent);
		this.friendId = friendId;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			param.put("friendId", friendId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/memfriend/deleteFriend");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		// No reply data is expected, so operateSuccess on the result is the whole answer.
		return WiJsonTools.json2BeanObject(resp, BaseResponse.class);
	}
}
