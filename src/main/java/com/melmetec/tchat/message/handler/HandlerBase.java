package com.melmetec.tchat.message.handler;

/**
 * 消息接收及处理基类
 * 
 */
public abstract class HandlerBase {

}
