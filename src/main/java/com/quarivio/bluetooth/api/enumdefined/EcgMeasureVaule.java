/*
 * Keys for ECG values: realtime wave, lost packages, progress and bpm.
 */
package com.quarivio.bluetooth.api.enumdefined;

/**
 * 心电测量值的键
 */
public enum EcgMeasureVaule
{
    Measure_Vaule_Key_Ecg_RealTime_Wave,
    Measure_Vaule_Key_Ecg_Lost_Package,
    Measure_Vaule_Key_Ecg_Progress,
    Measure_Vaule_Key_Ecg_Bpm;
}
