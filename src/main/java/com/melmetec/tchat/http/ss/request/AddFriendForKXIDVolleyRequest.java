/*
 * Builds a friend request by Yunkang ID on top of BaseVolleyRequest. The constructor stores the
 * three values, and getExtraParam adds them to the base parameters. getURL points at the
 * addFriendByKxID path on the root host, and parseResponse reads the reply as an
 * AddFriendForKXIDResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.AddFriendForKXIDResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks a user (by Yunkang ID) to become a friend; way tells how they were found, context is the note sent with it.
 */
public class AddFriendForKXIDVolleyRequest extends BaseVolleyRequest {
	private String kxID;
	private int way;
	private String context;

	public AddFriendForKXIDVolleyRequest(String kxID, int way, String context, VolleyResponseContent responseContent) {
		super(responseContent);
		this.kxID = kxID;
		this.way = way;
		this.context = context;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		// A JSONException is only printed. The same param object comes back, holding whatever keys
		// were put before the failure.
		try {
			param.put("kxID", kxID);
			// way goes out as a JSON number, kxID and context as strings.
			param.put("way", way);
			param.put("context", context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/memfriend/addFriendByKxID");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, AddFriendForKXIDResponse.class);
	}
}
