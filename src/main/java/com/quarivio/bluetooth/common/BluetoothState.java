package com.quarivio.bluetooth.common;

/**
 * Link states reported inside the SDK by the Bluetooth, BLE and USB links. ConnectBluetoothModule
 * turns them into the public BluetoothDeviceState.
 */
public enum BluetoothState
{
    BT_SEARCH_STARTING,
    BT_SEARCH_FINSHED,
    BT_SEARCH_STOP,
    BT_CONNECT_STARTING,
    BT_CONNECT_SUCCESS,
    BT_CONNECT_FAILE,
    BT_CONNECT_LOST,
    BT_NOT_SUPPORT_BT,
    BT_NOT_SUPPORT_BLE;
}
