/*
 * Report-id listener whose onGetReportId drops the id it is given; ReportDataCallback sets the
 * report id from the report response instead.
 */
package com.melmetec.tchats.ss.web2;

import com.solrono.sdk.measureoperationapi.MeasureOperationApi;

/**
 * 实现获取报告id回调
 *
 */
class ReportIdCallback implements MeasureOperationApi.ReportIdListener {
    final TCXYBaseActivity activity;

    ReportIdCallback(TCXYBaseActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onGetReportId(String id) {
	}
}
