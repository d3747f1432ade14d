/*
 * Carries one user search: the search text given to the constructor becomes the key field of the
 * JSON body, and the reply is read as a SearchFriendResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.SearchFriendResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches users by account, phone or nickname.
 */
public class SearchFriendRequest extends BaseVolleyRequest {

	private String key;

	public SearchFriendRequest(String key, VolleyResponseContent responseContent) {
		super(responseContent);
		this.key = key;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			// The text is put unchanged, so whether it matches an account, a phone or a nickname
			// is decided by the server; a null leaves the key out.
			param.put("key", key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/memfriend/searchFriend");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, SearchFriendResponse.class);
	}
}
