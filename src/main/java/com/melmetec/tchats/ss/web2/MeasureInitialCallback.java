/*
 * Receives the measurement SDK's initialization result and feeds it into the activity. On success
 * it logs the SDK URL and calls onReset, which in TCXYWebActivity clears the failure flag and
 * reconnects. On failure it reports and uploads the reason, then calls onRawResponse, which marks
 * detection as failed.
 */
package com.melmetec.tchats.ss.web2;

import android.util.Log;

import com.solrono.sdk.measureoperationapi.MeasureOperationApi;

class MeasureInitialCallback implements MeasureOperationApi.Initial {

	final TCXYBaseActivity activity;

	MeasureInitialCallback(TCXYBaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onInitialized(int result) {
		Log.v("demo", "onInitialized----> " + result);
		Log.v("demo", "onInitialized->getUrl()----> " + MeasureOperationApi.getUrl());
		activity.onReset();
	}

	@Override
	public void onInitialFail(String reason) {
		Log.v("demo", "onInitialFail----> " + reason);
		activity.reportInitialFail("初始化失败--->" + reason);
		activity.uploadLog("Y1001", TipMessages.initFailMsg);
		activity.onRawResponse("初始化失败");
	}

}
