/*
 * Sends the chosen contact-list style to the setAddrbookTheme endpoint and reads the reply as a
 * plain BaseResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置联系人列表样式
 */
public class SetContactStyleRequest extends BaseVolleyRequest {

	private int style;
	
	public SetContactStyleRequest(
			int style,
			VolleyResponseContent responseContent) {
		super(responseContent);
		this.style = style;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			// The server reads the style under the key themeflag, not style, and the int is sent
			// unchanged.
			param.put("themeflag", style);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/addressBook/setAddrbookTheme");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		// The reply is parsed into BaseResponse, so the caller sees only the fields that type
		// declares.
		return WiJsonTools.json2BeanObject(resp, BaseResponse.class);
	}

}
