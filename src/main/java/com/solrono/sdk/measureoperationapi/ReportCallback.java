/*
 * Receives the result of the report upload started by saveReport2. Both outcomes clear
 * owner.inUploadData before the app's reportCallback, if set, hears of them. On failure,
 * saveLocalFile first writes the measurement to a file and the offline database.
 */
package com.solrono.sdk.measureoperationapi;

import com.solrono.sdk.bean.HealthReportMainResult;
import com.solrono.sdk.module.http.IDataCallback;

/**
 * 检测结果上传回调，失败时保存到本地
 */
class ReportCallback implements IDataCallback<HealthReportMainResult> {

    final MeasureOperationApi owner;

    ReportCallback(MeasureOperationApi owner) {
        this.owner = owner;
    }

    @Override
    public void success(HealthReportMainResult result) {
        owner.inUploadData = false;
        if (owner.reportCallback != null) {
            owner.reportCallback.success(result);
        }
    }

    @Override
    public void fial(String message) {
        owner.inUploadData = false;
        owner.saveLocalFile();
        if (owner.reportCallback != null) {
            owner.reportCallback.fial(message);
        }
    }

}
