/*
 * Keys telling which kind of blood pressure value a callback's string carries.
 */
package com.quarivio.bluetooth.api.enumdefined;

/**
 * 血压测量值的键
 */
public enum BpMeasureVaule
{
    Measure_Vaule_Key_BP_RealTime_Wave,
    Measure_Vaule_Key_Bp_Progress,
    Measure_Vaule_Key_Bp_Device,
    Measure_Vaule_Key_Bp_Vaule,
    Measure_Vaule_Key_Bp_Lost_Package;
}
