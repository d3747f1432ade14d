/*
 * Keys for blood oxygen values: realtime wave, progress and the result value.
 */
package com.quarivio.bluetooth.api.enumdefined;

/**
 * 血氧测量值的键
 */
public enum SpO2MeasureVaule
{
    Measure_Vaule_Key_SpO2_RealTime_Wave,
    Measure_Vaule_Key_SpO2_Progress,
    Measure_Vaule_Key_SpO2_Vaule;
}
