package com.quarivio.bluetooth.sdk.blood;

/**
 * Events of the native blood-meter parser: event type, command, data and its length.
 */
public interface BloodProtocalListener
{
    void onBloodNotify(int type, int cmd, byte[] data, int dataLen);
}
