/*
 * Runs messages posted to the service's mHandler on the handler's thread: received bytes go to the
 * parser for the configured device type, and delayed retries call discovery or connect on the
 * service again.
 */
package com.quarivio.bluetooth.service.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quarivio.bluetooth.common.BluetoothDerviceType;
import com.quarivio.bluetooth.common.BluetoothSettings;
import com.quarivio.bluetooth.sdk.blood.BloodProtocalManager;
import com.quarivio.bluetooth.sdk.xyhealth.HPProtocalManager;

final class MessageHandler extends Handler {

	private BluetoothControlService service=null;
	MessageHandler(BluetoothControlService service){
		super();
		this.service=service;
	}
	public final void handleMessage(Message msg) 
   	{
		switch (msg.what) {
		case 4097: // Parse_Received_Data
			// Parsed only when arg1 is positive and obj is a non-empty byte array; for device
			// types other than the two checked, the data is dropped.
			if (msg.arg1>0) {
				byte[] data=(byte[])msg.obj;
				if (data!=null && data.length>0) {
					if (BluetoothSettings.deviceType == BluetoothDerviceType.MAI_PU_RUI_XUE_ZHI_YI) {
						BloodProtocalManager.getInstance().parseMprBtjdBloodData(data);
					}else if (BluetoothSettings.deviceType == BluetoothDerviceType.XIAO_YUN_XIN_MAI_YI) {
						HPProtocalManager.getInstance().parseReceivedData(data);
					}
				}else {
					Log.e("BluetoothControlService","-------------->接收,date=0");
				}
			}
			break;
			
		case 4098: // Delayed_Bluetooth_Discovery
			// The retry that doBtDiscovery schedules 3000 ms after enabling the adapter.
			this.service.doBtDiscovery();
			break;
		case 4099: // Delayed_Bluetooth_Connect
            Bundle bundle = msg.getData(); 
            // The address that sendMessageDelayed stored under "strMeg".
            String strMeg = bundle.getString("strMeg");
		    this.service.doBtConnected(strMeg);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

}
