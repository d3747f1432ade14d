package com.quarivio.bluetooth.service.ble;

import android.os.Message;

import java.io.ByteArrayOutputStream;

/**
 * Takes the bytes the device notified from the service's queue and hands each batch to the data
 * handler for parsing.
 */
final class ReadDataThread extends Thread {
	private final BluetoothControlServiceBLE service;

	ReadDataThread(BluetoothControlServiceBLE service) {
		super("BleReadData");
		this.service = service;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				ByteArrayOutputStream batch = new ByteArrayOutputStream();
				batch.write((Byte) service.queue.take());
				Object next;
				while ((next = service.queue.poll()) != null) {
					batch.write((Byte) next);
				}
				byte[] data = batch.toByteArray();
				Message msg = service.dHandler.obtainMessage(DataHandler.MSG_PARSE_DATA, data.length, 0, data);
				service.dHandler.sendMessage(msg);
			}
		} catch (InterruptedException e) {
			// stopped
		}
	}
}
