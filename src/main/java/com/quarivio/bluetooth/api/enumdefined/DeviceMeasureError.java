/*
 * Device-level errors: low power, or a check type the device does not support.
 */
package com.quarivio.bluetooth.api.enumdefined;

/**
 * 设备测量错误
 */
public enum DeviceMeasureError
{
    Measure_Error_Device_Low_Power,
    Measure_Error_Device_Not_Support_Check_Type;
}
