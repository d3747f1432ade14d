package com.melmetec.mstplib;

/**
 * Callbacks for the connection coming up or dropping, and for other devices changing online
 * status.
 */
public interface ConnectionListener {
    /**
     * 连接成功处理.
     */
    void onConnected();
    
    /**
     * 连接断开处理.
     * @param errorcode 错误码
     */
    void onDisconnected(int errorcode);
    
    
    /**
     * 其他设备在线状态处理.
     * @param devType 设备类型
     * @param devStatus 设备在线状态
     */
    void onOtherDeviceStatusChanged(DeviceType devType, DeviceStatus devStatus);
         
}
