/*
 * Kinds of measurement a start command can request, from blood pressure to blood.
 */
package com.quarivio.bluetooth.api.enumdefined;

/**
 * 测量类型
 */
public enum MeasureType
{
    Measure_Cmd_Start_BP,
    Measure_Cmd_Start_BP_Pulse,
    Measure_Cmd_Start_Ecg,
    Measure_Cmd_Start_SpO2,
    Measure_Cmd_Start_Laser,
    Measure_Cmd_Start_Blood;
}
