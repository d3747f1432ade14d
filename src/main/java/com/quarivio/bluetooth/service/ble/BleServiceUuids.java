/*
 * Holds the GATT service UUID and the transmit and receive characteristic UUIDs as mutable static
 * fields shared by every user of the class. setServiceUuid overwrites all three together for a
 * known device type. It has to run before any code reads these fields to open the service or pick
 * characteristics; until then the initial values stay in place.
 */
package com.quarivio.bluetooth.service.ble;

import com.quarivio.bluetooth.common.BluetoothDerviceType;

import java.util.UUID;

/*
 * 适用于各设备的Uuid共用
 * */
public final class BleServiceUuids {

    /**
     * 默认初始值
     */
    public static UUID SERVICE_UUID = UUID
            .fromString("0003cbbb-0000-1000-8000-00805f9b0131");
    /**
     * In the initial values the transmit and receive characteristics use the same UUID; only a
     * device-type case gives them distinct ones.
     */
    public static UUID CHAR_UUID_GATT_TX = UUID
            .fromString("0003cbb1-0000-1000-8000-00805f9b0131");
    public static UUID CHAR_UUID_GATT_RX = UUID
            .fromString("0003cbb1-0000-1000-8000-00805f9b0131");

    /**
     * A type without a case reaches default and keeps whatever values were set last, not the
     * initial ones; a null type makes the switch throw NullPointerException.
     */
    public static void setServiceUuid(BluetoothDerviceType type) {
        switch (type) {
            case XIAO_YUN_XIN_MAI_YI:
                SERVICE_UUID = UUID
                        .fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
                CHAR_UUID_GATT_TX = UUID
                        .fromString("49535343-1e4d-4bd9-ba61-23c647249616");
                CHAR_UUID_GATT_RX = UUID
                        .fromString("49535343-8841-43f4-a8d4-ecbe34729bb3");
                break;
            case MAI_PU_RUI_XUE_ZHI_YI:
                SERVICE_UUID = UUID
                        .fromString("0000f808-0000-1000-8000-00805f9b34fb");
                CHAR_UUID_GATT_TX = UUID
                        .fromString("0000fa52-0000-1000-8000-00805f9b34fb");
                CHAR_UUID_GATT_RX = UUID
                        .fromString("0000fa18-0000-1000-8000-00805f9b34fb");
                break;
            case BAI_JIE_XUE_TANG_YI:
                SERVICE_UUID = UUID
                        .fromString("00001808-0000-1000-8000-00805f9b34fb");
                CHAR_UUID_GATT_TX = UUID
                        .fromString("00002a18-0000-1000-8000-00805f9b34fb");
                CHAR_UUID_GATT_RX = UUID
                        .fromString("00002a52-0000-1000-8000-00805f9b34fb");
                break;
            case OTHER_TEST_DERVICE:
                SERVICE_UUID = UUID
                        .fromString("0000fff2-0000-1000-8000-00805f9b34fb");
                CHAR_UUID_GATT_TX = UUID
                        .fromString("0000fff4-0000-1000-8000-00805f9b34fb");
                CHAR_UUID_GATT_RX = UUID
                        .fromString("0000fff1-0000-1000-8000-00805f9b34fb");
                break;
            default:
                break;
        }
    }

}
