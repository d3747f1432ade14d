/*
 * Forwards each blood-pressure value and its result text from the SDK straight to the activity's
 * onBpValue, with no processing here.
 */
package com.melmetec.tchats.ss.web2;

import com.quarivio.bluetooth.api.enumdefined.BpMeasureVaule;
import com.solrono.sdk.measureoperationapi.MeasureOperationApi;

class BpValueListener implements MeasureOperationApi.BPVauleListener {
    final TCXYBaseActivity activity;

    BpValueListener(TCXYBaseActivity activity) {
        this.activity = activity;
    }

	@Override
	public void ongetBPValue(BpMeasureVaule vaule, final String resultValue) {
		activity.onBpValue(vaule, resultValue);
	}
}
