/*
 * Handles the USB attach and detach broadcasts that UsbOperation.openUsbDevice registers for. An
 * attach only records Usb_Device_Install and notifies usbStateCallback. A detach first checks that
 * the device's product and vendor ids match the ones UsbOperation last set. On a match it closes
 * and clears the service for the current connectType, then records Usb_Device_Uninstall and
 * notifies the callback.
 */
package com.quarivio.bluetooth.operation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.quarivio.bluetooth.api.enumdefined.DeviceConnectType;
import com.quarivio.bluetooth.api.enumdefined.UsbDeviceState;
import com.quarivio.bluetooth.common.BluetoothSettings;

final class UsbStateReceiver extends BroadcastReceiver {
    private UsbOperation usbOperation;
    UsbStateReceiver(UsbOperation usbOperation) {
        this.usbOperation = usbOperation;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            // An attach is reported for any device, with no id check, and opens nothing; opening
            // stays with UsbOperation.openUsbDevice.
            Log.e("UsbOperation", "--1 mUsbReceiver ACTION_USB_DEVICE_ATTACHED ------USB设备插入---device=" + ((UsbDevice) (intent.getParcelableExtra("device"))).toString());
            BluetoothSettings.usbDeviceState = UsbDeviceState.Usb_Device_Install;
            if (BluetoothSettings.usbStateCallback != null) {
                BluetoothSettings.usbStateCallback.usbStateCallback(BluetoothSettings.usbDeviceState);
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            UsbDevice mDevice = intent.getParcelableExtra("device");

            Log.e("UsbOperation", "--2 mUsbReceiver ACTION_USB_DEVICE_DETACHED -------USB设备拔出---");
            Log.e("UsbOperation", "--------USB设备拔出---mDevice=" + mDevice.toString());

            // only react when the detached device is the one currently in use
            if (usbOperation.productId == mDevice.getProductId() && usbOperation.vendorId == mDevice.getVendorId()) {
                // The ids compared are the ones openUsbDevice set when it last created a service,
                // for example 0x7523 and 0x1A86 after a common USB open, so a detach of any other
                // device changes nothing.
                if (BluetoothSettings.connectType == DeviceConnectType.use_Common_Usb) {
                    if (UsbOperation.commonUsbService != null) {
                        UsbOperation.commonUsbService.closeUsbDevice();
                        UsbOperation.commonUsbService = null;
                    }
                } else if (BluetoothSettings.connectType == DeviceConnectType.use_Serial_Usb) {
                    if (UsbOperation.serialUsbService != null) {
                        UsbOperation.serialUsbService.closeUsbDevice();
                        UsbOperation.serialUsbService = null;
                    }
                } else if (BluetoothSettings.connectType == DeviceConnectType.use_SerUsb_To_Bt) {
                    if (UsbOperation.usbToBtService != null) {
                        UsbOperation.usbToBtService.closeUsbDevice();
                        UsbOperation.usbToBtService = null;
                    }
                }


                // The state and callback change only after a matching detach, even if no service
                // was open for the current connectType.
                BluetoothSettings.usbDeviceState = UsbDeviceState.Usb_Device_Uninstall;
                if (BluetoothSettings.usbStateCallback != null) {
                    BluetoothSettings.usbStateCallback.usbStateCallback(BluetoothSettings.usbDeviceState);
                }
            }
        }
    }
}
