/*
 * Enumerates device families; resolveDeviceType in BluetoothSettings picks one from a device name.
 */
package com.quarivio.bluetooth.common;

public enum BluetoothDerviceType
{
    XIAO_YUN_XIN_MAI_YI,
    MAI_PU_RUI_XUE_ZHI_YI,
    BAI_JIE_XUE_TANG_YI,
    XIAO_YUN_USB_SPO2,
    OTHER_TEST_DERVICE;
}
