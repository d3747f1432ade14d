/*
 * Reports a log entry to the hpmlog reportLog endpoint and reads the reply as a plain
 * BaseResponse. The entry holds a customer id, a report id and a start and end time, all as
 * strings.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上报
 */
public class TCXYReportStatusRequest extends BaseVolleyRequest {

	private String custId;
	private String reportId;
	private String startTime;
	private String endTime;
	
	public TCXYReportStatusRequest(
			String custId,
			String reportId,
			String startTime,
			String endTime,
			VolleyResponseContent responseContent) {
		super(responseContent);
		this.custId = custId;
		this.reportId = reportId;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	@Override
	public JSONObject getExtraParam(JSONObject param) {
		try {
			// The four puts share one try block, so if one throws, the later keys are skipped and
			// the object goes out with only the earlier ones. The times are passed on as text, and
			// no format is checked here.
			param.put("custId", custId);
			param.put("reportId", reportId);
			param.put("startTime", startTime);
			param.put("endTime", endTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String getURL() {
		return SsHttpManagerConstants.getURL("HealthComm/hpmlog/reportLog");
	}

	@Override
	public BaseResponse parseResponse(String resp) {
		return WiJsonTools.json2BeanObject(resp, BaseResponse.class);
	}

}
