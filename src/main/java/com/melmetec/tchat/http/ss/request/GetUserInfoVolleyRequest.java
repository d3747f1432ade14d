package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.GetUserInfoResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a user's profile: by numeric user id (type 1) or by Yunkang ID, kxID (type 2). The reply
 * is parsed as a GetUserInfoResponse.
 */
public class GetUserInfoVolleyRequest extends BaseVolleyRequest {

	private int type;
	private String id;

	public GetUserInfoVolleyRequest(int type, String id, VolleyResponseContent responseContent) {
		super(responseContent);
		this.type = type;
		this.id = id;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			param.put("type", type);
			param.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/memacct/getUserInfo");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, GetUserInfoResponse.class);
	}
}
