/*
 * Manages the user's terminal devices over the message bus. A single, lazily created instance
 * registers itself with MessageBus when it is constructed. requestTerminalList and deleteTerminal
 * show a loading message and post their requests. processMessage receives the replies: it
 * dismisses the loading message, caches a downloaded terminal list, broadcasts the result and
 * removes the pending entry. release unregisters the instance and clears it, so the next
 * getInstance call builds and registers a new one.
 */
package com.melmetec.tchat.chat;

import android.content.Intent;
import android.text.TextUtils;

import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.user.DelTerminalRequest;
import com.melmetec.tchat.message.user.DownloadTerminalListRequest;
import com.melmetec.tchat.message.user.DownloadTerminalListResult;
import com.melmetec.tchat.messagebus.MessageBus;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

/**
 * 终端设备管理操作类
 */
public class TerminalHandler extends BaseOperation {
    private static TerminalHandler handler = null;

    public TerminalHandler() {
        super();
        // 注册消息接收监听
        MessageBus.getDefault().register(this);
    }

    @Override
    public int getModelType() {
        return 8200;
    }

    public static TerminalHandler getInstance() {
        if (null == handler) {
            handler = new TerminalHandler();
        }
        return handler;
    }

    /**
     * 处理消息
     */
    @Override
    public void processMessage(WiMessage message) {
        if (null == message) {
            logError("recevice message error");
            return;
        }
        logInfo("handleMessage");
        dismissLoading();
        // The broadcast intent is built before the ret check, so a failed reply is still
        // broadcast, just without the cache being updated.
        Intent intent = buildBroadcastIntent(message);
        String ret = message.getRet();
        if ("0".equals(ret)) {
            switch (message.getType()) {
            // Only a successful reply of type 5161 touches the cache; every other reply is
            // broadcast unchanged.
            case 5161:
                // DeviceManageActivity reads the list back from this cache on the broadcast.
                CacheManager.getInstance().put("DownloadDeviceList",
                        ((DownloadTerminalListResult) message).getTlList());
                break;
            }
        }
        // 数据回调
        sendLocalBroadcast(intent);
        // The pending entry is removed after the broadcast, for successful and failed replies
        // alike.
        removePendingMessage(message);
    }

    /**
     * 请求设备终端列表
     */
    public boolean requestTerminalList() {
        logInfo("sendDownLoadListRequest");
        DownloadTerminalListRequest request = new DownloadTerminalListRequest();
        showLoadingById(R.string.down_term);
        int ret = MessageBus.getDefault().postMsgToControllerSendModel(request);
        // The Integer unboxes, so this is a plain int comparison: a post result of 0 shows the
        // network toast and makes the method return false.
        if (Integer.valueOf("0") == ret) {
            showToastById(R.string.check_net_setting);
            return false;
        }
        return true;
    }

    /**
     * 删除指定设备终端
     */
    public boolean deleteTerminal(String sid) {
        // A null or empty id returns false at once, with no loading shown and nothing posted.
        if (!TextUtils.isEmpty(sid)) {
            showLoadingById(R.string.del_term);
            // The delete request takes a list, so the single id is wrapped in a one-element list.
            ArrayList<String> list = new ArrayList<String>();
            list.add(sid);
            DelTerminalRequest request = new DelTerminalRequest(list);
            int ret = MessageBus.getDefault().postMsgToControllerSendModel(request);
            if (Integer.valueOf("0") == ret) {
                showToastById(R.string.check_net_setting);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 注销消息监听并释放单例
     */
    public void release() {
        MessageBus.getDefault().unRegister(this);
        // Clearing the static field lets getInstance create and register a fresh handler
        // afterwards.
        handler = null;
    }

}
