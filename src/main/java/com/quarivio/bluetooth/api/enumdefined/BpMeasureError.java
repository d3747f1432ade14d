/*
 * Four reasons for which a blood pressure measurement is reported as failed.
 */
package com.quarivio.bluetooth.api.enumdefined;

/**
 * 血压测量错误
 */
public enum BpMeasureError
{
    Measure_Error_Body_Shake,
    Measure_Error_Pressure_Low,
    Measure_Error_Prelum_Timeout,
    Measure_Error_Measure_Pulse_Fail;
}
