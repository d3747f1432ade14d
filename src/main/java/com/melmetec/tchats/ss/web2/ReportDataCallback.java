/*
 * Receives the health-report result of the SDK's data request. On success it passes the report id,
 * code and JSON to the activity; on failure it reports and logs the error.
 */
package com.melmetec.tchats.ss.web2;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.solrono.sdk.bean.HealthReportMainResult;
import com.solrono.sdk.measureoperationapi.MeasureOperationApi;
import com.solrono.sdk.module.http.IDataCallback;

class ReportDataCallback implements IDataCallback {
    final TCXYBaseActivity activity;

    ReportDataCallback(TCXYBaseActivity activity) {
        this.activity = activity;
    }

	@Override
	public void success(Object arg) {
		// The argument is cast directly, so success must receive a HealthReportMainResult.
		handleReport((HealthReportMainResult) arg);
	}

	public void handleReport(HealthReportMainResult response){
		StringBuffer buffer = new StringBuffer();

		// A null response or null data is only logged, and the activity receives nothing.
		if(null==response) {
			Log.v("demo", "response is null");
		}else{
			if(null==response.data) {
				Log.v("demo", "response.data is null");
			}else{
				buffer.append("Gson().toJson(response.data)\n")
				.append("ResponseID---> "+response.data.id+"\n\n")
				.append(new Gson().toJson(response.data))
				.append("\n\n\n");

				activity.reportEndStatus(response.data.id);
				activity.onMeasureProgress(response.code);
				// Serializing the JSON string a second time yields a quoted, escaped JSON string
				// literal, and that literal is what onMeasureMessage receives.
				activity.onMeasureMessage(new Gson().toJson(new Gson().toJson(response.data)), response.data.id);
				activity.logResponse(buffer.toString());
				activity.setReportId(response.data.id);
			}
		}
	}

	@Override
	public void fial(String arg) {
		activity.reportError("---"+MeasureOperationApi.getUrl()+"Respone fial : "+arg);
		// Null or empty failure text is replaced by a fixed marker, so the log never gets an empty
		// entry.
		activity.logResponse(TextUtils.isEmpty(arg)? "IDataCallback.fial(null)" : arg);
		activity.uploadLog("Y1001", TipMessages.startMeasureFailMsg);
	}
}
