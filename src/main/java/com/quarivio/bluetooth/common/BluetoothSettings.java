/*
 * Holds connection settings and callback registrations as static fields, so callers share one
 * process-wide state without passing an instance around. The Context field must be set before any
 * save or read method runs, because each of them opens a SharedPreferences file through it. The
 * direct link and the USB-bridged link are stored under separate keys in the same preferences
 * file. resolveDeviceType maps a device name to a device family, sets that family's password, and
 * passes the family to BleServiceUuids so the BLE layer uses matching service UUIDs.
 */
package com.quarivio.bluetooth.common;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.quarivio.bluetooth.service.ble.BleServiceUuids;

import java.util.UUID;

public final class BluetoothSettings {
    /**
     * Must be assigned before calling the save or read methods: they dereference it without a null
     * check, so a null here throws NullPointerException.
     */
    public static Context context = null;
    public static DeviceConnectType connectType = DeviceConnectType.use_Td_Bluetooth;
    /**
     * The well-known Serial Port Profile UUID for classic Bluetooth serial (RFCOMM) links.
     */
    public static final UUID serialUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static boolean isBtSupported = false;
    public static boolean isBleSupported = false;
    public static boolean useBle = false;
    public static boolean autoReconnect = true;
    public static int sdkLibVersion = 1;
    public static int deviceVersion = 1;
    /**
     * This default equals the value resolveDeviceType sets for every family except
     * MAI_PU_RUI_XUE_ZHI_YI.
     */
    public static String devicePassword = "0000";
    public static BluetoothDerviceType deviceType = BluetoothDerviceType.XIAO_YUN_XIN_MAI_YI;
    public static BluetoothState bluetoothState = BluetoothState.BT_CONNECT_LOST;
    public static int scanCount = 0;
    public static MeasureType measureType = MeasureType.Measure_Cmd_Start_BP_Pulse;

    public static boolean isMeasureStarted = false;
    public static UsbDeviceState usbDeviceState = UsbDeviceState.Usb_Device_Close;

    public static UsbStateCallback usbStateCallback = null;

    public static boolean usbCloseRequested = false;
    public static boolean autoConnectMode = true;
    public static int timeoutSeconds = 10;

    public static BluetoothStateCallback bluetoothStateCallback = null;
    public static MeasureDataPackageCallback measureDataPackageCallback = null;
    public static DeviceMeasureErrorCallback deviceMeasureErrorCallback = null;
    public static BpMeasureErrorCallback bpMeasureErrorCallback = null;
    public static EcgMeasureExpCallback ecgMeasureExpCallback = null;
    public static SpO2MeasureExpErrorCallback spo2MeasureExpErrorCallback = null;

    public static DeviceInfoVauleCallback deviceInfoValueCallback = null;
    public static BpMeasureVauleCallback bpMeasureValueCallback = null;
    public static EcgMeasureVauleCallback ecgMeasureValueCallback = null;
    public static SpO2MeasureVauleCallback spo2MeasureValueCallback = null;
    public static BloodMeasureVauleCallback bloodMeasureValueCallback = null;
    public static LaserTherapyVauleCallback laserTherapyValueCallback = null;

    public static CmdResponeCallback cmdResponseCallback = null;

    public static void saveMacAddress(String vaule) {
        Log.e("Dvn BlueTooth", "--------writeCurrentMacAddr----------vaule=" + vaule);
        // Mode 0 is Context.MODE_PRIVATE; commit() writes synchronously on the calling thread,
        // unlike the apply() used in BytesUtil.
        SharedPreferences settings = context.getSharedPreferences("last_bluetooth_mac_address_and_device_name", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("xm_device_code_mac_and_name", vaule);
        editor.commit();
    }

    public static String readMacAddress() {
        SharedPreferences settings = context.getSharedPreferences("last_bluetooth_mac_address_and_device_name", 0);
        Log.e("Dvn BlueTooth", "--------readCurrentMacAddr----------settings=" + settings);

        // A missing key yields an empty string, the same value as the else branch, so callers
        // cannot tell a never-saved value from a saved empty one.
        if (settings != null)
            return settings.getString("xm_device_code_mac_and_name", "");
        else
            return "";
    }

    public static void saveUsbBtMacName(String vaule) {
        Log.e("Dvn BlueTooth", "--------writeCurrentUsbBtMacName----------vaule=" + vaule);
        SharedPreferences settings = context.getSharedPreferences("last_bluetooth_mac_address_and_device_name", 0);
        SharedPreferences.Editor editor = settings.edit();
        // Uses a different key from saveMacAddress, so the USB-to-Bluetooth value and the direct
        // value are kept independently in the same file.
        editor.putString("xm_device_code_mac_and_name_usb_bt", vaule);
        editor.commit();
    }

    public static String readUsbBtMacName() {
        SharedPreferences settings = context.getSharedPreferences("last_bluetooth_mac_address_and_device_name", 0);
        Log.e("Dvn BlueTooth", "--------readCurrentUsbBtMacName----------settings=" + settings);

        if (settings != null)
            return settings.getString("xm_device_code_mac_and_name_usb_bt", "");
        else
            return "";
    }

    /**
     * Classifies a device name by prefix, then sets devicePassword and the BLE service UUIDs for
     * that family. Names that are null or at most four characters keep the XIAO_YUN_XIN_MAI_YI
     * default. Longer names are tested in this order: a case-insensitive "dvn" prefix; a
     * ten-character name starting with "xm" in any case; then the case-sensitive prefixes "Card",
     * "Bene" and "Spo2". Any name that matches none of these becomes OTHER_TEST_DERVICE.
     */
    public static void resolveDeviceType(String deviceName)
    {
        deviceType = BluetoothDerviceType.XIAO_YUN_XIN_MAI_YI;

        // Requiring length > 4 means the substring(0,4) calls below cannot throw. For example,
        // "Card" alone has length 4, so it is never examined and keeps the default family.
        if(deviceName!=null&&deviceName.length()>4)
        {
            String substr1 = deviceName.substring(0,3);
            if(substr1.equalsIgnoreCase("dvn"))
            {
                deviceType = BluetoothDerviceType.XIAO_YUN_XIN_MAI_YI;
            }
            else if(deviceName.length()==10&&deviceName.substring(0,2).equalsIgnoreCase("xm"))
            {
                deviceType = BluetoothDerviceType.XIAO_YUN_XIN_MAI_YI;
            }
            else if(deviceName.substring(0,4).equals("Card"))
            {
                deviceType = BluetoothDerviceType.MAI_PU_RUI_XUE_ZHI_YI;
            }
            else if(deviceName.substring(0,4).equals("Bene"))
            {
                deviceType = BluetoothDerviceType.BAI_JIE_XUE_TANG_YI;
            }
            else if(deviceName.substring(0,4).equals("Spo2"))
            {
                deviceType = BluetoothDerviceType.XIAO_YUN_USB_SPO2;
            }
            else
            {
                deviceType = BluetoothDerviceType.OTHER_TEST_DERVICE;
            }
        }

        Log.e("setTestDeviceNameAndKey", "--------setTestDeviceNameAndKey---deviceName=" + deviceName + ",TestDeviceNameType=" + deviceType);

        // Only MAI_PU_RUI_XUE_ZHI_YI gets "1234". XIAO_YUN_USB_SPO2 has no case of its own and
        // takes the default "0000".
        switch (deviceType) {
            case XIAO_YUN_XIN_MAI_YI:
                devicePassword = "0000";
                break;
            case MAI_PU_RUI_XUE_ZHI_YI:
                devicePassword = "1234";
                break;
            case BAI_JIE_XUE_TANG_YI:
                devicePassword = "0000";
                break;
            case OTHER_TEST_DERVICE:
                devicePassword = "0000";
                break;
            default:
                devicePassword = "0000";
                break;
        }

        // Runs last so the BLE UUID selection always sees the family chosen above.
        BleServiceUuids.setServiceUuid(deviceType);
    }
}
