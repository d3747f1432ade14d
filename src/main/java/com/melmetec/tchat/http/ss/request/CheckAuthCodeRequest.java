/*
 * Checks a verification code for a phone number by posting both to the check endpoint and reading
 * the reply as a BaseResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAuthCodeRequest extends BaseVolleyRequest {
	private String phone;
	private String code;

	public CheckAuthCodeRequest(String phone, String code, VolleyResponseContent volleyResponseContent) {
		super(volleyResponseContent);
		this.phone = phone;
		this.code = code;
	}

	@Override
	public JSONObject getJSONObjectParams() {
		JSONObject jsonObject = new JSONObject();
		getExtraParam(jsonObject);
		return jsonObject;
	}

	@Override
	public JSONObject getExtraParam(JSONObject jsonObject) {
		try {
			jsonObject.put("phone", phone);
			jsonObject.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/mobile/checkVercode");
	}

	@Override
	public BaseResponse parseResponse(String response) {
		return (BaseResponse) WiJsonTools.json2BeanObject(response, BaseResponse.class);
	}
}
