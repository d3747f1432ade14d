/*
 * Routes incoming MSTP server messages by msg.what: 2 and 6 are single messages, 3 is a list, and
 * 7 carries a FailChatMessageInfor that is either handled as a single message or starts a reload
 * of stored version-error messages. The subclass's buildWiMessage builds each single message, and
 * a ret of "803" or "804" turns it into a stored receive-failure ChatMessage. isDeliverable then
 * checks each surviving message. Deliverable ones are processed and posted to the UI, while group
 * chat messages whose @ list leaves out the current user are only acknowledged by deleting their
 * temporary record. List items go through convertMessage, and deliverable plain chats are batched
 * into one ChatMessageList.
 */
package com.melmetec.tchat.message.handler;

import android.text.TextUtils;

import com.melmetec.mstplib.message.Message;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.FailChatMessageInfor;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.message.chat.ChatMessageList;
import com.melmetec.tchat.message.model.AppTerminalPlatformMessage;
import com.melmetec.tchat.message.model.EncrySrcChatMsg;
import com.melmetec.tchat.message.model.TempDbChatMsg;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.util.WiJsonTools;

import java.util.ArrayList;
import java.util.List;

/**
 * mstp服务器消息接收及处理基类
 * @ClassName: MstpServerMsgRecvHandler
 */
public abstract class MstpServerMsgRecvHandler extends MessageRecvHandler {
    
    /**
     * Static, so every handler instance shares it. When true, processSingleMessage swaps every
     * other non-null message for a stub with ret "803", which then follows the failure path.
     */
    public static boolean sendRetryEnabled = false;// 为true时交替将消息模拟为803返回
    
    /**
     * Per-instance toggle used with sendRetryEnabled. Example with the flag on: the first message
     * becomes the 803 stub and sets this to true, the second passes through and resets it, and the
     * third is stubbed again.
     */
    private boolean retryPending = false;// 交替标识位
    
    private static final String TAG2 = "MstpServerMsgRecvHandler";

    @Override
    public void handleMessage(android.os.Message msg) {
        switch (msg.what) {
        case 2:
        case 6:
            processSingleMessage(msg);
            break;
        case 3:
            dispatchMessage(msg);
            break;
        case 7:
            // For what 7, msg.obj must be a FailChatMessageInfor, and a null obj drops the
            // message. Status -2 goes through processSingleMessage, and any other status reloads
            // the stored version-error messages.
            FailChatMessageInfor chatMessageErroInfo = (FailChatMessageInfor) msg.obj;
            if (chatMessageErroInfo != null) {
                // -2 表示内容加密失败
                if (chatMessageErroInfo.getMsgStatus() == -2) {
                    // 单条消息处理(内容加密失败的消息）
                    processSingleMessage(msg);
                } else {
                    dispatchMessage(msg);
                }
            }
            break;
         default:
             break;
        }
    }

    /**
     * 处理列表消息及版本不兼容的失败消息
     * 
     * @param msg
     */
    public void dispatchMessage(android.os.Message msg) {
        // Only what 7 and 3 do anything here; other codes are ignored.
        if (msg.what == 7) {
            handleVersionErrorListMsg(msg);
        } else if (msg.what == 3) {
            handleListMsg(msg);
        }
    }

    /**
     * The base implementation returns null, so handleListMsg skips every list item unless a
     * subclass overrides this.
     */
    public WiMessage convertMessage(Message msg) {
        return null;
    }

    /**
     * 创建接收失败的聊天消息并入库
     * 
     * @param msgStatus
     * @param tempDbChatMsg
     * @param timeStamp
     * @return
     */
    private WiMessage buildFailChatMessage(int msgStatus, TempDbChatMsg tempDbChatMsg,
            long timeStamp) {
        WiMessage retWiMsg = null;
        AppTerminalPlatformMessage appTerminalMsg = AppTerminalPlatformMessage
                .getAppTerminalPlatformMessage(tempDbChatMsg);
        // The record is a received message (isSend 0) of type 8320 with ret "0". Status -2 sets
        // encrypt method 1 and any other status sets 0.
        ChatMessage errorChatMessage = new ChatMessage();
        errorChatMessage.setRet("0");
        errorChatMessage.setMsgId(tempDbChatMsg.getMsgId());
        errorChatMessage.setIsSend(0);
        errorChatMessage.setSenderID(appTerminalMsg.getSender());
        errorChatMessage.setReceiverID(appTerminalMsg.getReceiver());
        errorChatMessage.setCompanyID(appTerminalMsg.getCompanyID());
        errorChatMessage.setMessageType(appTerminalMsg.getMessageType());
        errorChatMessage.setVersion(appTerminalMsg.getVersion());
        if (msgStatus == -2) {
            errorChatMessage.setEncryptMethod(1);
        } else {
            errorChatMessage.setEncryptMethod(0);
        }
        errorChatMessage.setCreatedTime(timeStamp);
        errorChatMessage.setMsgTime(DateUtils.formatTime(DateUtils
                .parseTime(errorChatMessage.getCreatedTime()), "yyyyMMdd HH:mm:ss"));
        ChatMessageForNetwork.TextContent tc = new ChatMessageForNetwork.TextContent();
        // Only the first 20 characters of the payload are kept, in both the JSON text content and
        // the encrypted-content field. An empty payload is replaced by a fixed filler string
        // before this cut, so a 50-character payload is stored as its first 20 characters.
        String data = appTerminalMsg.getData();
        if (TextUtils.isEmpty(data)) {
            data = "fvsdfclkjlsdfhcjsgf,m2e982374e8";
        }
        if (data.length() > 20) {
            data = data.substring(0, 20);
        }
        tc.setContent(data);
        errorChatMessage.setMessageContent(WiJsonTools.bean2Json(tc));
        errorChatMessage.setMsgEncryptContent(data);
        errorChatMessage.setMsgStatus(msgStatus);
        errorChatMessage.setType(8320);
        int result = DbHelperManager.getInstance().getContactDao().insertMessage(errorChatMessage);
        // The version is copied onto tempDbChatMsg before EncrySrcChatMsg is built from it, so the
        // saved source record carries the platform message's version.
        tempDbChatMsg.setVersion(appTerminalMsg.getVersion());
        EncrySrcChatMsg encrySrcContent = EncrySrcChatMsg
        .getEncrySrcChatMsg(tempDbChatMsg, msgStatus);
        int result2 = DbHelperManager.getInstance().getContactDao().saveEncryptedMessage(encrySrcContent, msgStatus);
        // The message is returned and its temporary record deleted only when both inserts return a
        // positive result. Otherwise null is returned, processSingleMessage drops the message, and
        // the temporary record stays.
        if (result > 0 && result2 > 0) {
            retWiMsg = errorChatMessage;
            DbHelperManager.getInstance().getNoticeDao().deleteTempMessage(errorChatMessage.getMsgId());
        }
        return retWiMsg;
    }

    /**
     * 失败的消息轻量级重建
     * 
     * @return
     */
    private WiMessage rebuildFailedMessage(android.os.Message msg, WiMessage wiMsg) {
        WiMessage retWiMsg = null;
        int msgStatus;
        // Maps ret "803" to status -2 and "804" to status -1; any other ret returns null. The
        // caller has already checked that ret is non-null.
        if (wiMsg.getRet().equals("803")) {
            msgStatus = -2;
        } else if (wiMsg.getRet().equals("804")) {
            msgStatus = -1;
        } else {
            return retWiMsg;
        }
        TempDbChatMsg tempDbChatMsg = null;
        long timeStamp = 0;
        // Where the temp record comes from depends on msg.what. For 2, msg.obj is an MSTP Message
        // converted with TempDbChatMsg.getTempDbChatMsg. For 6, it already is a TempDbChatMsg. For
        // 7, the message is returned unchanged and no failure record is stored.
        switch (msg.what) {
        case 2:
            Message mstpMessage = (Message) msg.obj;
            tempDbChatMsg = TempDbChatMsg.getTempDbChatMsg(mstpMessage);
            timeStamp = mstpMessage.getTimestamp();
            break;
        case 6:
            tempDbChatMsg = (TempDbChatMsg) msg.obj;
            timeStamp = tempDbChatMsg.getTimeStamp();
            break;
        case 7:
            return wiMsg;
        default:
            return retWiMsg;
        }
        if (tempDbChatMsg == null) {
            return retWiMsg;
        }
        return buildFailChatMessage(msgStatus, tempDbChatMsg, timeStamp);
    }

    /**
     * 单条消息处理
     * 
     * @param msg
     */
    private void processSingleMessage(android.os.Message msg) {
        WiMessage wiMsg = buildWiMessage(msg);
        WiMessage messageToSend = null;
        if (sendRetryEnabled && wiMsg != null) {
            if (!retryPending) {
                retryPending = true;
                messageToSend = new WiMessage(wiMsg.getType());
                messageToSend.setMsgID(wiMsg.getMsgID());
                messageToSend.setRet("803");
            } else {
                retryPending = false;
                messageToSend = wiMsg;
            }
        } else {
            messageToSend = wiMsg;
        }
        wiMsg=messageToSend;
        if (wiMsg == null) {
            Logger.debug("controller_tag", "MstpServerMsgRecvHandler-->handleMessage-->wiMsg is null!");
            return;
        }
        // Either an 803/804 ret from buildWiMessage or the stub above leads to
        // rebuildFailedMessage. A null result from it (unknown what, no temp record, or a failed
        // insert) ends processing with no UI delivery.
        if (wiMsg.getRet() != null && (wiMsg.getRet().equals("803") || wiMsg.getRet().equals("804"))) {
            wiMsg = rebuildFailedMessage(msg, wiMsg);
            if (wiMsg == null) {
                return;
            }
        }
        Logger.debug("controller_tag", "MstpServerMsgRecvHandler-->handleMessag-->wiMsg = " + wiMsg);
        if (isDeliverable(wiMsg)) {
            wiMsg.handleMessage();
            postToUi(wiMsg);
        } else {
            // isDeliverable returns false only for ChatMessage instances, so this cast holds.
            ackChatMessage((ChatMessage) wiMsg);
        }
    }    

    /**
     * 处理List消息
     * 
     * @param msg
     */
    private void handleListMsg(android.os.Message msg) {
        @SuppressWarnings("unchecked")
        List<Message> mstpMsgList = (List<Message>) msg.obj;
        ChatMessageList cmList = new ChatMessageList();
        ArrayList<ChatMessage> chatList = new ArrayList<ChatMessage>();
        for (Message mstpMessage : mstpMsgList) {
            WiMessage wiMsg = convertMessage(mstpMessage);
            if (wiMsg == null) {
                Logger.debug("controller_tag", "MstpServerMsgRecvHandler-->handleListMsg-->wiMsg is null!");
                continue;
            }
            // Unlike the single path, an 803 item in a list is only logged and skipped, and no
            // failure record is stored.
            if (wiMsg.getRet() != null && wiMsg.getRet().equals("803")) {
                Logger.debug("controller_tag", "MstpServerMsgRecvHandler-->handleListMsg-->wiMsg ret is 803-->msgId = " + mstpMessage.getMsgId());
                continue;
            }
            if (isDeliverable(wiMsg)) {
                // send to ui model
                Logger.debug("controller_tag", "MstpServerMsgRecvHandler-->handleListMsg-->wiMsg = " + wiMsg);
                // Plain chat messages (ret "0", type 8320) are collected so the UI gets one
                // ChatMessageList. Other types are handled and posted one by one.
                if (wiMsg.getRet() != null && wiMsg.getRet().equals("0") && wiMsg.getType() == 8320) {
                    chatList.add((ChatMessage) wiMsg);
                } else {
                    wiMsg.handleMessage();
                    postToUi(wiMsg);
                }
            } else {
                ackChatMessage((ChatMessage) wiMsg);
            }
        }
        if (chatList.size() > 0) {
            cmList.setChatMessageList(chatList);
            cmList.handleMessage();
            postToUi(cmList);
        } else {
            System.gc();
        }
    }

    /**
     * 支持版本不兼容下列表消息处理
     * 
     * @param msg
     */
    private void handleVersionErrorListMsg(android.os.Message msg) {
        // Loads stored encrypted source records with status -1, the status rebuildFailedMessage
        // gives to ret "804". Each one is posted back to the controller receive model as a
        // TempDbChatMsg so it is processed again.
        ArrayList<EncrySrcChatMsg> encryList = DbHelperManager.getInstance().getContactDao().getEncryptedMessages(-1);
        if (encryList != null && encryList.size() > 0) {
            Logger.debug("MainActivity",
                    "handleVersionErorListMsg-->msgList size = " + encryList.size());
            for (EncrySrcChatMsg encrySrcChatMsg : encryList) {
                MessageBus.getDefault().postMsgToControllerRecvModel(EncrySrcChatMsg.getTempDbChatMsg(encrySrcChatMsg));
            }
        }
    }

    /**
     * log 803消息
     * 
     * @param msg
     */
    private void logRet803Message(android.os.Message msg) {
        String msgId = "no msgId";
        switch (msg.what) {
        case 2:
            Message ack = (Message) msg.obj;
            msgId = ack.getMsgId();
            break;
        case 6:
            TempDbChatMsg tmp = (TempDbChatMsg) msg.obj;
            msgId = tmp.getMsgId();
        default:
            break;
        }
        Logger.debug("controller_tag", "MstpServerMsgRecvHandler-->handleMessage-->wiMsg ret is 803-->msgId = " + msgId);
    }

    /**
     * 返回true 则直接分发消息，返回false 则只做ack处理
     * 
     * @param wiMsg
     * @return
     */
    private boolean isDeliverable(WiMessage wiMsg) {
        // Only plain chat messages that are group messages can be held back; everything else is
        // delivered.
        if (wiMsg.getRet() != null && wiMsg.getRet().equals("0") && wiMsg.getType() == 8320) {
            ChatMessage chatMsg = (ChatMessage) wiMsg;
            if (chatMsg.isGroupMsg()) {
                return isAtUserIncluded(chatMsg);
            }
        }
        return true;
    }

    /**
     * 判断@消息列表是否包含本人，非@消息返回true
     * 
     * @param chatMsg
     * @return
     */
    private boolean isAtUserIncluded(ChatMessage chatMsg) {
        // At types 2 and 3 require the current user to appear in the comma-separated valid
        // receivers, and any other at type is delivered. Example: receivers "15,42" with user ID
        // 42 returns true, while user ID 7 or an empty list returns false. A user ID of 0 never
        // matches.
        if (chatMsg.getMessageAtType() == 2
                || chatMsg.getMessageAtType() == 3) {
            String userList = chatMsg.getValidReceivers();
            if (!TextUtils.isEmpty(userList)) {
                String[] users = userList.split(",");
                for (String userIdStr : users) {
                    if (StringUtil.toLong(userIdStr) == DensityUtil.getUserId() && DensityUtil.getUserId() != 0L) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 对聊天消息做ack处理
     * 
     * @param wiMsg
     */
    private void ackChatMessage(WiMessage wiMsg) {
        // Acknowledging here means deleting the temporary record for the message ID; other
        // messages are left untouched.
        if (wiMsg.getRet() != null && wiMsg.getRet().equals("0") && wiMsg.getType() == 8320) {
            ChatMessage chatMsg = (ChatMessage) wiMsg;
            DbHelperManager.getInstance().getNoticeDao().deleteTempMessage(chatMsg.getMsgId());
        }

    }

    /**
     * 构造相应的WiMessage消息
     * @param msg
     * @return
     */
    public abstract WiMessage buildWiMessage(android.os.Message msg);
}
