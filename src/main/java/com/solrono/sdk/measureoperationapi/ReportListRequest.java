/*
 * Paged request for the reports of a third-party user, parsed into MemberReportByDateListResult.
 * Its six added parameters name the user, the calling platform and package, the service key and
 * the page wanted.
 */
package com.solrono.sdk.measureoperationapi;

import com.solrono.sdk.bean.MemberReportByDateListResult;
import com.solrono.sdk.module.http.GsonRequest;
import com.solrono.sdk.module.http.IDataCallback;

import java.util.Map;

/**
 * 按第三方用户获取报告列表的请求
 */
class ReportListRequest extends GsonRequest<MemberReportByDateListResult> {
	private final String thirdUserId;
	private final String platform;
	private final String pkgName;
	private final String serviceKey;
	private final int pageIndex;
	private final int pageSize;
	final PhyExamManager manager;

	ReportListRequest(PhyExamManager manager, int method, String url, Class<MemberReportByDateListResult> clazz, IDataCallback<MemberReportByDateListResult> callback, String thirdUserId, String platform, String pkgName, String serviceKey, int pageIndex, int pageSize) {
		super(method, url, clazz, callback);
		this.manager = manager;
		this.thirdUserId = thirdUserId;
		this.platform = platform;
		this.pkgName = pkgName;
		this.serviceKey = serviceKey;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	protected Map<String, String> getParams() {
		// Entries go onto the parent's map, so keys of the same name from GsonRequest are
		// replaced.
		Map<String, String> params = super.getParams();
		params.put("thirdUserId", thirdUserId);
		params.put("platform", platform);
		params.put("pkgName", pkgName);
		params.put("serviceKey", serviceKey);
		// Page values are sent as decimal text, e.g. pageIndex 2 and pageSize 20 become "2" and
		// "20"; no bound is applied to either here.
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		return params;
	}
}
