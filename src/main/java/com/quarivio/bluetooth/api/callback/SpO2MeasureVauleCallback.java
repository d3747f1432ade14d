/*
 * Callback that receives blood oxygen values as strings, each keyed by an SpO2MeasureVaule.
 */
package com.quarivio.bluetooth.api.callback;

import com.quarivio.bluetooth.api.enumdefined.SpO2MeasureVaule;

/**
 * 血氧测量值回调
 */
public interface SpO2MeasureVauleCallback
{
    void spO2MeasureVauleCallback(SpO2MeasureVaule key, String value);
}
