/*
 * Callback that receives an EcgMeasureExp exception state during ECG measurement.
 */
package com.quarivio.bluetooth.api.callback;

import com.quarivio.bluetooth.api.enumdefined.EcgMeasureExp;

/**
 * 心电测量异常回调
 */
public interface EcgMeasureExpCallback
{
    void ecgMeasureExpCallback(EcgMeasureExp measureExp);
}
