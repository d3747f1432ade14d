/*
 * Runs one connection attempt on its own thread, so the blocking RFCOMM connect stays off the
 * caller's thread. The constructor creates an insecure RFCOMM socket for
 * BluetoothSettings.serialUuid. run connects it and either reports failure through the service
 * callback, or hands the socket to connectedReadWrite and reports success two seconds later. It
 * reads and writes the service's package-visible fields directly, and cancel both marks the
 * connection lost and closes the socket.
 */
package com.quarivio.bluetooth.service.control;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.quarivio.bluetooth.common.BluetoothDerviceType;
import com.quarivio.bluetooth.common.BluetoothSettings;
import com.quarivio.bluetooth.common.BluetoothState;
import com.quarivio.bluetooth.sdk.xyhealth.HPProtocalManager;

import java.io.IOException;

class BtConnectThread extends Thread {
	final BluetoothControlService service;
    private final BluetoothSocket mmSocket;
    private final BluetoothDevice mmDevice;
 
    public BtConnectThread(BluetoothControlService service,BluetoothDevice device) {
    	this.service=service;
        mmDevice = device;
        BluetoothSocket tmp = null;

        // Get a BluetoothSocket for a connection with the
        // given BluetoothDevice
        try {
        	// On IOException the socket stays null, and run then reports a failed connection.
        	tmp = device.createInsecureRfcommSocketToServiceRecord(BluetoothSettings.serialUuid);
        		Log.e("BluetoothControlService","------------------>9999 ,CON:"+tmp.isConnected());
        } catch (IOException e) {
        	Log.e("BluetoothControlService","--createInsecureRfcommSocketToServiceRecord failed----"+ e);
        }
        mmSocket = tmp;
    }
    
    public void run() {
    	Log.e("BluetoothControlService","--------------BtConnectThread--run-------------");
        setName("BtConnectThread");
        // bluetoothAdapter is non-null here because connectting is only called from doBtConnected
        // after that check; discovery is cancelled because it slows a connect.
        if (service.bluetoothAdapter.isDiscovering()) service.bluetoothAdapter.cancelDiscovery();
        try {
			Log.e("BluetoothControlService","----BtConnectThread--run---mmSocket.isConnected()----");
			  if (mmSocket == null) throw new IOException("socket not created");
			  // connect blocks until the link is up or fails; cancel closing the socket from
			  // another thread makes it throw into the catch below.
			  if (!mmSocket.isConnected()) {
				  mmSocket.connect();		
			  }
        } catch (IOException e) {
        	Log.e("BluetoothControlService","------BtConnectThread--run-------IOException------>");
            // Failure is reported only while the state is still BT_CONNECT_STARTING; after cancel
            // has set BT_CONNECT_LOST, the attempt ends without a callback.
            if (service.mBluetoothState==BluetoothState.BT_CONNECT_STARTING) {
              	service.mBluetoothState=BluetoothState.BT_CONNECT_FAILE;
            	if (service.mIBlueToothStateSender!=null) {
            		Log.e("Dvn Debug", "-----------BtConnectThread--run--BT_CONNECT_FAILE-连接失败->");
            		service.mIBlueToothStateSender.btStateCallback(BluetoothState.BT_CONNECT_FAILE);
            	}
            }
            return;
        }
        // Reset the BtConnectThread because we're done
        synchronized (service) {
        	// Holding the service monitor orders this clear with the synchronized connectting and
        	// connectedReadWrite.
        	service.mBtConnectThread = null;
        }
        // Start the connected thread
        service.connectedReadWrite(mmSocket,mmDevice);
        // Set after connectedReadWrite, because that call may write BT_CONNECT_LOST when it
        // cancels another connect thread.
        service.mBluetoothState=BluetoothState.BT_CONNECT_SUCCESS;
        if (BluetoothSettings.deviceType == BluetoothDerviceType.XIAO_YUN_XIN_MAI_YI) {
        	Log.e("Dvn Debug", "-------------------GetDeviceVersion-----retrieveDeviceVersion");
        	HPProtocalManager.getInstance().retrieveDeviceVersion();
        }
        try {
			// After 2000 ms, success is reported only if nothing set another state meanwhile, such
			// as toBtDisconnected setting BT_CONNECT_LOST. An interrupt during the sleep skips the
			// report.
			sleep(2000);
			if (service.mIBlueToothStateSender!=null) {
				if (service.mBluetoothState==BluetoothState.BT_CONNECT_SUCCESS) {
					Log.e("Dvn Debug", "-----------------BtConnectThread--run----BT_CONNECT_SUCCESS");
					service.mIBlueToothStateSender.btStateCallback(BluetoothState.BT_CONNECT_SUCCESS);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
      
    }

    public void cancel() {
        try {
        	// The state is written before closing, so a connect that fails because of this close
        	// finds BT_CONNECT_LOST and sends no failure callback.
        	service.mBluetoothState=BluetoothState.BT_CONNECT_LOST;
            if (mmSocket != null) mmSocket.close();
        } catch (IOException e) {
        	Log.e("BluetoothControlService","close() of connect socket failed" + e);
        }
    }
}
