/*
 * ECG exception states, from finger placement problems to wave warnings and the return to normal.
 */
package com.quarivio.bluetooth.api.enumdefined;

/**
 * 心电测量异常
 */
public enum EcgMeasureExp
{
    Measure_Exp_Ecg_Unclip_Finger,
    Measure_Exp_Ecg_Squeeze_Finger,
    Measure_Exp_Ecg_Wave_Warning_Hint,
    Measure_Exp_Ecg_Wave_Error_Check_Again,
    Measure_Exp_Ecg_Wave_Return_To_Normal;
}
