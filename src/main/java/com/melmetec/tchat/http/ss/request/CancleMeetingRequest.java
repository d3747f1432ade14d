/*
 * Cancels a meeting by its confid. That value is added to the base parameters and posted to the
 * cancelConf path on the root host; the reply is parsed as a plain BaseResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cancels a booked call or meeting that the signed-in user created.
 */
public class CancleMeetingRequest extends BaseVolleyRequest {

	private String confid;

	public CancleMeetingRequest(String confid, VolleyResponseContent responseContent) {
		super(responseContent);
		this.confid = confid;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			// A JSONException is only printed, and the param object is returned either way.
			param.put("confid", confid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/conf/cancelConf");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, BaseResponse.class);
	}
}
