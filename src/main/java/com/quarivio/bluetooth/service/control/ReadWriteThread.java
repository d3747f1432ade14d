/*
 * Runs a blocking read loop on a connected Bluetooth socket and passes each chunk of received
 * bytes to the owning service's handler as message 4097. It also offers write and close on the
 * same socket's streams. The constructor takes both streams up front. When any read throws, the
 * loop records a lost connection on the service, clears its connected address, notifies the state
 * sender if one is set, and ends.
 */
package com.quarivio.bluetooth.service.control;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.quarivio.bluetooth.common.BluetoothState;
import com.quarivio.bluetooth.common.BytesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 读取与写入蓝牙数据的线程
 * 
 */
final class ReadWriteThread extends Thread {

  /** 蓝牙Socket */
  private final BluetoothSocket socket;

  /** 输入流 */
  private final InputStream inputStream;

  /** 输出流 */
  private final OutputStream outputStream;

  private BluetoothControlService service;

  /**
   * 构造函数
   */
  public ReadWriteThread(BluetoothControlService service, BluetoothSocket socket) {
    super();
    this.service = service;
    InputStream tmpIn = null;
    OutputStream tmpOut = null;

    Log.e("BluetoothControlService", "---create-----BtReadWriteThread---");
    this.socket = socket;

    try {
      tmpIn = socket.getInputStream();
      tmpOut = socket.getOutputStream();
    } catch (IOException e) {
      Log.e("BluetoothControlService", "temp sockets not created" + e);
    }

    inputStream = tmpIn;
    outputStream = tmpOut;
  }

  @Override
  public final void run() {
    setName("BtReadWriteThread");
    Log.e("BluetoothControlService", "---BEGIN----BtReadWriteThread----");
    byte[] buffer = new byte[1024];
    int bytes = 0;
    // Keep listening to the InputStream while connected
    while (true) {
      try {
        // Read from the InputStream
        bytes = inputStream.read(buffer, 0, buffer.length);
        if (bytes > 0) {
          // Copies only the bytes just read, because the next read reuses buffer; a 20-byte read
          // sends a new 20-byte array with arg1 = 20.
          byte[] data = new byte[bytes];
          System.arraycopy(buffer, 0, data, 0, data.length);
          service.mHandler.obtainMessage(4097, data.length, -1, data).sendToTarget();
        }
      } catch (Exception e) {
        Log.e("BluetoothControlService", "--BtReadWriteThread--run----BT_CONNECT_LOST--" + "连接丢失-");
        e.printStackTrace();

        service.mHasConnectedMac = "";
        service.mBluetoothState = BluetoothState.BT_CONNECT_LOST;
        if (service.mIBlueToothStateSender != null) {
          service.mIBlueToothStateSender.btStateCallback(BluetoothState.BT_CONNECT_LOST);
        }

        // Leaving the loop ends the thread, and a Java Thread cannot be restarted, so a new
        // connection needs a new instance.
        break;
      }
    }
  }

  /**
   * 向蓝牙写入
   * 
   */
  public final void write(byte[] bytes) {
    Log.e("BluetoothControlService", "------bt---jd-----write=" + BytesUtil.bytesToSpacedHex(bytes));
    try {
      // The whole array is written in one call; an IOException is only logged, so the caller is
      // not told that the write failed.
      outputStream.write(bytes);

    } catch (IOException e) {
      Log.e("BluetoothControlService", "Exception during write" + e);
    }
  }

  public final void close() {
    Log.e("BluetoothControlService", "------ConnectedThread-cancel(111)----------");
    try {
      // The state is set to lost before the streams close, so a read that fails because of this
      // close makes run report the same state again.
      service.mBluetoothState = BluetoothState.BT_CONNECT_LOST;
      inputStream.close();
      outputStream.close();
      socket.close();
    } catch (IOException e) {
      Log.e("BluetoothControlService", "close() of connect socket failed" + e);
    }
  }
}
