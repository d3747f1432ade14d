/*
 * Carries one SMS-invite call: the sender's nickname and phone and the invited phones become three
 * keys of the JSON body, and the reply is read as a bare BaseResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to invite phone contacts by SMS: the sender's nickname and phone and the invited phones, comma separated.
 */
public class InviteContactFriendRequest extends BaseVolleyRequest {

	private String nickName;
	private String phone;
	private String phones;

	public InviteContactFriendRequest(String nickName, String phone, String phones, VolleyResponseContent responseContent) {
		super(responseContent);
		this.nickName = nickName;
		this.phone = phone;
		this.phones = phones;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			param.put("nickName", nickName);
			param.put("phone", phone);
			// The list goes as one string as given, so "a,b,c" is a single value and no number is
			// split or checked here; a null leaves the key out.
			param.put("phones", phones);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/memfriend/inviteContactFriend");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, BaseResponse.class);
	}
}
