/*
 * Turns integer codes posted by UsbToBtConnectBtModule into calls on the static listeners in
 * BluetoothSettings, so those calls run on this handler's Looper thread. Codes 1 to 6 report a
 * BluetoothDeviceState. Codes 7 and 8 read the MAC and device name from the module, and codes 9
 * and 10 call back into the module. Any other code is ignored. Each listener is null-checked, so a
 * notification with no listener set is dropped.
 */
package com.quarivio.bluetooth.measuremodule;

import android.os.Handler;
import android.os.Message;

import com.quarivio.bluetooth.api.enumdefined.BluetoothDeviceState;
import com.quarivio.bluetooth.api.enumdefined.DeviceInfoVaule;
import com.quarivio.bluetooth.common.BluetoothSettings;

/**
 * This handler extends from the Handler.
 * It handles the Bluetooth state messages of the module.
 * 
 */
class BtMessageHandler extends Handler {
	
	/**
	 * The module is kept so codes 7 to 10 can read its stored device id and call back into it.
	 */
	private UsbToBtConnectBtModule   module;
	
	BtMessageHandler(UsbToBtConnectBtModule  module)
	{
		// The no-argument Handler constructor binds to the Looper of the creating thread, so the
		// module must be built on a thread that has one.
		super();
		this.module = module;
	}
	
	/* (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
	@Override
	public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				//蓝牙链接中
				if(BluetoothSettings.bluetoothStateCallback != null)
				{	
					BluetoothSettings.bluetoothStateCallback.btStateCallback(BluetoothDeviceState.BT_STATE_CONNECTTING);
				}
				break;
			case 2:
				//蓝牙链接成功
				if(BluetoothSettings.bluetoothStateCallback != null)
				{	
					BluetoothSettings.bluetoothStateCallback.btStateCallback(BluetoothDeviceState.BT_STATE_CONNECTED);
				}
				break;
			case 3:
				//蓝牙断开
				if(BluetoothSettings.bluetoothStateCallback != null)
				{	
					BluetoothSettings.bluetoothStateCallback.btStateCallback(BluetoothDeviceState.BT_STATE_DIS_CONNECTED);
				}
				
				break;
			case 4:
				//蓝牙链接失败
				if(BluetoothSettings.bluetoothStateCallback != null)
				{	
					BluetoothSettings.bluetoothStateCallback.btStateCallback(BluetoothDeviceState.BT_STATE_CONNECT_FAILE);
				}
				break;
			case 5:
				//本机不支持蓝牙
				if(BluetoothSettings.bluetoothStateCallback != null)
				{	
					BluetoothSettings.bluetoothStateCallback.btStateCallback(BluetoothDeviceState.BT_NOT_SUPPORT_BT);
				}
				break;
			case 6:
				//本机不支持低功耗蓝牙
				if(BluetoothSettings.bluetoothStateCallback != null)
				{	
					BluetoothSettings.bluetoothStateCallback.btStateCallback(BluetoothDeviceState.BT_NOT_SUPPORT_BLE);
				}
				break;
			case 7:
			{
				//返回设备Mac地址
				if(BluetoothSettings.deviceInfoValueCallback != null)
				{
					DeviceInfoVaule key = DeviceInfoVaule.Info_Vaule_Key_Device_MAC;
					// getMac gives an empty string unless the module's device id splits on '#'
					// into exactly two parts.
					String vaule = module.getMac();
					BluetoothSettings.deviceInfoValueCallback.deviceInfoVauleCallback(key,vaule);
				}
				
				break;
			}
			case 8:
			{
				//返回设备名称
				if(BluetoothSettings.deviceInfoValueCallback != null)
				{
					DeviceInfoVaule key = DeviceInfoVaule.Info_Vaule_Key_Device_Name;
					String vaule = module.getDeviceName();
					BluetoothSettings.deviceInfoValueCallback.deviceInfoVauleCallback(key,vaule);
				}
				
				break;
			}
			// Posted 500 ms after startScanBt sends AT+DISCALL, so the new connect attempt starts
			// half a second after the disconnect command.
			case 9:
				//重新链接
				module.connectBluetooth();
				break;
			// Posted 1000 ms after a +SPPSTAT=3 reply while autoConnect is set. onConnectSuccess
			// then posts 7, 8 and 2 in that order, so listeners get the MAC and name before the
			// connected state.
			case 10:
			{
				//链接成功
				module.onConnectSuccess();
				break;
			}
		}
	}
}
