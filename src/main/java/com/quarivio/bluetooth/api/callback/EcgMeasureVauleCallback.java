/*
 * Callback that receives ECG measurement values as strings, each keyed by an EcgMeasureVaule.
 */
package com.quarivio.bluetooth.api.callback;

import com.quarivio.bluetooth.api.enumdefined.EcgMeasureVaule;

/**
 * 心电测量值回调
 */
public interface EcgMeasureVauleCallback
{
    void ecgMeasureVauleCallback(EcgMeasureVaule key, String value);
}
