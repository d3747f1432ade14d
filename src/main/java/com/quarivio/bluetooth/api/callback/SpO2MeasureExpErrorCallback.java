/*
 * Callback that receives an SpO2MeasureExpError, an exception or error state during blood oxygen
 * measurement.
 */
package com.quarivio.bluetooth.api.callback;

import com.quarivio.bluetooth.api.enumdefined.SpO2MeasureExpError;

/**
 * 血氧测量异常回调
 */
public interface SpO2MeasureExpErrorCallback
{
    void spO2MeasureExpErrorCallback(SpO2MeasureExpError measureError);
}
