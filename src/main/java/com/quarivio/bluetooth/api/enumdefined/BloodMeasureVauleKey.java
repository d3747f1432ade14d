/*
 * Key set for blood measurement values, with a single entry.
 */
package com.quarivio.bluetooth.api.enumdefined;

/**
 * 血液测量值的键
 */
public enum BloodMeasureVauleKey
{
    Measure_Vaule_Key_Mpr_Blood_Measure;
}
