package com.quarivio.bluetooth.operation;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import com.quarivio.bluetooth.common.BluetoothDerviceType;
import com.quarivio.bluetooth.common.BluetoothSettings;
import com.quarivio.bluetooth.common.BluetoothState;
import com.quarivio.bluetooth.sdk.blood.BloodProtocalManager;
import com.quarivio.bluetooth.sdk.xyhealth.HPProtocalManager;
import com.quarivio.bluetooth.service.ble.BluetoothControlServiceBLE;
import com.quarivio.bluetooth.service.control.BluetoothControlService;

import java.util.List;

/**
 * BlueToothOperation class
 * 
 * */
public final class BluetoothOperation implements IBlueToothDataSender{

	/**
	 * One shared instance. The sender passed to the first getInstance call is kept, and senders
	 * passed on later calls are ignored.
	 */
	private static BluetoothOperation instance = null;
	private BluetoothControlService btService = null;
	private BluetoothControlServiceBLE bleService = null;
	private IBlueToothStateSender stateSender = null;
	
	
	
	/**
	 * constructor
	 * 
	 * @param sender : send callback data
	 * **/
	private BluetoothOperation(IBlueToothStateSender sender){
		Log.e("BluetoothOperation","--3---new-BluetoothOperation---");
		stateSender = sender;
	}
	
	/**
	 * get Instance 
	 * 
	 * @param sender : send callback data
	 * **/
	public static BluetoothOperation getInstance(IBlueToothStateSender sender){
		// Only the first call builds the object. Every call still runs the version lookup below.
		if(instance == null){
			Log.e("BluetoothOperation","--1---new-BluetoothOperation--getInstance-");
			instance = new BluetoothOperation(sender);
		}else{
			Log.e("BluetoothOperation","--2----BluetoothOperation--getInstance-");
		}
		
		Log.e("BluetoothOperation", "API---BluetoothOperationAPI----getInstance----NewMeasureSdkApiVersion="
				+ String.format("0x%04x", 9));
		
		// sdkLibVersion is overwritten on every getInstance call with the SDK version from
		// HPProtocalManager. The log below prints it as the C library version.
		BluetoothSettings.sdkLibVersion = HPProtocalManager.getInstance().getSDKVersion();
		
		Log.e("BluetoothOperation", "API---BluetoothOperationAPI----getInstance----SdkCLibVersion="
				+ String.format("0x%04x", BluetoothSettings.sdkLibVersion));
		
		
		return instance;
	}
	
	/**
	 * setUseBleFlag
	 * **/
	final public void setUseBleFlag(boolean flag) {
		
		Log.e("BluetoothOperation","--3--newBTBleService--setUseBleFlag----flag="+flag);
		if (flag) {// 使用BLE蓝牙
			Log.e("BluetoothOperation","--4---setUseBleFlag----flag="+flag);
			// Here isBleSupported records whether the device has the BLE system feature, not whether
			// a link is open.
			BluetoothSettings.isBleSupported = BluetoothSettings.context.getPackageManager()
					.hasSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE);
			
			if (BluetoothSettings.isBleSupported) {// 支持BLE蓝牙
				Log.e("BluetoothOperation","API---5-->setUseBleFlag--当前设备支持BLE蓝牙--------------");
				// create servers object.
				if (bleService == null) {
					Log.e("BluetoothOperation","--7---setUseBleFlag----flag="+flag);
					bleService = new BluetoothControlServiceBLE(BluetoothSettings.context, stateSender);
	    			
					this.setSdkSender();
				}
			} else {// 不支持BLE蓝牙
				Log.e("BluetoothOperation","API---6-->setUseBleFlag--当前使用BLE蓝牙，但是当前设备不支持Ble蓝牙--------------");
				if (stateSender != null) {
					stateSender.btStateCallback(BluetoothState.BT_NOT_SUPPORT_BLE);
				}
				System.out.print("");
			}
		}
		else
		{// 使用BT蓝牙
			// get local Bluetooth adapter
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			// If the adapter is null, then Bluetooth is not supported
			if (mBluetoothAdapter == null) {
				// On this path isBtSupported records whether a default adapter exists. It is false
				// when the hardware has no Bluetooth.
				BluetoothSettings.isBtSupported = false;
				Log.e("BluetoothOperation","---9-->setUseBleFlag---不支持蓝牙-");
				if (stateSender != null) {
					stateSender.btStateCallback(BluetoothState.BT_NOT_SUPPORT_BT);
				}
			} else {
				BluetoothSettings.isBtSupported = true;
				// create servers object.
				if (btService == null) {
					Log.e("BluetoothOperation","---BluetoothControlService---------------");
					btService = new BluetoothControlService(BluetoothSettings.context, stateSender);
					
					this.setSdkSender();
				}
			}
		}
	}
	
	
	
	final public void setSdkSender(){
		BluetoothDerviceType deviceType = BluetoothSettings.deviceType;
		
		Log.e("BluetoothOperation","--1----setSdkSender--------TestDeviceNameType="+deviceType);
		// Only the four listed device types get this object as their data sender. A null
		// deviceType makes the enum switch throw NullPointerException.
		switch(deviceType){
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
	}
	
	
	/**
	 * start Discovery
	 * 
	 * **/
	public final boolean startDiscovery(){
		// useBle picks BLE or classic for every call in this class. If the chosen service was
		// never created, the call returns false and does not fall back to the other one.
		if(BluetoothSettings.useBle){
			if(bleService != null){
				Log.e("BluetoothOperation","API---BLE-->----doBleDiscovery");
				bleService.doBleDiscovery();
				return true;
			}
		}else{
			if(btService != null){
				Log.e("BluetoothOperation","API--JD--->----doBTDiscovery");
				btService.doBtDiscovery();
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * cancel Discovery
	 * 
	 * **/
	final public boolean cancelDiscovery(){
		if(BluetoothSettings.useBle){
			if(bleService != null){
				Log.e("BluetoothOperation","API---BLE-->----cancelBleDiscovery");
				bleService.cancelBleDiscovery();
				return true;
			}
		}else{
			if(btService != null){
				Log.e("BluetoothOperation","API--JD--->----cancelBtDiscovery");
				btService.cancelBtDiscovery();
				return true;
			}
		}
		
		return false;
	}
	
	
	/**
	 * detects Equipment isConnected or not 
	 * 
	 * **/
	final public boolean isConnected(String deviceName) {
		if(BluetoothSettings.useBle){
			if(bleService != null){
				// The log text here says cancel, but this call only checks the connection state.
				Log.e("BluetoothOperation","API---BLE-->----cancelBleDiscovery");
				return bleService.isBleConnected(deviceName);
			}
		}else{
			if(btService != null){
				Log.e("BluetoothOperation","API--JD--->----cancelBtDiscovery");
				return btService.isConnected(deviceName);
			}
		}
		return false;
	}
	
	/**
	 * Gets all devices
	 * 
	 * **/
	public final String[] getSearchDeviceNames() {
		// Returns null, not an empty array, when the selected service does not exist.
		String[] devices = null;
		if(BluetoothSettings.useBle){
			if(bleService != null){
				List mList = bleService.getNewSearchDevices();
				devices = new String[mList.size()];
				mList.toArray(devices);
			}
		}else{
			if(btService != null){
				List mList = btService.getNewSearchDevices();
				devices = new String[mList.size()];
				mList.toArray(devices);
			}
		}
		
		return devices;
	}

	/**
	 * Gets all devices found by the classic Bluetooth service
	 * 
	 * **/
	public final List getNewSearchDevices() {
		// Reads only the classic service, whatever useBle says. Returns null before
		// setUseBleFlag(false) has created it.
		List mList = null;
		if(btService != null){
			mList = btService.getNewSearchDevices();
		}
		
		return mList;
	}
	
	/**
	 * 
	 * connect device
	 * 
	 * @param devMacAddress  device address
	 * @param devName  device name
	 * **/
	public final boolean connect(String devMacAddress,String devName) {
		
		// The device type is resolved from the name before connecting. deviceVersion is reset to 1 on
		// every connect.
		BluetoothSettings.resolveDeviceType(devName);
		BluetoothSettings.deviceVersion = 1;
		
		if(BluetoothSettings.useBle){
			if(bleService != null){
				Log.e("BluetoothOperation","API---BLE-->----doBleConnected");
				bleService.doBleConnected(devMacAddress);
				return true;
			}
		}else{
			if(btService != null){
				Log.e("BluetoothOperation","API--JD--->----doBtConnected");
				btService.doBtConnected(devMacAddress);
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * disconnect current device
	 * **/
	public final boolean disconnect() {
		if(BluetoothSettings.useBle){
			if(bleService != null){
				Log.e("BluetoothOperation","API---BLE-->----toBleDisconnected");
				bleService.toBleDisconnected();
				return true;
			}
		}else{
			if(btService != null){
				Log.e("BluetoothOperation","API--JD--->----toBtDisconnected");
				btService.toBtDisconnected();
				return true;
			}
		}
		
		return false;
		
	}

	
	/**
	 * send data
	 * 
	 * @param data : data to write
	 * @return true : the data was handed to a service
	 * @return false : no service available
	 * 
	 * **/
	@Override
	public final boolean sendBlueToothData(byte[] data) {
		// true only means the bytes were handed to a service, not that they were delivered.
		if(BluetoothSettings.useBle){
			if(bleService != null){
				Log.e("BluetoothOperation","API---BLE-->----write");
				bleService.write(data);
				return true;
			}
		}else{
			if(btService != null){
				Log.e("BluetoothOperation","API--JD--->----write");
				btService.write(data);
				return true;
			}
		}
		
		return false;
	}


	
}
