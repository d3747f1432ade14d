package com.melmetec.tchat.communication.constants;

/**
 * 通信模块的公共常量接口
 */
public interface CommunicationConstants {
}
