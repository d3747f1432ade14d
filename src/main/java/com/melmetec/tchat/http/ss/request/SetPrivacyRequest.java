/*
 * Sends an integer flag to the memfriend setAutoAddFlg endpoint and reads the reply as a plain
 * BaseResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPrivacyRequest extends BaseVolleyRequest {

	private int flag;
	
	public SetPrivacyRequest(
			int flag,
			VolleyResponseContent responseContent) {
		super(responseContent);
		this.flag = flag;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			// The key, flag, is the same one SetCallSetRequest uses, so only the endpoint in
			// getURL tells the two requests apart.
			param.put("flag", flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/memfriend/setAutoAddFlg");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, BaseResponse.class);
	}

}
