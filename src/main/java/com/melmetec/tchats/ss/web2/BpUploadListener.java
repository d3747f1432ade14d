/*
 * Called when the SDK has finished checking a blood-pressure value; the key and the raw data
 * package go unchanged to the activity's onDataPackage.
 */
package com.melmetec.tchats.ss.web2;

import com.quarivio.bluetooth.api.enumdefined.MeasureDataPackageKey;
import com.solrono.sdk.measureoperationapi.MeasureOperationApi;

class BpUploadListener implements MeasureOperationApi.BPValueCheckFinishListener {
    final TCXYBaseActivity activity;

    BpUploadListener(TCXYBaseActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onUpLoadBPValue(MeasureDataPackageKey key, byte[] data_pack) {
		activity.onDataPackage(key, data_pack);
	}
}
