/*
 * Asks whether a user is a friend. friendId is added to the base parameters and posted to the
 * isFriend path on the root host; the reply is parsed as an IsFiendResPones.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.IsFiendResPones;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks whether the user is a friend of the one logged in.
 */
public class CheckIsFriendVolleyRequest extends BaseVolleyRequest {
	private int friendId;

	public CheckIsFriendVolleyRequest(int friendId, VolleyResponseContent responseContent) {
		super(responseContent);
		this.friendId = friendId;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			// friendId goes out as a JSON number, unlike the string friendId of
			// AgreeAddFriendRequest.
			param.put("friendId", friendId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/memfriend/isFriend");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, IsFiendResPones.class);
	}
}
