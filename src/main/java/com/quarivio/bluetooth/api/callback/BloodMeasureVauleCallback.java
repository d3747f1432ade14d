/*
 * Callback through which blood measurement values arrive as strings, each tagged with a
 * BloodMeasureVauleKey.
 */
package com.quarivio.bluetooth.api.callback;

import com.quarivio.bluetooth.api.enumdefined.BloodMeasureVauleKey;

/**
 * 血液测量值回调
 */
public interface BloodMeasureVauleCallback
{
    void bloodMeasureVauleCallback(BloodMeasureVauleKey key, String value);
}
