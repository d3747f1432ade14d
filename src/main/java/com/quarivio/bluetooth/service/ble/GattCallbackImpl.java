/*
 * Runs the BLE connection sequence: the connected state starts service discovery, and discovery
 * stores the write and read characteristics, turns on notifications, then publishes
 * BT_CONNECT_SUCCESS to the state listener and to the data handler. A disconnect is announced as
 * BT_CONNECT_LOST only if the link had reached BT_CONNECT_SUCCESS, so a drop during connecting is
 * not reported from here. These callbacks write the service's fields directly and share them with
 * the service's other code. Notified bytes are pushed one at a time into the service's queue.
 */
package com.quarivio.bluetooth.service.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import java.util.UUID;

import com.quarivio.bluetooth.common.BluetoothState;

/**
 * GATT events of the BLE link: a connection is reported successful once the device's service has
 * the write and notify characteristics of BleServiceUuids; notified bytes go to the service's
 * queue, where ReadDataThread picks them up.
 */
final class GattCallbackImpl extends BluetoothGattCallback {
	private static final String TAG = "BluetoothControlServiceBLE";
	private final BluetoothControlServiceBLE service;

	GattCallbackImpl(BluetoothControlServiceBLE service) {
		this.service = service;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		Log.e(TAG, "--onConnectionStateChange--status=" + status + ",newState=" + newState);
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			// Being connected is not yet success; that is only announced once onServicesDiscovered
			// finds both characteristics.
			gatt.discoverServices();
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED
				&& service.mBluetoothState == BluetoothState.BT_CONNECT_SUCCESS) {
			// The connected MAC and name are cleared before the lost state is stored and
			// announced.
			service.gHasConnectedMac = "";
			service.gHasConnectedName = "";
			service.mBluetoothState = BluetoothState.BT_CONNECT_LOST;
			if (service.mIBlueToothStateSender != null) {
				service.mIBlueToothStateSender.btStateCallback(BluetoothState.BT_CONNECT_LOST);
			}
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		BluetoothGattService gattService = gatt.getService(BleServiceUuids.SERVICE_UUID);
		if (gattService != null) {
			service.mBluetoothGattServiceList = gatt.getServices();
			// W is the TX characteristic used for writing commands; R is the RX characteristic
			// whose changes the device notifies.
			service.mBluetoothGattCharacteristic_W = gattService.getCharacteristic(BleServiceUuids.CHAR_UUID_GATT_TX);
			service.mBluetoothGattCharacteristic_R = gattService.getCharacteristic(BleServiceUuids.CHAR_UUID_GATT_RX);
		}
		if (service.mBluetoothGattCharacteristic_W == null || service.mBluetoothGattCharacteristic_R == null) {
			// Left to ConnectTimeoutTask, which reports the failure while mConnectting is set.
			Log.e(TAG, "--onServicesDiscovered--characteristics not found");
			return;
		}
		// Notification is first enabled on the local side, then the descriptor write asks the
		// device to send; if the descriptor is absent, only the local part is done and success is
		// still reported.
		gatt.setCharacteristicNotification(service.mBluetoothGattCharacteristic_R, true);
		BluetoothGattDescriptor cccd = service.mBluetoothGattCharacteristic_R
				.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
		if (cccd != null) {
			cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(cccd);
		}
		// mConnectting is cleared before success is announced, which ends the attempt for
		// ConnectTimeoutTask.
		service.mConnectting = false;
		service.gHasConnectedMac = gatt.getDevice().getAddress();
		service.gHasConnectedName = gatt.getDevice().getName();
		service.mBluetoothState = BluetoothState.BT_CONNECT_SUCCESS;
		if (service.mIBlueToothStateSender != null) {
			service.mIBlueToothStateSender.btStateCallback(BluetoothState.BT_CONNECT_SUCCESS);
		}
		// The data handler answers this by scheduling the device version request after its delay.
		service.dHandler.sendEmptyMessage(DataHandler.MSG_CONNECT_SUCCESS);
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		// Each byte is queued on its own, and ReadDataThread regroups whatever is queued into one
		// batch, so notification boundaries are not kept: two quick notifications of 3 and 4 bytes
		// can reach the parser as one 7-byte batch.
		byte[] value = characteristic.getValue();
		if (value != null) {
			for (byte b : value) {
				service.queue.offer(b);
			}
		}
	}
}
