/*
 * Blood oxygen states for the finger, and for the device, going out or in.
 */
package com.quarivio.bluetooth.api.enumdefined;

/**
 * 血氧测量异常
 */
public enum SpO2MeasureExpError
{
    Measure_Exp_Spo2_Finger_Out,
    Measure_Exp_Spo2_Finger_In,
    Measure_Error_Spo2_Device_Out,
    Measure_Error_Spo2_Device_In;
}
