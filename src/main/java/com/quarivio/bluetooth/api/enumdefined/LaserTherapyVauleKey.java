/*
 * Keys for laser therapy values: laser time and progress.
 */
package com.quarivio.bluetooth.api.enumdefined;

/**
 * 激光治疗值的键
 */
public enum LaserTherapyVauleKey
{
    Laser_Therapy_Vaule_Key_Laser_Time,
    Laser_Therapy_Vaule_Key_Progress;
}
