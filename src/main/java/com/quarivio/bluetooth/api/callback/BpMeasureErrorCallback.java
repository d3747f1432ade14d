/*
 * Callback that receives the BpMeasureError reported for a blood pressure measurement.
 */
package com.quarivio.bluetooth.api.callback;

import com.quarivio.bluetooth.api.enumdefined.BpMeasureError;

/**
 * 血压测量错误回调
 */
public interface BpMeasureErrorCallback
{
    void bpMeasureErrorCallback(BpMeasureError measureError);
}
