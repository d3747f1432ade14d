/*
 * Request for the details of one report, chosen by reportId and parsed into
 * HealthReportMainResult.
 */
package com.solrono.sdk.measureoperationapi;

import com.solrono.sdk.bean.HealthReportMainResult;
import com.solrono.sdk.module.http.GsonRequest;
import com.solrono.sdk.module.http.IDataCallback;

import java.util.Map;

/**
 * 按报告ID获取报告详情的请求
 */
class ReportRequest extends GsonRequest<HealthReportMainResult> {
	private final String reportId;
	final PhyExamManager manager;

	ReportRequest(PhyExamManager manager, int method, String url, Class<HealthReportMainResult> clazz, IDataCallback<HealthReportMainResult> callback, String reportId) {
		super(method, url, clazz, callback);
		this.manager = manager;
		this.reportId = reportId;
	}

	@Override
	protected Map<String, String> getParams() {
		// reportId is added to the parent's parameter map, replacing any entry of the same name.
		Map<String, String> params = super.getParams();
		params.put("reportId", reportId);
		return params;
	}
}
