package com.quarivio.bluetooth.sdk.xyhealth;

/**
 * Events of the native protocol parser: event id, parameter and the event's bytes.
 */
public interface IHPProtocalListener
{
    void onHBNotify(int eventID, int param, byte[] data);
}
