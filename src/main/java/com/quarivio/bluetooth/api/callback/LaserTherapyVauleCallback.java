/*
 * Callback that receives laser therapy values as strings, each keyed by a LaserTherapyVauleKey
 * entry.
 */
package com.quarivio.bluetooth.api.callback;

import com.quarivio.bluetooth.api.enumdefined.LaserTherapyVauleKey;

/**
 * 激光治疗值回调
 */
public interface LaserTherapyVauleCallback
{
    void laserTherapyVauleCallback(LaserTherapyVauleKey key, String value);
}
