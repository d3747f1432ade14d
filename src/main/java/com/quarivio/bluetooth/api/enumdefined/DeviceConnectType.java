/*
 * Enumerates the transports a device can be reached through: classic Bluetooth, BLE, or USB
 * variants.
 */
package com.quarivio.bluetooth.api.enumdefined;

public enum DeviceConnectType {
    use_Td_Bluetooth,
    use_Ble_Bluetooth,
    use_Common_Usb,
    use_Serial_Usb,
    use_SerUsb_To_Bt;
}
