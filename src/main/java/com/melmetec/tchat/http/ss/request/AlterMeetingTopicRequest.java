/*
 * Renames a conference: the conference id and new topic are added to the base login body and
 * posted to the topic-change endpoint, and the reply is read as a BaseResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterMeetingTopicRequest extends BaseVolleyRequest {
	private String confid;
	private String topic;

	public AlterMeetingTopicRequest(String confid, String topic, VolleyResponseContent volleyResponseContent) {
		super(volleyResponseContent);
		this.confid = confid;
		this.topic = topic;
	}

	@Override
	public JSONObject getExtraParam(JSONObject jsonObject) {
		try {
			// Both keys go into the object the base class already filled with userId and lgParam;
			// a null topic makes JSONObject remove the key rather than send a null value.
			jsonObject.put("confid", confid);
			jsonObject.put("topic", topic);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL(SsHttpManagerConstants.ALTER_MEETING_TOPIC);
	}

	@Override
	public BaseResponse parseResponse(String response) {
		return (BaseResponse) WiJsonTools.json2BeanObject(response, BaseResponse.class);
	}

}
