/*
 * Callback that receives a measurement's raw data package as bytes, keyed by a
 * MeasureDataPackageKey.
 */
package com.quarivio.bluetooth.api.callback;

import com.quarivio.bluetooth.api.enumdefined.MeasureDataPackageKey;

/**
 * 测量数据包回调
 */
public interface MeasureDataPackageCallback
{
    void measureDataPackageCallback(MeasureDataPackageKey key, byte[] data);
}
