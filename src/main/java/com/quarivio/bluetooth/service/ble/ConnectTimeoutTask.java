/*
 * When the service still flags a connection in progress, clears the flag, disconnects, records
 * BT_CONNECT_FAILE and reports it to the state sender if one is set.
 */
package com.quarivio.bluetooth.service.ble;

import android.util.Log;

import com.quarivio.bluetooth.common.BluetoothState;

// 连接超时：断开连接并通知连接失败
final class ConnectTimeoutTask implements Runnable {

    private BluetoothControlServiceBLE service;

    ConnectTimeoutTask(BluetoothControlServiceBLE service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // A false flag means the attempt has already ended, so the task does nothing.
        if (service.mConnectting) {
            service.mConnectting = false;
            Log.e("BluetoothControlServiceBLE", "-----overtime----2------->mConnectting:" + service.mConnectting);
            service.toBleDisconnected();
            service.mBluetoothState = BluetoothState.BT_CONNECT_FAILE;
            if (service.mIBlueToothStateSender != null) {
                service.mIBlueToothStateSender
                        .btStateCallback(BluetoothState.BT_CONNECT_FAILE);
            }

        }
    }
}
