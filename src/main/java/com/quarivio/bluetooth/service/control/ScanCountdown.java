package com.quarivio.bluetooth.service.control;

import android.util.Log;

import com.quarivio.bluetooth.common.BluetoothSettings;

/**
 * 蓝牙扫描时长控制
 * 
 */
final class ScanCountdown extends Thread {
  private long startTime = 0;
  private long currentTime = 0;
  private volatile boolean finished = false;

  private BluetoothControlService service;

  /**
   * 构造函数
   */
  public ScanCountdown(BluetoothControlService service) {
    super();
    this.service = service;
    startTime = 0;
    currentTime = 0;
    finished = false;
    // Creating the countdown clears service.mScan.
    service.mScan = false;

  }

  @Override
  public final void run() {

    // BT_SCAN_TIMEOUT is replaced from settings only when autoConnectMode is false. Otherwise its
    // current value is kept.
    if (BluetoothSettings.autoConnectMode == false) {
      BluetoothControlService.BT_SCAN_TIMEOUT = BluetoothSettings.timeoutSeconds;
    }

    startTime = System.currentTimeMillis();
    while (finished == false) {

      currentTime = System.currentTimeMillis();
      // The timeout is in seconds, so 10 gives 10000 ms. Polling once a second means the finish
      // can come up to about a second late.
      if (currentTime - startTime < BluetoothControlService.BT_SCAN_TIMEOUT * 1000) {
        try {
          Thread.sleep(1000);

          // With autoConnectMode true, the scan ends at the first poll that finds any device.
          if (BluetoothSettings.autoConnectMode == true && service.newSearchDevice.size() > 0) {
            finished = true;
            service.scanFinsh();
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      } else {
        finished = true;
        service.scanFinsh();
      }
    }
  }

  /**
   * Only sets the flag and does not call scanFinsh. The loop sees it after its current one-second
   * sleep.
   */
  public final void stopCountdown() {
    Log.e("BluetoothControlService", "--------ScanFinsh--stop----扫描超时线程停止---");
    finished = true;
  }
}
