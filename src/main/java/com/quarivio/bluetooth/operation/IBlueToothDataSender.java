package com.quarivio.bluetooth.operation;

/**
 * Sends command bytes to the connected device over the current link (Bluetooth or USB).
 */
public interface IBlueToothDataSender
{
    boolean sendBlueToothData(byte[] data);
}
