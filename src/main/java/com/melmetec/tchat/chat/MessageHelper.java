package com.melmetec.tchat.chat;

import android.content.Intent;

import com.melmetec.tchat.message.WiMessage;

/**
 * Facade对GroupMessageHandler进行屏蔽
 * 
 * 
 */
public class MessageHelper {

    /**
     * 装配消息
     * 
     * @param msg 消息
     */
    protected WiMessage buildMessage(WiMessage msg) {
        return GroupMessageHandler.getInstance().getPendingMessage(msg);
    }

    /**
     * 装配Intent
     * 
     * @param msg
     * @return
     */
    protected Intent buildIntent(WiMessage msg) {
        return GroupMessageHandler.getInstance().buildBroadcastIntent(msg);
    }

    /**
     * 发送Intent
     * 
     * @param intent 要发送的Intent
     */
    protected void sendIntent(Intent intent) {
        GroupMessageHandler.getInstance().sendLocalBroadcast(intent);

    }

    /**
     * 发送Intent
     * 
     * @param intent 要发送的Intent
     */
    protected void sendIntentCopy(Intent intent) {
        GroupMessageHandler.getInstance().sendLocalBroadcast(intent);

    }

    /**
     * 记录文本信息
     * 
     * @param text 文本信息
     */
    protected void sendText(String text) {
        GroupMessageHandler.getInstance().logInfo(text);
    }

    /**
     * 记录错误文本信息
     * 
     * @param text 文本信息
     */
    protected void logText(String text) {
        GroupMessageHandler.getInstance().logError(text);
    }

    /**
     * 获取String资源
     * 
     * @param id string资源id
     * @return 资源值
     */
    protected String getStringById(int id) {
        return GroupMessageHandler.getInstance().getResString(id);
    }

    /**
     * 处理错误文本信息
     * 
     * @param text 文本信息
     * @param tag 标签文本
     */
    protected void sendTextWithTag(String text, String tag) {
        GroupMessageHandler.getInstance().handleServerError(text, tag);
    }

    /**
     * 发送消息
     */
    public int sendMessage(WiMessage msg) {
        return GroupMessageHandler.getInstance().sendRequest(msg);
    }

    /**
     * 异步发送消息
     */
    public void sendMessageAsync(WiMessage msg) {
        GroupMessageHandler.getInstance().sendRequest(msg);
    }

    /**
     * 按id取消
     * 
     * @param id
     */
    public void cancelById(int id) {
        GroupMessageHandler.getInstance().showLoadingById(id);
    }

    public void flushQueue() {
        GroupMessageHandler.getInstance().dismissLoading();
    }

    /**
     * 发送消息
     */
    public int postMessage(WiMessage msg) {
        return sendMessage(msg);
    }
}
