/*
 * Sends a conference id to the rejoin-meeting endpoint, added to the shared userId and lgParam
 * body built by the base class, and reads the reply as a plain BaseResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入已结束会议请求
 */
public class AddAgainMeetingRequest extends BaseVolleyRequest {

	private String confid;

	public AddAgainMeetingRequest(String confid, VolleyResponseContent volleyResponseContent) {
		super(volleyResponseContent);
		this.confid = confid;
	}

	@Override
	public JSONObject getExtraParam(JSONObject jsonObject) {
		try {
			// A JSONException here is only printed, so the request still goes out with whatever
			// keys were already set.
			jsonObject.put("confid", confid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL(SsHttpManagerConstants.ADD_AGAIN_MEETING);
	}

	@Override
	public BaseResponse parseResponse(String response) {
		return (BaseResponse) WiJsonTools.json2BeanObject(response, BaseResponse.class);
	}

}
