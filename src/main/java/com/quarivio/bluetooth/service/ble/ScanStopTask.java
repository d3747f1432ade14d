/*
 * Ends a still-running scan when its time limit expires by clearing mInScanning, stopping the LE
 * scan and reporting BT_SEARCH_FINSHED.
 */
package com.quarivio.bluetooth.service.ble;

import android.util.Log;

import com.quarivio.bluetooth.common.BluetoothState;

//扫描任务时间控制
final class ScanStopTask implements Runnable {
    private BluetoothControlServiceBLE service;


    ScanStopTask(BluetoothControlServiceBLE service) {
        this.service = service;

    }

    @Override
    public final void run() {

        // If a match has already stopped the scan, the flag is false and nothing happens.
        if (service.mInScanning) {
            service.mInScanning = false;

            // With no adapter the flag is still cleared, but no finish state is recorded or sent.
            if (service.mBluetoothAdapter != null) {
                service.mBluetoothAdapter.stopLeScan(service.mLeScanCallback);

                service.mBluetoothState = BluetoothState.BT_SEARCH_FINSHED;
                if (service.mIBlueToothStateSender != null) {

                    Log.e("Dvn Debug", "API--BLE-->mScanBleDevice----doBTDiscovery---finish--");
                    service.mIBlueToothStateSender
                            .btStateCallback(BluetoothState.BT_SEARCH_FINSHED);
                }
            }

        }


    }
}
