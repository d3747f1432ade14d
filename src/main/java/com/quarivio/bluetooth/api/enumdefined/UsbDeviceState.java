/*
 * Enumerates USB device lifecycle states: opening, attach and detach, permission or lookup
 * failures, open and close.
 */
package com.quarivio.bluetooth.api.enumdefined;

public enum UsbDeviceState
{
    Usb_Device_Start_Open,
    Usb_Device_Install,
    Usb_Device_Uninstall,
    Usb_Device_Not_Permissions,
    Usb_Device_Not_Find,
    Usb_Device_Open_Error,
    Usb_Device_Open,
    Usb_Device_Close;
}
