/*
 * Callback that receives a DeviceMeasureError, a device-level error during measurement.
 */
package com.quarivio.bluetooth.api.callback;

import com.quarivio.bluetooth.api.enumdefined.DeviceMeasureError;

/**
 * 设备测量错误回调
 */
public interface DeviceMeasureErrorCallback
{
    void deviceMeasureErrorCallback(DeviceMeasureError measureError);
}
