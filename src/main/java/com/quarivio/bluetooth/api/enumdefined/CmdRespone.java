/*
 * Device answers to start commands, one per measurement kind, and to stop commands, both general
 * and per kind.
 */
package com.quarivio.bluetooth.api.enumdefined;

/**
 * 设备对命令的应答
 */
public enum CmdRespone
{
    Cmd_Respone_Start_BP,
    Cmd_Respone_Start_Pulse,
    Cmd_Respone_Start_SpO2_VP,
    Cmd_Respone_Start_ECG,
    Cmd_Respone_Stop_Measure,
    Cmd_Respone_Stop_Measure_BP_or_Pulse,
    Cmd_Respone_Stop_Measure_SpO2_or_VP,
    Cmd_Respone_Stop_Measure_ECG;
}
