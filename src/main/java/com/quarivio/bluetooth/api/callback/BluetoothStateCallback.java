/*
 * Callback that receives the device's public connection state as a BluetoothDeviceState.
 */
package com.quarivio.bluetooth.api.callback;

import com.quarivio.bluetooth.api.enumdefined.BluetoothDeviceState;

/**
 * 蓝牙连接状态回调
 */
public interface BluetoothStateCallback
{
    void btStateCallback(BluetoothDeviceState state);
}
