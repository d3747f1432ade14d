/*
 * Builds the body for a log upload: eight string fields go into a JSON object, which is posted to
 * the address in TCXY_LOG_SERVER_URL, and the reply is read as a plain BaseResponse. Of the
 * requests here, only this one also overrides getJSONObjectParams, so getExtraParam is given a new
 * empty object to fill.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报日志到日志服务器
 */
public class UploadXYLogRequest extends BaseVolleyRequest {

	private String custId;
	private String startTime;
	private String endTime;
	private String event;
	private String platform;
	private String reportId;
	private String ip;
	private String content;
	
	public UploadXYLogRequest(
			String custId,
			String startTime,
			String endTime,
			String event,
			String platform,
			String reportId,
			String ip,
			String content,
			VolleyResponseContent responseContent) {
		super(responseContent);
		this.custId = custId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.event = event;
		this.platform = platform;
		this.reportId = reportId;
		this.ip = ip;
		this.content = content;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			// A put that throws skips every key after it, so the object goes out partly filled.
			// Null strings are left out as keys by org.json.
			param.put("custId", custId);
			param.put("startTime", startTime);
			param.put("endTime", endTime);
			param.put("event", event);
			param.put("platform", platform);
			param.put("reportId", reportId);
			param.put("ip", ip);
			param.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}
	
	/**
	 * Sent without the login: only the log's own fields.
	 */
	@Override
	public JSONObject getJSONObjectParams() {
		return getExtraParam(new JSONObject());
	}

	/**
	 * The log server's own address (TCXY_LOG_SERVER_URL), on the root host when it is a path.
	 */
	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL(SsHttpManagerConstants.TCXY_LOG_SERVER_URL);
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, BaseResponse.class);
	}

}
