/*
 * Base for handlers that receive a WiMessage with an error code. removeWiMsgData strips each key
 * in ControllerMsgRegistry.wiMsgCommonKeys from a JSON string in turn.
 */
package com.melmetec.tchat.message.handler;

import com.melmetec.tchat.controller.common.ControllerMsgRegistry;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.util.WiJsonTools;

/**
 * WiMsgHandler
 * 
 */
public abstract class WiMsgHandler extends HandlerBase {

    public abstract void handleMessage(int iErroCode, WiMessage wiMsg);

    /**
     * 移除消息中公共部分内容，用于重发生成SendMsgInfor
     * 
     * @param strSendMsg
     * @return
     */
    protected String removeWiMsgData(String strSendMsg) {

        String strMsgInfor = strSendMsg;

        for (String strItem : ControllerMsgRegistry.wiMsgCommonKeys) {
            strMsgInfor = WiJsonTools.removeJsonData(strMsgInfor, strItem);
            // A null from any removal stops the loop and returns null, so callers never get a
            // partly stripped string.
            if (null == strMsgInfor) {
                Logger.error("controller_tag", "removeWiMsgData-->msgJsonInfor is null");
                return null;
            }
        }

        return strMsgInfor;
    }
}
