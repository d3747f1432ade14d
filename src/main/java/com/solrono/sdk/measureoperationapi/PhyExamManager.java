/*
 * Turns each SDK operation into a Gson-decoded POST request and hands it to the shared Volley
 * queue from RequestManager; results arrive through the given IDataCallback rather than as return
 * values. fetchUrl targets the fixed geturlUrl. The other four ask Url for an address built from
 * MeasureOperationApi.getUrl(), so they depend on that url having been set first. Every request
 * keeps a reference back to this manager.
 */
package com.solrono.sdk.measureoperationapi;

import android.content.Context;

import com.solrono.sdk.bean.HealthReportMainResult;
import com.solrono.sdk.bean.InitBean;
import com.solrono.sdk.bean.InitUrlBean;
import com.solrono.sdk.bean.MemberReportByDateListResult;
import com.solrono.sdk.module.http.IDataCallback;
import com.solrono.sdk.module.http.RequestManager;

public class PhyExamManager {
	private static PhyExamManager instance;

	private PhyExamManager() {

	}

	public static PhyExamManager getInstance() {
		// Created lazily on the first call and reused after that.
		if (instance == null) {
			instance = new PhyExamManager();
		}
		return instance;
	}

	// 1.初始化并获得Url（请求方式 1 = POST）
	protected void fetchUrl(IDataCallback<InitUrlBean> callback,
			String serviceKey) {

		GetUrlRequest request = new GetUrlRequest(this, 1,
				Url.geturlUrl, InitUrlBean.class, callback, serviceKey);
		// Queuing only schedules the request; the callback fires later, once the response has been
		// parsed into InitUrlBean.
		RequestManager.getRequestQueue().add(request);
	}

	// 2.检测serviceKey
	protected void checkServiceKey(IDataCallback<InitBean> callback,
			String platform, String pkgName, String serviceKey,
			String sdkVersion) {
		InitRequest request = new InitRequest(this,
				1, Url.checkServiceKeyUrl(), InitBean.class,
				callback, platform, pkgName, serviceKey, sdkVersion);
		RequestManager.getRequestQueue().add(request);

	}

	// 3.保存报告结果
	public void saveReport(IDataCallback<HealthReportMainResult> callback,
			String thirdUserId, String platform, String pkgName,
			String serviceKey, String bpHrData, String waveform,
			String reserved, String deviceCode, String bloodWave,
			String reportId, Context context) {

		// The report body is assembled later, in SaveReportRequest.getParams, when Volley builds
		// the request.
		SaveReportRequest request = new SaveReportRequest(this,
				1, Url.saveReportUrl(),
				HealthReportMainResult.class, callback, bpHrData, waveform,
				bloodWave, thirdUserId, platform, pkgName, serviceKey,
				deviceCode, reportId, context);
		RequestManager.getRequestQueue().add(request);
	}

	// 4.根据第三方用户获取报告列表
	protected void getReportList(
			IDataCallback<MemberReportByDateListResult> callback,
			String thirdUserId, String platform, String pkgName,
			String serviceKey, int pageIndex, int pageSize) {

		// pageIndex and pageSize are passed straight into the request along with the caller's
		// identity fields.
		ReportListRequest request = new ReportListRequest(this,
				1, Url.reportListUrl(),
				MemberReportByDateListResult.class, callback, thirdUserId,
				platform, pkgName, serviceKey, pageIndex, pageSize);
		RequestManager.getRequestQueue().add(request);

	}

	// 5.根据报告ID获取报告详情
	protected void getReport(IDataCallback<HealthReportMainResult> dataCallback,
			String reportId) {

		ReportRequest request = new ReportRequest(this,
				1, Url.reportUrl(),
				HealthReportMainResult.class, dataCallback, reportId);
		RequestManager.getRequestQueue().add(request);
	}

}
