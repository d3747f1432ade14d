/*
 * Schedules a conference for a group: the group id, start time, member list and topic are posted
 * with the login fields to a fixed timer-conference path, and the reply is bound to
 * AppointCallResponse so callers can reach its extra fields.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.AppointCallResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建预约会议请求
 */
public class AppointCallCreateRequest extends BaseVolleyRequest {
	private int group_id;
	private String topic;
	private String confMembers;
	private String confTime;

	public AppointCallCreateRequest(int group_id, String confTime, String confMembers, String topic,
			VolleyResponseContent volleyResponseContent) {
		super(volleyResponseContent);
		this.group_id = group_id;
		this.confTime = confTime;
		this.confMembers = confMembers;
		this.topic = topic;
	}

	@Override
	public JSONObject getExtraParam(JSONObject jsonObject) {
		try {
			// group_id is an int, so it goes out as a JSON number, while the other three values
			// are sent as strings exactly as passed in.
			jsonObject.put("group_id", group_id);
			jsonObject.put("confTime", confTime);
			jsonObject.put("confMembers", confMembers);
			jsonObject.put("topic", topic);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/conf/timerConf");
	}

	@Override
	public AppointCallResponse parseResponse(String response) {
		return (AppointCallResponse) WiJsonTools.json2BeanObject(response, AppointCallResponse.class);
	}

}
