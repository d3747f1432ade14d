/*
 * Every message is handled on the main looper, so version requests and parsing run on a single
 * thread. MSG_CONNECT_SUCCESS, sent by GattCallbackImpl, only schedules
 * MSG_RETRIEVE_DEVICE_VERSION for 500 ms later. MSG_PARSE_DATA carries in obj a byte batch from
 * ReadDataThread and is routed by BluetoothSettings.deviceType as it stands when the message is
 * handled.
 */
package com.quarivio.bluetooth.service.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quarivio.bluetooth.common.BluetoothDerviceType;
import com.quarivio.bluetooth.common.BluetoothSettings;
import com.quarivio.bluetooth.sdk.blood.BloodProtocalManager;
import com.quarivio.bluetooth.sdk.xyhealth.HPProtocalManager;

/**
 * Main-thread handler of the BLE link, with the service's message codes: after a connection the
 * device version is asked for; received bytes go to the parser of the connected device type.
 */
final class DataHandler extends Handler {
	static final int MSG_RETRIEVE_DEVICE_VERSION = 4096;
	static final int MSG_CONNECT_SUCCESS = 4096 + 1;
	static final int MSG_PARSE_DATA = 4096 + 2;
	private final BluetoothControlServiceBLE service;

	DataHandler(BluetoothControlServiceBLE service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_RETRIEVE_DEVICE_VERSION:
			if (BluetoothSettings.deviceType == BluetoothDerviceType.XIAO_YUN_XIN_MAI_YI) {
				HPProtocalManager.getInstance().retrieveDeviceVersion();
			}
			break;
		case MSG_CONNECT_SUCCESS:
			// The version request is delayed rather than made at once, and when it fires only
			// XIAO_YUN_XIN_MAI_YI devices act on it; for any other type the message does nothing.
			sendEmptyMessageDelayed(MSG_RETRIEVE_DEVICE_VERSION, 500);
			break;
		case MSG_PARSE_DATA:
			byte[] data = (byte[]) msg.obj;
			// Null or empty batches are dropped before routing; device types other than the three
			// listed drop their data as well.
			if (data == null || data.length == 0) {
				break;
			}
			switch (BluetoothSettings.deviceType) {
			case MAI_PU_RUI_XUE_ZHI_YI:
				BloodProtocalManager.getInstance().parseMprBleBloodData(data);
				break;
			case BAI_JIE_XUE_TANG_YI:
				BloodProtocalManager.getInstance().parseBeneBleGlucoseData(data);
				break;
			case XIAO_YUN_XIN_MAI_YI:
				HPProtocalManager.getInstance().parseReceivedData(data);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
