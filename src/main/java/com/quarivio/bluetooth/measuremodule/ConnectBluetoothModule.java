/*
 * Drives Bluetooth scanning and connecting through BluetoothOperation. The chosen device is kept
 * as "name#mac" in deviceInfo, and progress is tracked in the shared static
 * BluetoothSettings.bluetoothState. BluetoothOperation reports state changes to btStateCallback,
 * which updates that shared state and decides the next step. In autoConnectMode this means
 * retrying the scan or connecting to the first device found. Outcomes become numbered messages on
 * a Handler, which passes them to the callbacks stored in BluetoothSettings. A successful
 * connection saves deviceInfo, so a later connect(true) can reuse it.
 */
package com.quarivio.bluetooth.measuremodule;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quarivio.bluetooth.api.enumdefined.BluetoothDeviceState;
import com.quarivio.bluetooth.api.enumdefined.DeviceInfoVaule;
import com.quarivio.bluetooth.common.BluetoothSettings;
import com.quarivio.bluetooth.common.BluetoothState;
import com.quarivio.bluetooth.operation.BluetoothOperation;
import com.quarivio.bluetooth.operation.IBlueToothStateSender;

import java.util.List;

/**
 * 
 * 连接蓝牙相关指令处理
 */
public class ConnectBluetoothModule implements IBlueToothStateSender {
	private BluetoothOperation btManager = null;
	/**
	 * Holds "name#mac". The single space set after a failure splits into one part, so getMac and
	 * getDeviceName then both return "".
	 */
	private String deviceInfo = "";
	private static ConnectBluetoothModule instance = null;

	/**
	 * Lazy singleton with no synchronization. The private constructor registers this instance with
	 * BluetoothOperation as its state sender.
	 */
	public static ConnectBluetoothModule getInstance() {
		if (instance == null) {
			Log.e("ConnectBluetoothModule", "--1---new-ConnectBluetoothModule-getInstance--");
			instance = new ConnectBluetoothModule();
		} else {
			Log.e("ConnectBluetoothModule", "--2----ConnectBluetoothModule--getInstance-");
		}
		return instance;
	}
	
	private ConnectBluetoothModule() {
		btManager = BluetoothOperation.getInstance(this);
	}

	public final BluetoothOperation getBtManager() {
		return BluetoothOperation.getInstance(this);
	}

	/**
	 * 获取设备Mac地址
	 * @return 设备Mac地址
	 */
	final String getMac() {
		// Needs exactly one '#'. For "Dev#AA:BB" this returns "AA:BB"; a value with no '#' or with
		// two of them returns "".
		String mMac = "";
		if (deviceInfo != null && !deviceInfo.equals("")) {
			String[] strMacName = deviceInfo.split("#");
			if (strMacName.length == 2) {
				mMac = strMacName[1];
			}
		}
		return mMac;
	}

	/**
	 * 获取设备名
	 * @return 设备名
	 */
	final String getDeviceName() {
		// Same split as getMac; for "Dev#AA:BB" this returns "Dev".
		String mName = "";
		if (deviceInfo != null && !deviceInfo.equals("")) {
			String[] strMacName = deviceInfo.split("#");
			if (strMacName.length == 2) {
				mName = strMacName[0];
			}
		}
		return mName;
	}
	
	/**
	 * 开始扫描蓝牙设备
	 * @return 成功返回"true",失败返回"false" 
	 */
	public final boolean startScan() {
		Log.e("ConnectBluetoothModule", "----->toScanBluetooth--------");
		boolean bRtn = false;
		// Rejects a new scan while a search or connect is already starting, and returns false
		// without touching scanCount.
		if (BluetoothSettings.bluetoothState == BluetoothState.BT_SEARCH_STARTING
				|| BluetoothSettings.bluetoothState == BluetoothState.BT_CONNECT_STARTING)
			return bRtn;
		BluetoothSettings.bluetoothState = BluetoothState.BT_SEARCH_STARTING;
		// btStateCallback compares this counter against 3 to limit automatic rescans.
		BluetoothSettings.scanCount = BluetoothSettings.scanCount + 1;
		bRtn = btManager.startDiscovery();
		return bRtn;
	}
	
	/**
	 * 取消扫描蓝牙设备
	 * @return 成功返回"true",失败返回"false" 
	 */
	public final boolean cancelScan() {
		// Returns true when no search is running, because there is nothing to cancel.
		boolean bRtn = true;
		if (BluetoothSettings.bluetoothState == BluetoothState.BT_SEARCH_STARTING) {
			bRtn = btManager.cancelDiscovery();
		}
		return bRtn;
	}
	
	/**
	 * 连接已保存的设备
	 * @return 成功返回"true",失败返回"false" 
	 */
	private boolean connectSavedDevice() {
		boolean bRtn = true;
		String mMac = getMac();
		String mName = getDeviceName();
		Log.e("ConnectBluetoothModule", "----->toConnectBluetooth" + "---mMac=" + mMac + ",mName=" + mName);
		// An incomplete saved entry falls back to scanning, so the result is whatever startScan
		// returns.
		if (mMac == null || mMac.equals("") || mName == null || mName.equals("")) {
			// MAC地址或设备名为空
			bRtn = startScan();// 搜索设备
		} else {
			if (!btManager.isConnected(mMac)) {
				// 该设备尚未连接
				Log.e("ConnectBluetoothModule", "---2-->toConnect" + ",mMac =" + mMac);
				// A connect already in progress is not repeated, and this still returns true.
				if (BluetoothSettings.bluetoothState == BluetoothState.BT_CONNECT_STARTING) {
					return bRtn;
				}
				BluetoothSettings.bluetoothState = BluetoothState.BT_CONNECT_STARTING;
				bRtn = btManager.connect(mMac, mName);// 连接蓝牙设备
			} else {
				// 已经连接了，不用重新连接
				Log.e("ConnectBluetoothModule", "----->hasConnected" + ",mMac =" + mMac);
				// No connect is issued here, so connected state is reported directly.
				BluetoothSettings.bluetoothState = BluetoothState.BT_CONNECT_SUCCESS;
				sendState(4);
			}
		}
		return bRtn;
	}
	
	/**
	 * 根据名字和物理地址来连接蓝牙设备
	 * @param name 设备名
	 * @param mac 物理地址
	 * @return 成功返回"true",失败返回"false" 
	 */
	public final boolean connectDevice(String name, String mac) {
		boolean bRtn = false;
		Log.e("ConnectBluetoothModule", "----->toConnectBth" + "---mMac=" + mac + ",mName=" + name);
		// Empty input reports connection failure (6) and returns false before deviceInfo is
		// changed.
		if (mac == null || mac.equals("") || name == null || name.equals("")) {
			// 判断MAC地址或设备名为空
			BluetoothSettings.bluetoothState = BluetoothState.BT_CONNECT_FAILE;
			sendState(6);
			return bRtn;
		}
		// Set before the scan-list check, so a device that is rejected still replaces the stored
		// entry.
		deviceInfo = name + '#' + mac;
		// In manual mode the exact "name#mac" string must appear in the latest scan list;
		// otherwise failure is reported and no connect is tried.
		if (!BluetoothSettings.autoConnectMode) {
			List BlueList = getScanList();
			boolean bDnotScan = true;// 默认没有扫描到
			if (BlueList != null && BlueList.size() > 0) {
				for (int i = 0; i < BlueList.size(); i++) {
					if (deviceInfo.equals(BlueList.get(i))) {
						bDnotScan = false;
						break;
					}
				}
			}
			if (bDnotScan) {
				Log.e("ConnectBluetoothModule", "----->toConnectBth" + "--scan-list-not-have-DeviceMacName=" + deviceInfo);
				BluetoothSettings.bluetoothState = BluetoothState.BT_CONNECT_FAILE;
				sendState(6);
				return bRtn;
			}
		}
		
		// Unlike connectSavedDevice, this does not check for a connect already starting, and it
		// posts "connecting" (3) before calling connect.
		if (!btManager.isConnected(mac)) {
			// 该设备尚未连接
			Log.e("ConnectBluetoothModule", "---2-->toConnectBth" + ",mMac =" + mac);
			BluetoothSettings.bluetoothState = BluetoothState.BT_CONNECT_STARTING;
			handler.sendEmptyMessage(3);
			bRtn = btManager.connect(mac, name);
		} else {
			// 已经连接了，不用重新连接
			Log.e("ConnectBluetoothModule", "----->hasConnected" + ",mMac =" + mac);
			BluetoothSettings.bluetoothState = BluetoothState.BT_CONNECT_SUCCESS;
			sendState(4);
			bRtn = true;
		}
		return bRtn;
	}
	
	/**
	 * 获取新搜索到的蓝牙设备列表
	 * @return 新搜索到的蓝牙设备列表
	 */
	public final List getScanList() {
		// Returns null when no BluetoothOperation is held.
		List BLueList = null;
		if (btManager != null) {
			BLueList = btManager.getNewSearchDevices();
		}
		return BLueList;
	}
	
	/**
	 * 连接蓝牙
	 * @param isUseLastMac 是否选择已保存设备, 是"true",不是"false"
	 * @return 连接成功返回"true",失败返回"false" 
	 */
	public final boolean connect(boolean isUseLastMac) {
		boolean bRtn = false;
		// Clears the measurement flag before the support check, so it is cleared even when the
		// method returns false.
		BluetoothSettings.isMeasureStarted = false;
		// Which flag gates the request depends on useBle. When the gate fails, nothing is
		// posted and false is returned.
		if (BluetoothSettings.useBle) {
			if (!BluetoothSettings.isBleSupported) {
				Log.e("ConnectBluetoothModule", "----->connectBluetooth" + " =不支持Ble蓝牙");
				return bRtn;
			}
		} else {
			if (!BluetoothSettings.isBtSupported) {
				Log.e("ConnectBluetoothModule", "----->connectBluetooth" + " =不支持蓝牙");
				return bRtn;
			}
		}
		Log.e("ConnectBluetoothModule", "----->connectBluetooth" + ",isUseLastMac =" + isUseLastMac);
		// Tells listeners "connecting" before any scan or connect begins.
		sendState(3);
		// Resets the retry budget. startScan then raises it to 1, which allows three scans in
		// automatic mode.
		BluetoothSettings.scanCount = 0;
		if (isUseLastMac) {
			String mMacName = BluetoothSettings.readMacAddress();
			Log.e("ConnectBluetoothModule", "----->connectBluetooth" + ",mMacName =" + mMacName);
			if (mMacName == null || mMacName.equals("")) {
				// 没有已保存的设备
				bRtn = startScan();// 搜索设备
			} else {
				deviceInfo = mMacName;
				bRtn = connectSavedDevice();
			}
		} else {
			bRtn = startScan();// 搜索设备
		}
		return bRtn;
	}
	
	/**
	 * 断连蓝牙设备
	 * @return 成功返回"true",失败返回"false" 
	 */
	public final boolean disconnect() {
		// The support gate works as in connect: when it fails, nothing is posted and false is
		// returned.
		boolean bRtn = false;
		BluetoothSettings.isMeasureStarted = false;
		if (BluetoothSettings.useBle) {
			if (!BluetoothSettings.isBleSupported) {
				Log.e("ConnectBluetoothModule", "----->disconnectBluetooth" + " =不支持Ble蓝牙");
				return bRtn;
			}
		} else {
			if (!BluetoothSettings.isBtSupported) {
				Log.e("ConnectBluetoothModule", "----->disconnectBluetooth" + " =不支持蓝牙");
				return bRtn;
			}
		}
		// Uses up the retry budget, so a search-finished or connect-failed callback that follows
		// does not start another scan in autoConnectMode.
		BluetoothSettings.scanCount = 3;
		Log.e("ConnectBluetoothModule", "----->disconnectBluetooth" + "--------mBluetoothState=" + BluetoothSettings.bluetoothState);
		// Cancels a running search, or drops a connection that is pending or live. In any other
		// state it just reports disconnected (5) and returns false.
		if (BluetoothSettings.bluetoothState == BluetoothState.BT_SEARCH_STARTING) {
			bRtn = btManager.cancelDiscovery();
		} else if (BluetoothSettings.bluetoothState == BluetoothState.BT_CONNECT_STARTING || BluetoothSettings.bluetoothState == BluetoothState.BT_CONNECT_SUCCESS) {
			bRtn = btManager.disconnect();// 蓝牙断开连接
		} else {
			sendState(5);
		}
		return bRtn;
	}
	
	@Override
	public void btStateCallback(BluetoothState state) {
		// The new state is stored first so that startScan's guards see it. After a finished search
		// or a failed connect, the guard then lets a rescan through.
		BluetoothSettings.bluetoothState = state;
		switch (state) {
		case BT_SEARCH_STARTING:
			if (!BluetoothSettings.autoConnectMode) {
				sendState(1);
			}
			break;
		case BT_SEARCH_FINSHED:
			// With autoConnectMode set, a finished search connects to the first found device.
			// Otherwise the caller is told the scan finished and must pick a device via
			// connectDevice.
			if (BluetoothSettings.autoConnectMode) {
				Log.e("ConnectBluetoothModule", "-----扫描蓝牙完成-------------------");
				String[] mDeviceArray = btManager.getSearchDeviceNames();
				// The first name#mac found becomes deviceInfo and is connected through the
				// saved-device path.
				if (mDeviceArray != null && mDeviceArray.length > 0) {
					deviceInfo = mDeviceArray[0];
					connectSavedDevice();
				} else {
					// Trace: connect sets scanCount 0, and the first scan makes it 1. An empty
					// result rescans at 1 and at 2. At 3 the saved address is cleared and failure
					// (6) is reported.
					if (BluetoothSettings.scanCount < 3) {
						startScan();// 搜索设备
					} else {
						deviceInfo = " ";
						BluetoothSettings.saveMacAddress("");
						sendState(6);
					}
				}
			} else {
				sendState(2);
			}
			break;
		case BT_SEARCH_STOP:
			Log.e("ConnectBluetoothModule", "---扫描蓝牙停止--------------");
			sendState(5);
			break;
		case BT_CONNECT_SUCCESS:
			Log.e("ConnectBluetoothModule", "----连接成功----------------");
			// Saves "name#mac" for later connect(true) calls. It then posts MAC (9), name (10) and
			// connected (4) in that order.
			BluetoothSettings.saveMacAddress(deviceInfo);
			sendState(9);
			sendState(10);
			sendState(4);
			break;
		case BT_CONNECT_FAILE:
			Log.e("ConnectBluetoothModule", "-----连接失败 ------------------");
			if (BluetoothSettings.autoConnectMode) {
				// A failed connect in automatic mode uses the same three-scan budget as an empty
				// search.
				if (BluetoothSettings.scanCount < 3) {
					startScan();// 搜索设备
				} else {
					deviceInfo = " ";
					BluetoothSettings.saveMacAddress("");
					sendState(6);
				}
			} else {
				// In manual mode the entry is cleared but the saved address is kept.
				deviceInfo = " ";
				sendState(6);
			}
			break;
		case BT_CONNECT_LOST:
			Log.e("ConnectBluetoothModule", "-----连接丢失----------------");
			// Stops the measuring threads of XYHealthMeasureModule before reporting disconnected.
			XYHealthMeasureModule.getInstance().stopThreads();
			sendState(5);
			break;
		case BT_NOT_SUPPORT_BT:
			sendState(7);
			break;
		case BT_NOT_SUPPORT_BLE:
			sendState(8);
			break;
		default:
			break;
		}
	}
	/**
	 * Bound to the constructing thread, so listener callbacks run there after sendState returns.
	 * Codes 1 to 8 map to BluetoothDeviceState values, and 9 and 10 map to device-info values. Any
	 * code is skipped when its callback is null.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 开始扫描
				if (BluetoothSettings.bluetoothStateCallback != null) {
					BluetoothSettings.bluetoothStateCallback.btStateCallback(BluetoothDeviceState.BT_STATE_SCANNING);
				}
				break;
			case 2:
				// 结束扫描
				if (BluetoothSettings.bluetoothStateCallback != null) {
					BluetoothSettings.bluetoothStateCallback.btStateCallback(BluetoothDeviceState.BT_STATE_SCAN_FINSHED);
				}
				break;
			case 3:
				// 开始连接
				if (BluetoothSettings.bluetoothStateCallback != null) {
					BluetoothSettings.bluetoothStateCallback.btStateCallback(BluetoothDeviceState.BT_STATE_CONNECTTING);
				}
				break;
			case 4:
				// 已连接
				if (BluetoothSettings.bluetoothStateCallback != null) {
					BluetoothSettings.bluetoothStateCallback.btStateCallback(BluetoothDeviceState.BT_STATE_CONNECTED);
				}
				break;
			case 5:
				// 断开
				if (BluetoothSettings.bluetoothStateCallback != null) {
					BluetoothSettings.bluetoothStateCallback.btStateCallback(BluetoothDeviceState.BT_STATE_DIS_CONNECTED);
				}
				break;
			case 6:
				// 连接失败
				if (BluetoothSettings.bluetoothStateCallback != null) {
					BluetoothSettings.bluetoothStateCallback.btStateCallback(BluetoothDeviceState.BT_STATE_CONNECT_FAILE);
				}
				break;
			case 7:
				// 不支持蓝牙
				if (BluetoothSettings.bluetoothStateCallback != null) {
					BluetoothSettings.bluetoothStateCallback.btStateCallback(BluetoothDeviceState.BT_NOT_SUPPORT_BT);
				}
				break;
			case 8:
				// 不支持BLE蓝牙
				if (BluetoothSettings.bluetoothStateCallback != null) {
					BluetoothSettings.bluetoothStateCallback.btStateCallback(BluetoothDeviceState.BT_NOT_SUPPORT_BLE);
				}
				break;
			case 9:
				// 设备MAC地址
				if (BluetoothSettings.deviceInfoValueCallback != null) {
					// getMac reads deviceInfo when the message is handled, not when it was posted.
					BluetoothSettings.deviceInfoValueCallback.deviceInfoVauleCallback(DeviceInfoVaule.Info_Vaule_Key_Device_MAC, getMac());
				}
				break;
			case 10:
				// 设备名
				if (BluetoothSettings.deviceInfoValueCallback != null) {
					BluetoothSettings.deviceInfoValueCallback.deviceInfoVauleCallback(DeviceInfoVaule.Info_Vaule_Key_Device_Name, getDeviceName());
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Posts asynchronously and carries only the code; no payload is attached.
	 */
	private void sendState(int what) {
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}
}
