/*
 * Receives blood-pressure measurement errors from the Bluetooth library and hands each one
 * unchanged to the activity's onBpMeasureError.
 */
package com.melmetec.tchats.ss.web2;

import com.quarivio.bluetooth.api.callback.BpMeasureErrorCallback;
import com.quarivio.bluetooth.api.enumdefined.BpMeasureError;

class BpMeasureErrorListener implements BpMeasureErrorCallback {
    final TCXYBaseActivity activity;

    BpMeasureErrorListener(TCXYBaseActivity activity) {
        this.activity = activity;
    }

	@Override
	public void bpMeasureErrorCallback(BpMeasureError arg0) {
		activity.onBpMeasureError(arg0);

	}
}
