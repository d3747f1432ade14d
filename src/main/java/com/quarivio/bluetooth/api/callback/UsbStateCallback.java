/*
 * Callback that receives the USB device's connection state as a UsbDeviceState.
 */
package com.quarivio.bluetooth.api.callback;

import com.quarivio.bluetooth.api.enumdefined.UsbDeviceState;

/**
 * USB设备状态回调
 */
public interface UsbStateCallback
{
    void usbStateCallback(UsbDeviceState state);
}
