/*
 * Callback that receives device information strings, each keyed by a DeviceInfoVaule entry.
 */
package com.quarivio.bluetooth.api.callback;

import com.quarivio.bluetooth.api.enumdefined.DeviceInfoVaule;

/**
 * 设备信息回调
 */
public interface DeviceInfoVauleCallback
{
    void deviceInfoVauleCallback(DeviceInfoVaule key, String value);
}
