/*
 * Acts as the single entry point through which an app picks a link type (BLE, classic Bluetooth,
 * two USB modes, or a USB-to-Bluetooth bridge), opens and closes that link, registers result
 * callbacks and starts or stops measurements. Mode, context, flags and every callback are stored
 * in static fields of BluetoothSettings rather than in this object, and the modules are kept in
 * lazily created static references. getInstance must be called first: it records the settings and,
 * on its first call only, builds the modules for the chosen mode through setDeviceConnectType.
 * Later calls route on BluetoothSettings.connectType, and each one does nothing, returning false
 * or null, when the module for its path was never created.
 */
package com.quarivio.bluetooth.api;

import android.content.Context;
import android.util.Log;

import com.quarivio.bluetooth.api.callback.BloodMeasureVauleCallback;
import com.quarivio.bluetooth.api.callback.BluetoothStateCallback;
import com.quarivio.bluetooth.api.callback.BpMeasureErrorCallback;
import com.quarivio.bluetooth.api.callback.BpMeasureVauleCallback;
import com.quarivio.bluetooth.api.callback.CmdResponeCallback;
import com.quarivio.bluetooth.api.callback.DeviceInfoVauleCallback;
import com.quarivio.bluetooth.api.callback.DeviceMeasureErrorCallback;
import com.quarivio.bluetooth.api.callback.EcgMeasureExpCallback;
import com.quarivio.bluetooth.api.callback.EcgMeasureVauleCallback;
import com.quarivio.bluetooth.api.callback.LaserTherapyVauleCallback;
import com.quarivio.bluetooth.api.callback.MeasureDataPackageCallback;
import com.quarivio.bluetooth.api.callback.SpO2MeasureExpErrorCallback;
import com.quarivio.bluetooth.api.callback.SpO2MeasureVauleCallback;
import com.quarivio.bluetooth.api.callback.UsbStateCallback;
import com.quarivio.bluetooth.api.enumdefined.DeviceConnectType;
import com.quarivio.bluetooth.api.enumdefined.MeasureType;
import com.quarivio.bluetooth.api.enumdefined.UsbDeviceState;
import com.quarivio.bluetooth.common.BluetoothSettings;
import com.quarivio.bluetooth.measuremodule.BloodMeasureModule;
import com.quarivio.bluetooth.measuremodule.ConnectBluetoothModule;
import com.quarivio.bluetooth.measuremodule.UsbToBtConnectBtModule;
import com.quarivio.bluetooth.measuremodule.XYHealthMeasureModule;
import com.quarivio.bluetooth.operation.UsbOperation;

import java.util.List;

/**
 * 名称:蓝牙组件
 *
 *
 *		//初始化，并获取实例接口
 *		mOperationDeviceApi = MeasureOperationDeviceApi.getInstance(this, true, DeviceConnectType.use_Ble_Bluetooth);
 *
 *
 * 		//数据接收回调
 * 		mOperationDeviceApi.setMeasureDataPackageCallback(callback);
 *
 *
 * 		//设置蓝牙接收回调
 * 		mOperationDeviceApi.setBluetoothStateCallback(callback);
 * 		//设置测量过程数据回调
 * 		mOperationDeviceApi.setBloodMeasureVauleCallback(callback);
 * 		//打开蓝牙设备
 * 		mOperationDeviceApi.connectBluetooth(true);
 * 		//切换连接模式
 * 		mOperationDeviceApi.setDeviceConnectType(DeviceConnectType.use_Ble_Bluetooth);
 *
 *
 */

public class MeasureOperationDeviceApi {

    private static final String TAG = "MeasureOperationDeviceApi";
    /**************************************************************************
     *                                                                         *
     *        			定义变量区                                                 *
     *                                                                         *
     **************************************************************************/
    public static MeasureOperationDeviceApi mCheckOperationDeviceApi = null;

    //普通蓝牙连接类
    private static ConnectBluetoothModule mConnectBluetoothModule = null;

    //USB 操作类
    private static UsbOperation mUsbOperation = null;

    //自定义设备测量模块
    private static XYHealthMeasureModule mXYHealthCheckModule = null;

    //血压仪测量模块
    private static BloodMeasureModule mBloodMeasureModule = null;

    //USB转接BT测量模块
    private static UsbToBtConnectBtModule mUsbBtConnectBtModule = null;


    /**************************************************************************
     *                                                                         *
     *        			API接口                                                  *
     *                                                                         *
     **************************************************************************/
    /**
     * 获取蓝牙测量实例
     * @param isAutoReconnect		设备通讯断开后，是否自动重连
     * @param connectType			初始化连接模式
     */
    public static MeasureOperationDeviceApi getInstance(Context context, boolean isAutoReconnect,
                                                        DeviceConnectType connectType) {

        // These settings are overwritten on every call, even when the instance already exists. A
        // later getInstance with another connectType changes the stored mode but builds no
        // modules, so switching modes should go through setDeviceConnectType.
        BluetoothSettings.context = context;
        BluetoothSettings.connectType = connectType;
        BluetoothSettings.autoReconnect = isAutoReconnect;
        BluetoothSettings.autoConnectMode = true;

        // Only the first call creates the instance and the modules for its mode; later calls
        // return the same object.
        if (mCheckOperationDeviceApi == null) {
            Log.e(TAG, "--1---new-MeasureOperationDeviceApi---");
            mCheckOperationDeviceApi = new MeasureOperationDeviceApi();
            mCheckOperationDeviceApi.setDeviceConnectType(connectType);
        }
        return mCheckOperationDeviceApi;
    }

    /**
     * 切换连接模式
     * @param connectType
     *  use_Ble_Bluetooth		蓝牙BLE连接方式
     *  use_Serial_Usb			USB 通信模式（串口模式）
     *  use_Common_Usb			USB 通信模式（普通模式）
     *  use_SerUsb_To_Bt		USB转接蓝牙模块
     *  use_Td_Bluetooth		普通蓝牙连接模式
     */
    public void setDeviceConnectType(DeviceConnectType connectType) {

        Log.e(TAG, "------MeasureOperationDeviceApi----setDeviceConnectType----DeviceConnectType="
                + connectType);

        // The stored mode is what connectBluetooth, discoverBt and the other link methods route
        // on, so it takes effect even while modules built for an earlier mode remain alive.
        BluetoothSettings.connectType = connectType;
        BluetoothSettings.autoConnectMode = true;
        switch (connectType) {

            // The modules are static and never released, so switching modes keeps the ones created
            // earlier. The BLE flag is false in this mode and is pushed to the manager
            // before startConnect.
            case use_Td_Bluetooth://普通蓝牙通讯连接模式
                BluetoothSettings.useBle = false;
                if (mConnectBluetoothModule == null) {
                    mConnectBluetoothModule = ConnectBluetoothModule.getInstance();
                }
                if (mXYHealthCheckModule == null) {
                    mXYHealthCheckModule = XYHealthMeasureModule.getInstance();
                }
                //向蓝牙模块设置当前状态，并启动蓝牙连接
                mConnectBluetoothModule.getBtManager().setUseBleFlag( BluetoothSettings.useBle );
                mConnectBluetoothModule.getBtManager().setSdkSender();
                break;

            case use_Ble_Bluetooth://蓝牙BLE通讯模式
                // BLE mode pairs the Bluetooth link with BloodMeasureModule rather than
                // XYHealthMeasureModule. In a session that only ever used BLE,
                // mXYHealthCheckModule stays null, and setUserInfo, startMeasure and stopMeasure
                // then do nothing.
                BluetoothSettings.useBle = true;
                if (mConnectBluetoothModule == null) {
                    mConnectBluetoothModule = ConnectBluetoothModule.getInstance();
                }
                if (mBloodMeasureModule == null) {
                    mBloodMeasureModule = BloodMeasureModule.getInstance();
                }
                // This is the same push as in the classic branch, but with true, so the shared
                // manager switches to BLE handling.
                mConnectBluetoothModule.getBtManager().setUseBleFlag(BluetoothSettings.useBle);
                mConnectBluetoothModule.getBtManager().setSdkSender();
                break;

            // Both USB modes share one branch. They create the USB operation and the health
            // module, and leave useBle at whatever value an earlier mode set.
            case use_Common_Usb://USB普通连接模式
            case use_Serial_Usb://USB串口通信模式
                if (mUsbOperation == null) {
                    mUsbOperation = UsbOperation.getInstance();
                }
                if (mXYHealthCheckModule == null) {
                    mXYHealthCheckModule = XYHealthMeasureModule.getInstance();
                }
                break;

            case use_SerUsb_To_Bt://USB转蓝牙的专用模式
                if (mUsbOperation == null) {
                    mUsbOperation = UsbOperation.getInstance();
                }

                if (mUsbBtConnectBtModule == null) {
                    mUsbBtConnectBtModule = UsbToBtConnectBtModule.getInstance();
                }
                // The two objects are linked both ways: the bridge sends through the USB
                // operation, and the USB operation routes Bluetooth commands to the bridge. The
                // null checks above guarantee both exist, and calling again just re-sets the same
                // links.
                mUsbBtConnectBtModule.setSender(mUsbOperation);
                mUsbOperation.setBtCmdSender(mUsbBtConnectBtModule);
                if (mXYHealthCheckModule == null) {
                    mXYHealthCheckModule = XYHealthMeasureModule.getInstance();
                }
                break;
            // Any other enum value only updates the stored mode and flag.
            default:
                break;
        }
    }

    /**
     * 开启USB设备
     */
    public void openUsb() {

        BluetoothSettings.autoConnectMode = true;
        // When the device already reads as open and no close has been requested, it is not
        // reopened; the current state is reported to the USB callback instead, if one is set.
        // Otherwise UsbOperation is asked to open it. Nothing happens if no USB mode was ever
        // selected.
        if (BluetoothSettings.usbDeviceState == UsbDeviceState.Usb_Device_Open
                && false == BluetoothSettings.usbCloseRequested) {
            Log.e(TAG, "------MeasureOperationDeviceApi----openUsb----mUsbState="
                    + BluetoothSettings.usbDeviceState);
            if(BluetoothSettings.usbStateCallback != null) {
                BluetoothSettings.usbStateCallback.usbStateCallback(BluetoothSettings.usbDeviceState);
            }
        } else {
            Log.e(TAG, "------MeasureOperationDeviceApi----openUsb----isUsbCloseing="
                    + BluetoothSettings.usbCloseRequested);
            if (null != mUsbOperation) {
                Log.e(TAG, "------MeasureOperationDeviceApi----openUsb---");
                mUsbOperation.openUsbDevice();
            }
        }
    }

    /**
     * 关闭USB设备
     */
    public void closeUsb() {
        // The flag is set before closing, so a later openUsb takes the reopen path even if the
        // state still reads open. Nothing in this class clears it again.
        BluetoothSettings.usbCloseRequested = true;
        BluetoothSettings.autoConnectMode = true;
        if (null != mUsbOperation) {
            Log.e(TAG, "------MeasureOperationDeviceApi----closeUsb---");
            mUsbOperation.closeUsbDevice();
        } else {
            Log.e(TAG, "------MeasureOperationDeviceApi----closeUsb-mUsbOperation=NULL--ERROR");
        }
    }

    /**
     * USB 状态回调
     */
    public void setUsbStateCallback(UsbStateCallback callback) {
        // The callback lives in shared static settings, so a later call replaces it. openUsb calls
        // it directly when the device is already open.
        BluetoothSettings.usbStateCallback = callback;
    }

    /**
     * 设置蓝牙回调方法
     */
    public void setBluetoothStateCallback(BluetoothStateCallback callback) {
        BluetoothSettings.bluetoothStateCallback = callback;
    }

    /**
     * 设置接收原始数据回调方法
     */
    public void setMeasureDataPackageCallback(MeasureDataPackageCallback callback) {
        // Like every setter here, this only stores the callback for the modules to use; passing
        // null clears it.
        BluetoothSettings.measureDataPackageCallback = callback;
    }

    /**
     * 设置设备测量错误回调
     */
    public void setDeviceMeasureErrorCallback(DeviceMeasureErrorCallback callback) {
        BluetoothSettings.deviceMeasureErrorCallback = callback;
    }

    /**
     * 设置血压测量错误回调
     */
    public void setBpMeasureErrorCallback(BpMeasureErrorCallback callback) {
        BluetoothSettings.bpMeasureErrorCallback = callback;
    }
    /**
     * 心电测量异常回调
     */
    public void setEcgMeasureExpCallback(EcgMeasureExpCallback callback) {
        BluetoothSettings.ecgMeasureExpCallback = callback;
    }
    /**
     * 血氧测量异常回调
     */
    public void setSpO2MeasureExpErrorCallback(SpO2MeasureExpErrorCallback callback) {
        BluetoothSettings.spo2MeasureExpErrorCallback = callback;
    }

    /**
     * 设置设备信息获取回调接口
     */
    public void setDeviceInfoVauleCallback(DeviceInfoVauleCallback callback) {
        BluetoothSettings.deviceInfoValueCallback = callback;
    }

    /**
     * 设置血压测量数据回调
     */
    public void setBpMeasureVauleCallback(BpMeasureVauleCallback callback) {
        BluetoothSettings.bpMeasureValueCallback = callback;
    }

    /**
     * 设置心电测量数据回调接口
     */
    public void setEcgMeasureVauleCallback(EcgMeasureVauleCallback callback) {
        BluetoothSettings.ecgMeasureValueCallback = callback;
    }

    /**
     * 设置血氧测量数据回调接口
     */
    public void setSpO2MeasureVauleCallback(SpO2MeasureVauleCallback callback) {
        BluetoothSettings.spo2MeasureValueCallback = callback;
    }

    /**
     * 设置血液检测回调接口
     */
    public void setBloodMeasureVauleCallback(BloodMeasureVauleCallback callback) {
        BluetoothSettings.bloodMeasureValueCallback = callback;
    }

    /**
     * 理疗仪设备信息回调接口
     */
    public void setLaserTherapyVauleCallback(LaserTherapyVauleCallback callback) {
        BluetoothSettings.laserTherapyValueCallback = callback;
    }

    /**
     * 设置 控制 命令 主动回调
     */
    public void setCmdResponeCallback(CmdResponeCallback callback) {
        BluetoothSettings.cmdResponseCallback = callback;
    }

    /**
     * 启动连接蓝牙设置
     */
    public boolean connectBluetooth(boolean autoConnect) {
        Log.e(TAG, "------MeasureOperationDeviceApi----connectBluetooth---");
        // The link methods set autoConnectMode to true, while the scan and manual connect methods
        // below set it to false. The most recent call decides the mode.
        BluetoothSettings.autoConnectMode = true;

        // In bridge mode, scanning goes through the USB bridge module. Every other mode, the USB
        // modes included, goes to ConnectBluetoothModule, which exists only if a Bluetooth mode
        // was selected at some point.
        if (BluetoothSettings.connectType == DeviceConnectType.use_SerUsb_To_Bt) {//USB转接的蓝牙模块连接模式
            if (mUsbBtConnectBtModule != null) {
                return mUsbBtConnectBtModule.startScanBt(autoConnect);
            }
        } else {//普通蓝牙连接模式
            if (mConnectBluetoothModule != null) {
                return mConnectBluetoothModule.connect(autoConnect);
            }
        }

        // This is reached when the module for the current route is null.
        return false;
    }

    /**
     * 断开蓝牙连接
     */
    public boolean disconnectBluetooth() {
        Log.e(TAG, "------MeasureOperationDeviceApi----disconnectBluetooth---");
        BluetoothSettings.autoConnectMode = true;
        // Routes exactly as connectBluetooth does.
        if (BluetoothSettings.connectType == DeviceConnectType.use_SerUsb_To_Bt) {//USB转接的蓝牙模块连接模式
            if (mUsbBtConnectBtModule != null) {
                Log.e(TAG, "---2---disconnectBluetooth-------");
                return mUsbBtConnectBtModule.disconnectBluetooth();
            }
        } else {//普通蓝牙连接模式
            if (mConnectBluetoothModule != null) {
                return mConnectBluetoothModule.disconnect();
            }
        }

        return false;
    }

    /**
     * 扫描普通蓝牙设备
     * @param timeoutSeconds		扫描的时长
     */
    public boolean discoverBt(int timeoutSeconds) {
        boolean true_false = false;
        // Manual scan, list and connect calls switch off auto-connect mode, even when they end up
        // doing nothing.
        BluetoothSettings.autoConnectMode = false;

        // Out-of-range values fall back to 15 seconds. For example, 10 stays 10, 5 and 30 are
        // kept, and 3 or 60 become 15. The timeout is stored before the mode check, so it is kept
        // even if no scan starts.
        if (timeoutSeconds >= 5 && timeoutSeconds <= 30) {//扫描蓝牙的时间 5S-30S
            BluetoothSettings.timeoutSeconds = timeoutSeconds;
        } else {// 5S-30S 以外的扫描时间为默认 15S
            BluetoothSettings.timeoutSeconds = 15;
        }

        // Scanning applies only to classic Bluetooth; in BLE, USB or bridge mode this returns
        // false without scanning.
        if (BluetoothSettings.connectType == DeviceConnectType.use_Td_Bluetooth) {
            if (mConnectBluetoothModule != null) {
                true_false = mConnectBluetoothModule.startScan();
            }
        }

        return true_false;
    }

    /**
     * 停止扫描普通蓝牙设备
     */
    public boolean cancelDiscoverBt() {
        boolean true_false = false;
        BluetoothSettings.autoConnectMode = false;
        if (BluetoothSettings.connectType == DeviceConnectType.use_Td_Bluetooth) {
            if (mConnectBluetoothModule != null) {
                // Same mode gate as discoverBt, so cancelling in any other mode returns false.
                true_false = mConnectBluetoothModule.cancelScan();
            }
        }

        return true_false;
    }

    /**
     * 获取扫描到的普通蓝牙设备列表
     * @return 返回的是一个list
     */
    public List getBtDevicesList() {
        // Returns null, not an empty list, outside classic mode or when the module is missing, so
        // callers must check for null before iterating.
        List<?> list = null;
        BluetoothSettings.autoConnectMode = false;

        if (BluetoothSettings.connectType == DeviceConnectType.use_Td_Bluetooth) {
            if (mConnectBluetoothModule != null) {
                list = mConnectBluetoothModule.getScanList();
            }
        }

        return list;
    }

    /**
     * 连接普通蓝牙设备
     * @param address	蓝牙设备地址
     * @param name		蓝牙设备名称
     */
    public boolean connectBt(String address, String name) {
        boolean true_false = false;
        BluetoothSettings.autoConnectMode = false;
        if (BluetoothSettings.connectType == DeviceConnectType.use_Td_Bluetooth) {
            if (mConnectBluetoothModule != null) {
                // The module takes name before address, the reverse of this method's parameter
                // order.
                true_false = mConnectBluetoothModule.connectDevice(name, address);
            }
        }

        return true_false;
    }

    /**
     * 断开普通蓝牙设备
     */
    public boolean disconnectBt() {
        boolean true_false = false;
        BluetoothSettings.autoConnectMode = false;
        if(BluetoothSettings.connectType == DeviceConnectType.use_Td_Bluetooth) {
            if (mConnectBluetoothModule != null) {
                // Unlike disconnectBluetooth, this works only in classic mode and turns
                // auto-connect mode off.
                true_false = mConnectBluetoothModule.disconnect();
            }
        }

        return true_false;
    }

    /**
     * 设置检测人信息
     * @param height	身高
     * @param weight	体重
     */
    public void setUserInfo(String userCode, String userName, int gender, int age, int height, int weight) {
        // The info is forwarded only if the health module exists; otherwise it is dropped
        // silently.
        if (mXYHealthCheckModule != null) {
            mXYHealthCheckModule.setUserInfo(userCode, userName, gender, age, height, weight);
        }
    }

    /**
     * 开始测量
     */
    public void startMeasure(MeasureType measureType, int measureHeight) {
        Log.e(TAG, "--1---startMeasure---");
        // A blood start command is never forwarded here. Every other type, together with
        // measureHeight, goes to the health module when it exists.
        if( measureType != MeasureType.Measure_Cmd_Start_Blood ) {
            if (mXYHealthCheckModule != null) {
                Log.e(TAG, "------MeasureOperationDeviceApi----startMeasure---");
                mXYHealthCheckModule.startCheck(measureType, measureHeight);
            }
        }
    }

    /**
     * 停止测量
     */
    public void stopMeasure() {
        // There is no type filter here, so this stops whatever the health module is running.
        if (mXYHealthCheckModule != null) {
            Log.e(TAG, "------MeasureOperationDeviceApi----stopMeasure---");
            mXYHealthCheckModule.stopMeasure();
        }
    }
}
