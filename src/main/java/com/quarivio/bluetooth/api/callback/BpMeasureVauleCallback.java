/*
 * Callback that receives blood pressure values as strings, each keyed by a BpMeasureVaule.
 */
package com.quarivio.bluetooth.api.callback;

import com.quarivio.bluetooth.api.enumdefined.BpMeasureVaule;

/**
 * 血压测量值回调
 */
public interface BpMeasureVauleCallback
{
    void bpMeasureVauleCallback(BpMeasureVaule key, String value);
}
