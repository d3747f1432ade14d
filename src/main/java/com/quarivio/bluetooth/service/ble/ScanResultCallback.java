/*
 * Receives each BLE scan hit, logs it, and keeps only devices whose names match a fixed set of
 * prefixes, adding them to the service's newSearchDevice list as "name#address". Once a match
 * leaves that list non-empty, it stops the LE scan, clears mInScanning and reports
 * BT_SEARCH_FINSHED, so a scan ends at the first accepted device.
 */
package com.quarivio.bluetooth.service.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.quarivio.bluetooth.common.BluetoothState;

final class ScanResultCallback implements BluetoothAdapter.LeScanCallback {
    private BluetoothControlServiceBLE service;

    ScanResultCallback(BluetoothControlServiceBLE service) {
        this.service = service;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        /*
        *0 BluetoothDevice#DEVICE_TYPE_UNKNOWN 	
        *1 BluetoothDevice#DEVICE_TYPE_CLASSIC 	经典蓝牙
        *2 BluetoothDevice#DEVICE_TYPE_LE       	BLE
        *3 BluetoothDevice#DEVICE_TYPE_DUAL    	BLE和经典蓝牙
        *  * */
        Log.e("BluetoothControlServiceBLE", "onLeScan----Type:" + device.getType() + "Bluetooth Name=" + device.getName() + " ,Address=" + device.getAddress()
                + " ,Rssi=" + rssi + " ,Bond=" +
                (device.getBondState() == BluetoothDevice.BOND_NONE ? "未配对" : "已配对"));

        // Requiring more than four characters keeps every substring call below in range; for
        // example, "Card" alone is rejected.
        if (device != null && device.getName() != null && device.getName().length() > 4) {//保证用户看到的设备一定具有名称
            // The prefixes "dvn" and "xm" are compared ignoring case, while the other three are
            // case-sensitive; "xm" also needs a name of exactly ten characters, so "XM12345678"
            // passes and "xm123" fails.
            if (device.getName().substring(0, 3).equalsIgnoreCase("dvn")
                    || (device.getName().length() == 10 && device.getName().substring(0, 2).equalsIgnoreCase("xm"))
                    || device.getName().substring(0, 4).equals("Card")
                    || device.getName().substring(0, 4).equals("Bene")
                    || device.getName().substring(0, 4).equals("Ehon")
                    ) {        //在所有设备名称中，过滤出自己定制的特定的设备
                String deviceStr = device.getName() + "#" + device.getAddress();
                service.addData(service.newSearchDevice, deviceStr);
                if (service.newSearchDevice.size() > 0) {
                    Log.e("Dvn Debug", "API---BLE-->stopScanBleDevice----stopDiscovery");

                    //发现设备即可停止扫描
                    service.mBluetoothAdapter.stopLeScan(service.mLeScanCallback);

                    // Clearing this flag turns a later ScanStopTask run into a no-op, so the
                    // finish state is not reported twice.
                    service.mInScanning = false;
                    service.mBluetoothState = BluetoothState.BT_SEARCH_FINSHED;
                    if (service.mIBlueToothStateSender != null) {
                        service.mIBlueToothStateSender
                                .btStateCallback(BluetoothState.BT_SEARCH_FINSHED);
                    }

                }
            }
        }
    }
}
