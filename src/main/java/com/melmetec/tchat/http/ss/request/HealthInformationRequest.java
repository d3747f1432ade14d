/*
 * Fetches health information items for one section, posting the section key with the login fields
 * and binding the reply to HealthInformationResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.HealthInformationResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthInformationRequest extends BaseVolleyRequest {
	private String section;

	public HealthInformationRequest(String section, VolleyResponseContent volleyResponseContent) {
		super(volleyResponseContent);
		this.section = section;
	}

	@Override
	public JSONObject getExtraParam(JSONObject jsonObject) {
		try {
			// A null section removes the key instead of sending null, and without a stored login
			// this key is not sent at all.
			jsonObject.put("section", section);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL(SsHttpManagerConstants.LIST_INFO_BY_SECTIONS);
	}

	@Override
	public HealthInformationResponse parseResponse(String response) {
		return (HealthInformationResponse) WiJsonTools.json2BeanObject(response, HealthInformationResponse.class);
	}

}
