/*
 * Bluetooth state callback that forwards each reported device state unchanged to the activity's
 * onBluetoothStateChanged, so state handling stays on the activity.
 */
package com.melmetec.tchats.ss.web2;

import com.quarivio.bluetooth.api.callback.BluetoothStateCallback;
import com.quarivio.bluetooth.api.enumdefined.BluetoothDeviceState;

class BluetoothStateListener implements BluetoothStateCallback {
    final TCXYBaseActivity activity;

    BluetoothStateListener(TCXYBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void btStateCallback(BluetoothDeviceState connectedResult) {
        activity.onBluetoothStateChanged(connectedResult);
    }
}
