/*
 * Keys for the device's MAC, name and version information strings.
 */
package com.quarivio.bluetooth.api.enumdefined;

/**
 * 设备信息的键
 */
public enum DeviceInfoVaule
{
    Info_Vaule_Key_Device_MAC,
    Info_Vaule_Key_Device_Name,
    Info_Vaule_Key_Device_Version;
}
