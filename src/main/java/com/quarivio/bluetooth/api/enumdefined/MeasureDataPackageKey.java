/*
 * Names the kinds of measurement data a device can deliver, grouped per measurement. Blood
 * pressure, pulse and ECG each have a wave sample, a wave package in plain and zipped form, a zip
 * key, a raw length and a finish marker. Blood pressure and pulse also carry a pressure key. SpO2
 * has only a wave key and a finish key.
 */
package com.quarivio.bluetooth.api.enumdefined;

public enum MeasureDataPackageKey
{
    Measure_Data_Key_Bp_Wave,
    Measure_Data_Key_Bp_Pressure,
    Measure_Data_Key_Bp_Wave_Package,
    Measure_Data_Key_Bp_Wave_Package_Zip,
    Measure_Data_Key_Bp_Wave_Package_ZipKey,
    Measure_Data_Key_Bp_Wave_Package_Zip_Raw_Data_Len,
    Measure_Data_Key_Bp_Finish,

    Measure_Data_Key_Pulse_Wave,
    Measure_Data_Key_Pulse_Pressure,
    Measure_Data_Key_Pulse_Wave_Package,
    Measure_Data_Key_Pulse_Wave_Package_Zip,
    Measure_Data_Key_Pulse_Wave_Package_ZipKey,
    Measure_Data_Key_Pulse_Wave_Package_Zip_Raw_Data_Len,
    Measure_Data_Key_Pulse_Finish,

    Measure_Data_Key_Ecg_Wave,
    Measure_Data_Key_Ecg_Wave_Package,
    Measure_Data_Key_Ecg_Wave_Package_Zip,
    Measure_Data_Key_Ecg_Wave_Package_ZipKey,
    Measure_Data_Key_Ecg_Wave_Package_Zip_Raw_Data_Len,
    Measure_Data_Key_Ecg_Finish,

    Measure_Data_Key_Spo2_Wave,
    Measure_Data_Key_Spo2_Finish,

    /**
     * A single error key shared by all measurement groups rather than one per group.
     */
    Measure_Data_Key_Wave_Package_ERROR
}
