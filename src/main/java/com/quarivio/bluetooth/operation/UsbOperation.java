/*
 * Connects the protocol managers to one of three USB control services, picked by
 * BluetoothSettings.connectType, so their outgoing frames are written over USB. openUsbDevice
 * registers a receiver for attach and detach broadcasts. It then creates the service for the
 * current connect type if needed, points the matching protocol manager at this object and opens
 * the device. The three services are static and shared with UsbStateReceiver, which closes and
 * clears them on a matching detach. closeUsbDevice closes and clears them too and unregisters the
 * receiver. sendBlueToothData writes through the service that matches connectType.
 */
package com.quarivio.bluetooth.operation;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.quarivio.bluetooth.api.enumdefined.DeviceConnectType;
import com.quarivio.bluetooth.common.BluetoothDerviceType;
import com.quarivio.bluetooth.common.BluetoothSettings;
import com.quarivio.bluetooth.measuremodule.UsbToBtCmdRetutnDataSender;
import com.quarivio.bluetooth.sdk.blood.BloodProtocalManager;
import com.quarivio.bluetooth.sdk.xyhealth.HPProtocalManager;
import com.quarivio.control.service.usb.UsbControlService;

/**
 * usbToBt class
 * 
 * 
 */
public final class UsbOperation implements IBlueToothDataSender {

	/**
	 * The services are static so UsbStateReceiver can close and null them directly; null means the
	 * service was not yet created or has been closed.
	 */
	private static UsbOperation instance = null;
	static UsbControlService commonUsbService = null;
	static UsbControlService serialUsbService = null;
	static UsbControlService usbToBtService = null;

	/**
	 * Only the first call sets deviceType to XIAO_YUN_XIN_MAI_YI before creating the instance;
	 * later calls return the same object and leave deviceType as it is.
	 */
	public static UsbOperation getInstance() {
		Log.e("UsbOperation", "------UsbOperation----getInstance----");
		if (instance == null) {
			BluetoothSettings.deviceType = BluetoothDerviceType.XIAO_YUN_XIN_MAI_YI;
			instance = new UsbOperation();
		}

		return instance;
	}

	/**
	 * The receiver keeps this instance so that on detach it can compare the device against
	 * productId and vendorId.
	 */
	private BroadcastReceiver usbReceiver = new UsbStateReceiver(this);

	/**
	 * These start as the serial ids and are overwritten only when openUsbDevice creates a service;
	 * the detach check in UsbStateReceiver reads them.
	 */
	int productId = 0xea60;
	int vendorId = 0x10c4;

	public final void openUsbDevice() {
		/** 注册 监听 usb 广播事件 **/
		IntentFilter filter = new IntentFilter();
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

		// Unregistering first keeps a repeated openUsbDevice from registering the receiver twice;
		// on the first call nothing is registered yet, and the IllegalArgumentException thrown
		// then is caught here.
		try {
			BluetoothSettings.context.unregisterReceiver(usbReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		BluetoothSettings.context.registerReceiver(usbReceiver, filter);

		Log.e("UsbOperation", "------newUsbService--------");
		if (BluetoothSettings.connectType == DeviceConnectType.use_Common_Usb) {// 小云U盘血氧仪
			// Ids, deviceType and deviceVersion change only when the service is created. If it
			// already exists, the earlier values stay.
			if (commonUsbService == null) {
				productId = 0x7523;
				vendorId = 0x1A86;
				commonUsbService = new UsbControlService(
						BluetoothSettings.context, productId, vendorId);
				BluetoothSettings.deviceType = BluetoothDerviceType.XIAO_YUN_USB_SPO2;
				// The common USB path uses a different deviceVersion from the two serial paths.
				BluetoothSettings.deviceVersion = 0x401;
			}

		} else if (BluetoothSettings.connectType == DeviceConnectType.use_Serial_Usb) {
			if (serialUsbService == null) {
				productId = 0xea60;
				vendorId = 0x10c4;
				serialUsbService = new UsbControlService(
						BluetoothSettings.context, productId, vendorId);
				BluetoothSettings.deviceType = BluetoothDerviceType.XIAO_YUN_XIN_MAI_YI;
				BluetoothSettings.deviceVersion = 1;
			}

		} else if (BluetoothSettings.connectType == DeviceConnectType.use_SerUsb_To_Bt) {
			if (usbToBtService == null) {
				productId = 0xea60;
				vendorId = 0x10c4;
				usbToBtService = new UsbControlService(
						BluetoothSettings.context, productId, vendorId);
				BluetoothSettings.deviceType = BluetoothDerviceType.XIAO_YUN_XIN_MAI_YI;
				BluetoothSettings.deviceVersion = 1;
				
			}
		}
		
		Log.e("UsbOperation", "---2---setSdkSender--------DeviceNameType="
				+ BluetoothSettings.deviceType);
		// Sends the protocol manager's output through this object according to the deviceType just
		// set; any other type gets no sender.
		switch (BluetoothSettings.deviceType) {
			case XIAO_YUN_USB_SPO2:
			case XIAO_YUN_XIN_MAI_YI:
				HPProtocalManager.getInstance().setBluetoothSender(this);
				break;
	
			case MAI_PU_RUI_XUE_ZHI_YI:
			case BAI_JIE_XUE_TANG_YI:
				BloodProtocalManager.getInstance().setBluetoothSender(this);
				break;
	
			default:
				break;
		}

		Log.e("UsbOperation", "------openUsbDevice--------");
		// The common and serial paths forward received data themselves. The use_SerUsb_To_Bt path
		// turns forwarding off and passes data to btCmdSender instead, which is still null until
		// setBtCmdSender is called.
		if (BluetoothSettings.connectType == DeviceConnectType.use_Common_Usb) {
			if (commonUsbService != null) {
				commonUsbService.openUsbDevice();
				commonUsbService.setForwardReceived(true);
			}
		} else if (BluetoothSettings.connectType == DeviceConnectType.use_Serial_Usb) {
			if (serialUsbService != null) {
				serialUsbService.openUsbDevice();
				serialUsbService.setForwardReceived(true);
			}
		} else if (BluetoothSettings.connectType == DeviceConnectType.use_SerUsb_To_Bt) {
			Log.e("UsbOperation", "---1---openUsbDevice---use_SerUsb_To_Bt-----");
			if (usbToBtService != null) {
				Log.e("UsbOperation",
						"--2----openUsbDevice---use_SerUsb_To_Bt-----");
				usbToBtService.openUsbDevice();
				usbToBtService.setForwardReceived(false);
				usbToBtService.setDataSender(this.btCmdSender);
			}
		}
	}

	/**
	 * setUsbToBtEnabled
	 * **/
	public static void setUsbToBtEnabled(boolean enable) {

		// Has an effect only while usbToBtService exists; after a close or detach the call does
		// nothing.
		if (usbToBtService != null) {
			usbToBtService.setForwardReceived(enable);
		}
	}

	private UsbToBtCmdRetutnDataSender btCmdSender = null;

	public final void setBtCmdSender(UsbToBtCmdRetutnDataSender sender) {
		// The sender is kept so a later openUsbDevice can hand it to a newly created
		// usbToBtService; an existing service gets it at once.
		btCmdSender = sender;

		if (usbToBtService != null) {
			usbToBtService.setDataSender(btCmdSender);
		}
	}

	public final void closeUsbDevice() {
		Log.e("UsbOperation", "-------closeUsbDevice --");

		// Only the service for the current connectType is closed. Nulling it makes the next
		// openUsbDevice create it again and reset the ids, deviceType and deviceVersion.
		if (BluetoothSettings.connectType == DeviceConnectType.use_Common_Usb) {
			if (commonUsbService != null) {
				commonUsbService.closeUsbDevice();
				commonUsbService = null;
			}
		} else if (BluetoothSettings.connectType == DeviceConnectType.use_Serial_Usb) {
			if (serialUsbService != null) {
				serialUsbService.closeUsbDevice();
				serialUsbService = null;
			}
		} else if (BluetoothSettings.connectType == DeviceConnectType.use_SerUsb_To_Bt) {
			if (usbToBtService != null) {
				usbToBtService.closeUsbDevice();
				usbToBtService = null;
			}
		}

		try {
			BluetoothSettings.context.unregisterReceiver(usbReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean sendBlueToothData(byte[] data) {
		Log.e("UsbOperation", "------sendBlueToothData--------mDeviceConnectType="
				+ BluetoothSettings.connectType);
		// Returns true once the data is handed to the service, and false when connectType has no
		// created service.
		if (BluetoothSettings.connectType == DeviceConnectType.use_Common_Usb) {
			if (commonUsbService != null) {
				commonUsbService.write(data);
				return true;
			}

		} else if (BluetoothSettings.connectType == DeviceConnectType.use_Serial_Usb) {
			if (serialUsbService != null) {
				serialUsbService.write(data);
				return true;
			}
		} else if (BluetoothSettings.connectType == DeviceConnectType.use_SerUsb_To_Bt) {
			if (usbToBtService != null) {
				Log.e("UsbOperation", "---1---sendBlueToothData---use_SerUsb_To_Bt-----");
				usbToBtService.write(data);
				return true;
			} else {
				Log.e("UsbOperation", "---2---sendBlueToothData---use_SerUsb_To_Bt--mUsbToBtService-null--");
			}
		}else{
			Log.e("UsbOperation", "---3---sendBlueToothData------error--");
		}
		return false;
	}

}
