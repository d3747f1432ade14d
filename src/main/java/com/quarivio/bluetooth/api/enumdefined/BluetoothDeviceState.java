/*
 * Enumerates Bluetooth link states, from scanning through connection results, plus lack of classic
 * or BLE support.
 */
package com.quarivio.bluetooth.api.enumdefined;

public enum BluetoothDeviceState
{
    BT_STATE_SCANNING,
    BT_STATE_SCAN_FINSHED,
    BT_STATE_CONNECTTING,
    BT_STATE_CONNECTED,
    BT_STATE_DIS_CONNECTED,
    BT_STATE_CONNECT_FAILE,
    BT_NOT_SUPPORT_BT,
    BT_NOT_SUPPORT_BLE;
}
