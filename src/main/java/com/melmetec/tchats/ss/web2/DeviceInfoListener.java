/*
 * Handles device-information callbacks by uploading a "Y1009" log entry whose message names the
 * kind of information that arrived: MAC address, name or version.
 */
package com.melmetec.tchats.ss.web2;

import com.quarivio.bluetooth.api.callback.DeviceInfoVauleCallback;
import com.quarivio.bluetooth.api.enumdefined.DeviceInfoVaule;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息回调
 *
 */
class DeviceInfoListener implements DeviceInfoVauleCallback {
    final TCXYBaseActivity activity;

    DeviceInfoListener(TCXYBaseActivity activity) {
        this.activity = activity;
    }

	@Override
	public void deviceInfoVauleCallback(DeviceInfoVaule vaule,String infoCode) {
		Map<Integer, String> versionLable = new HashMap<Integer, String>();
		// Only the key chooses the label, and infoCode itself is not sent; any key other than the
		// three listed falls through and logs nothing.
		switch(vaule) {
			case Info_Vaule_Key_Device_MAC:
				activity.uploadLog("Y1009", TipMessages.deviceMacLabel);
				break;
			case Info_Vaule_Key_Device_Name:
				activity.uploadLog("Y1009", TipMessages.deviceNameLabel);
				break;
			case Info_Vaule_Key_Device_Version:
				activity.uploadLog("Y1009", TipMessages.deviceVersionLabel);
				break;
		}
	}
}
