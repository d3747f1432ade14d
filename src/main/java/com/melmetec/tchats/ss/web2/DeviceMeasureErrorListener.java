/*
 * Passes each device measurement error from the Bluetooth library unchanged to the activity's
 * onDeviceError.
 */
package com.melmetec.tchats.ss.web2;

import com.quarivio.bluetooth.api.callback.DeviceMeasureErrorCallback;
import com.quarivio.bluetooth.api.enumdefined.DeviceMeasureError;

class DeviceMeasureErrorListener implements DeviceMeasureErrorCallback {
    final TCXYBaseActivity activity;

    DeviceMeasureErrorListener(TCXYBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deviceMeasureErrorCallback(DeviceMeasureError arg0) {
        activity.onDeviceError(arg0);
    }
}
