package com.quarivio.bluetooth.operation;

import com.quarivio.bluetooth.common.BluetoothState;

/**
 * Receives the link states of the Bluetooth, BLE and USB services.
 */
public interface IBlueToothStateSender
{
    void btStateCallback(BluetoothState state);
}
