/*
 * Callback that hands one raw byte array to its implementer.
 */
package com.quarivio.bluetooth.measuremodule;

public interface UsbToBtCmdRetutnDataSender {
	public void sendData(byte[] bData);
}
