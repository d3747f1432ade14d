/*
 * Sends outgoing messages: handleMessage runs the subclass's prepareHandle, then
 * buildCommunicationMessage, and posts the result to the communication model on the MessageBus. If
 * prepareHandle fails, chat messages of type 128 or 129 become a locally stored send-failure
 * record. That record's result is reported back through CommunicationManager. A null communication
 * message is only logged.
 */
package com.melmetec.tchat.message.handler;

import com.melmetec.tchat.communication.CommunicationManager;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.message.chat.SendChatMessageResult;
import com.melmetec.tchat.message.model.CommunicationModelMessage;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.util.DateUtils;

/**
 * mstp服务器消息发送及处理基类
 * @ClassName: MstpServerMsgSendHandler
 */
public abstract class MstpServerMsgSendHandler extends WiMsgHandler {
    
    private static final String TAG = "MstpServerMsgSendHandler";

    @Override
    public void handleMessage(int iErroCode, WiMessage wiMsg) {
        if (!prepareHandle(wiMsg)) {
            Logger.errorDetail("controller_tag", null, TAG, "handleMessage", "prepareHandle fail");
            dispatchFailedChat(wiMsg);
            return;
        }
        CommunicationModelMessage cmm = buildCommunicationMessage(wiMsg);
        // Unlike a prepareHandle failure, a null result here stores no failure record and reports
        // nothing back.
        if (cmm == null) {
            Logger.errorDetail("controller_tag", null, TAG, "handleMessage", "getMstpCommunicationModelMessage fail");
            return;
        }
        postToCommunicationModel(cmm);
    }

    private void dispatchFailedChat(WiMessage wiMessage) {
        int type = wiMessage.getType();
        // Only types 128 and 129 are treated as chat sends, and their WiMessage must be a
        // ChatMessageForNetwork for the cast below to hold.
        switch (type) {
            case 128:
            case 129:
                handleFailChatMsg((ChatMessageForNetwork) wiMessage);
                break;
            default:
                break;
        }
    }

    /**
     * 发送聊天消息出错
     * 
     * @param sendChatMsg
     */
    public void handleFailChatMsg(ChatMessageForNetwork sendChatMsg) {
        if (sendChatMsg != null) {
            // The failure record is marked as outgoing (isSend 1) with status 3. Its ID comes from
            // the current time in milliseconds, not from the network message.
            ChatMessage fail = new ChatMessage(sendChatMsg);
            fail.setIsSend(1);
            // 标记为发送失败
            fail.setMsgStatus(3);
            fail.setMsgId(String.valueOf(System.currentTimeMillis()));
            //设置时间
			fail.setMsgTime(DateUtils.getCurrentTime("yyyyMMdd HH:mm:ss"));
            DbHelperManager.getInstance().getContactDao().insertMessage(fail);
            // 更新聊天消息状态
            sendResultToUi(fail.getMsgId(), fail.getMsgStatus(),
                           fail.getSeq(), fail.getRowId(), null, fail.getSimpleEncryptContent());
            Logger.info("controller_tag", null, TAG, "handleFailChatMsg", "send chat msg erro,has send resut to ui.");
        }
    }

    /**
     * 回传聊天消息发送结果
     * 
     * @param msgId
     * @param msgstatus
     * @param strSeq
     * @param lRowId
     * @param strfileURL
     * @param strCiphertext
     */
    public void sendResultToUi(String msgId, int msgstatus, String strSeq, long lRowId,
            String strfileURL, String strCiphertext) {
        SendChatMessageResult result = new SendChatMessageResult();
        // messageId stays unset when msgId is null. ret is always "0", and the actual outcome
        // travels in the result field.
        if (msgId != null) {
            result.setMessageId(msgId);
        }
        result.setResult(msgstatus);
        result.setSeq(strSeq);
        result.setRet("0");
        result.setRowId(lRowId);
        result.setFileURL(strfileURL);
        result.setEncryptContent(strCiphertext);
        CommunicationManager.getInstance().postMsgToControllerRecvModel(result);
    }

    /**
     * 获取客户端链接状态
     * 
     * @return
     */
    protected boolean isSdkClientConnected() {
        // Reads the connection status from CommunicationManager; nothing in this class calls it.
        return CommunicationManager.getInstance().getSdkClientStatus();
    }

    protected void postToCommunicationModel(CommunicationModelMessage emm) {
        MessageBus.getDefault().postMsgToCommunicationModel(emm);
    }

    /**
     * 做消息发送的预处理
     * 
     * @param wiMsg
     * @return
     */
    protected abstract boolean prepareHandle(WiMessage wiMsg);

    /**
     * 构造相应的CommunicationModelMessage消息
     * @param wiMsg
     * @return
     */
    protected abstract CommunicationModelMessage buildCommunicationMessage(WiMessage wiMsg);
}
