/*
 * Turns incoming Android handler messages into WiMessage objects for the chat layer: offline rows
 * from a temporary store, re-loaded failed messages, and live MSTP protocol messages. Live
 * messages are routed by their "extraInfo" attribute. The tags FR, FA, FD, FF, RS, RR, AFH and AFR
 * become AddFriendMessage objects, CT, CC and CR become AddMeetingMessage objects, SC becomes an
 * AppointTalkMessage, and everything else is treated as chat payload. Each chat text body is
 * parsed into an AppTerminalPlatformMessage, version-checked, decrypted with a per-sender session
 * key cached in CryptoHelper, decompressed, and then deserialized into the bean class that
 * ControllerMsgRegistry registers for its command. A non-text body in the same MSTP message
 * supplies the file URL of the first resulting chat message.
 */
package com.melmetec.tchat.handler;

import android.os.Message;
import android.text.TextUtils;

import com.melmetec.mstplib.message.AudioMessageBody;
import com.melmetec.mstplib.message.FileMessageBody;
import com.melmetec.mstplib.message.ImageMessageBody;
import com.melmetec.mstplib.message.MessageBody;
import com.melmetec.mstplib.message.MessageType;
import com.melmetec.mstplib.message.TextMessageBody;
import com.melmetec.tchat.controller.CryptoHelper;
import com.melmetec.tchat.controller.NotificationController;
import com.melmetec.tchat.message.handler.MstpServerMsgRecvHandler;
import com.melmetec.tchat.controller.common.ControllerMsgRegistry;
import com.melmetec.tchat.controller.common.ControllerMsg;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.FailChatMessageInfor;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageFiredAckRequest;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.message.friend.AddFriendMessage;
import com.melmetec.tchat.message.meeting.AddMeetingMessage;
import com.melmetec.tchat.message.model.AppTerminalPlatformMessage;
import com.melmetec.tchat.message.model.EncrySrcChatMsg;
import com.melmetec.tchat.message.model.PlatformMessage;
import com.melmetec.tchat.message.model.TempDbChatMsg;
import com.melmetec.tchat.message.talk.AppointTalkMessage;
import com.melmetec.tchat.util.Base64Util;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.WiJsonTools;

import com.melmetec.tchats.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 此handler用于处理mstp消息并构造wimessage消息。
 */
public class MstpMessageRecvHandler extends MstpServerMsgRecvHandler{

    /**
     * Log tag passed to every Logger call in this handler.
     */
    private static final String TAG3 = "MstpMessageRecvHandler";


    /**
     * The entry point is keyed on msg.what: 6 carries a TempDbChatMsg, 7 a FailChatMessageInfor
     * and 2 an MSTP message, and any other value yields null. Every path builds a list, but only a
     * list of exactly one element produces a result.
     */
    @Override
    public WiMessage buildWiMessage(Message msg) {
        ArrayList<WiMessage> wiMsgListReturn = null;
        WiMessage wiMessageReturn = null;
        switch (msg.what) {
        case 6:
            // 处理离线消息
            wiMsgListReturn = loadTempDbMessages((TempDbChatMsg) msg.obj);
            break;
        case 7:
            wiMsgListReturn = loadFailedMessages((FailChatMessageInfor) msg.obj);
            break;
        case 2:
            //解析mstp消息
            com.melmetec.mstplib.message.Message mstpMsg = (com.melmetec.mstplib.message.Message) msg.obj;
            if (null == mstpMsg) {
                Logger.logWarn("controller_tag", null, TAG3, "DecryptData", "mstpMsg is null!");
                return null;
            }
            // extraInfo starts as "", so a message with no extension attributes matches none of
            // the tag tests and goes to buildWiMessageList. A map without an "extraInfo" entry
            // gives null, which TextUtils.equals compares without failing, and also falls through
            // to that path.
            String extraInfo = "";
            if (null != mstpMsg && null != mstpMsg.getExtAttrs()) {
                extraInfo = mstpMsg.getExtAttrs().get("extraInfo");
            }
            //mstp消息中用于添加好友，会议等相关的消息，不包含任何用户消息
            if (TextUtils.equals(extraInfo, "FR") || TextUtils.equals(extraInfo, "FA")
                    || TextUtils.equals(extraInfo, "FD") || TextUtils.equals(extraInfo, "FF")
                    || TextUtils.equals(extraInfo, "RS") || TextUtils.equals(extraInfo, "AFH")
                    || TextUtils.equals(extraInfo, "AFR") || TextUtils.equals(extraInfo, "RR")) {
                // Any tag branch is reached only with a non-null extension map, and the tag
                // builders below rely on that when they read "extraInfo" again without a check.
                wiMsgListReturn = dispatchMessage(mstpMsg);
            } else if (TextUtils.equals(extraInfo, "CT") || TextUtils.equals(extraInfo, "CC")
                    || TextUtils.equals(extraInfo, "CR")) {
                wiMsgListReturn = handleListMsg(mstpMsg);
            } else if (TextUtils.equals(extraInfo, "SC")) {
                wiMsgListReturn = handleVersionErrorListMsg(mstpMsg);
            } else {
                wiMsgListReturn = buildWiMessageList(mstpMsg);
            }
            break;
        default:
            return null;
        }
        if (null == wiMsgListReturn) {
            Logger.logWarn("controller_tag", null, TAG3, "DecryptData", "wiMsgListReturn is null!");
        } else {
            // A list of two or more messages, such as an MSTP message with two decodable text
            // bodies, gives a null result just like an empty list. The warning above is logged
            // only when the list itself is null.
            if (wiMsgListReturn.size() == 1) {
                wiMessageReturn = wiMsgListReturn.get(0);
            }
        }
        return wiMessageReturn;
    }

    /**
     * Each received message that goes to the screens may also be worth a notification.
     */
    @Override
    protected void postToUi(WiMessage wiMsg) {
        // The base handling runs first, and then the notification controller decides from the same
        // WiMessage whether to raise a notification.
        super.postToUi(wiMsg);
        NotificationController.getInstance(App.getContext()).notifyIfNeeded(wiMsg);
    }

    /**
     * A message of a batch (what was kept for a login): a meeting notice is read as one that comes
     * alone, the rest as chat.
     */
    @Override
    public WiMessage convertMessage(com.melmetec.mstplib.message.Message msg) {
        // Only the meeting tags get special handling here. The friend tags and SC are decoded
        // through buildWiMessageList as if they carried chat payload. A null extension map gives a
        // null tag, which matches none of the equals calls.
        Object tag = msg.getExtAttrs() == null ? null : msg.getExtAttrs().get("extraInfo");
        if ("CT".equals(tag) || "CR".equals(tag) || "CC".equals(tag)) {
            // Wrapping the MSTP message with what = 2 reuses the live routing in buildWiMessage,
            // which sends these tags to handleListMsg.
            return buildWiMessage(android.os.Message.obtain(null, 2, msg));
        }
        ArrayList<WiMessage> list = buildWiMessageList(msg);
        if (null != list && list.size() == 1) {
            return list.get(0);
        }
        return null;
    }


    private byte[] decodeUnencrypted(AppTerminalPlatformMessage apMsg,
                                     String encryptKey, String controllerMsg){
        // Status payloads carry no cipher layer, so the result is only the Base64-decoded data.
        return Base64Util.decode(controllerMsg);
    }

    /**
     * 解密P2P消息
     */
    private byte[] decryptP2PData(AppTerminalPlatformMessage platformMsg, String encryptedSessionKeyStr,
                                  String encryptedSrcData) {
        byte[] decryptData = null;
        // Decryption is skipped only when the encrypt method is not 1 and the message carries no
        // session key. An encrypt method of 1, or any non-empty key, sends the data through the
        // session-key path below.
        if (platformMsg.getEncryptInfo().getEncryptMethod() != 1 && TextUtils.isEmpty(encryptedSessionKeyStr)){
            // 不需要加密
            decryptData = Base64Util.decode(encryptedSrcData);
            return decryptData;
        }

        // decryptFlag stays true when the key came from the cache. The failure branch uses it to
        // decide whether a retry with the message's own key is possible.
        boolean decryptFlag = true;
        long sender = platformMsg.getSender();
        String p2pChatSessionKey = CryptoHelper.getInstance().getKey(sender);
        if (null == p2pChatSessionKey){
            decryptFlag = false;

            // On a cache miss, the session key in the message is Base64-decoded, decrypted with
            // CryptoHelper.decrypt(1, ...), and cached under the sender id, so later messages from
            // that sender skip this step.
            byte[] bytepmkData = Base64Util.decode(encryptedSessionKeyStr);
            byte[] bytep2pChatSessionKey = CryptoHelper.getInstance().decrypt(1, bytepmkData);
            if (null == bytep2pChatSessionKey) {
                Logger.logError("controller_tag", null, TAG3, "decryptP2PChatMsg",
                        "SM9DecryptData bytep2pChatSessionKey fail!");
                return null;
            }
            p2pChatSessionKey = new String(bytep2pChatSessionKey);
            CryptoHelper.getInstance().putKey(sender, p2pChatSessionKey);
        }

        byte[] bytes = Base64Util.decode(encryptedSrcData);
        decryptData = CryptoHelper.getInstance().decryptData(p2pChatSessionKey, bytes);
        if (null == decryptData) {
            Logger.logError("controller_tag", null, TAG3, "decryptP2PChatMsg",
                    "SymmetricDecryptData srcData fail!");
            //如果解密失败，则移除key；若用的是缓存的key，则用消息中的key重新解密。
            CryptoHelper.getInstance().removeKey(sender);
            // After removeKey the cache holds no entry for the sender, so the recursive call takes
            // the cache-miss path with decryptFlag false and cannot recurse again. This gives at
            // most one retry per message. If the first attempt already used the message's key,
            // null is returned.
            if (decryptFlag) {
                Logger.logError("controller_tag", null, TAG3, "decryptP2PChatMsg", "will use the key that in the msg to decrypt again...");
                decryptData = decryptP2PData(platformMsg, encryptedSessionKeyStr, encryptedSrcData);
            }
        }
        return decryptData;
    }


    /**
     * 对接受到的消息进行解密，解压
     *
     * @param mstpDataApTmPlat mstp消息中有交互平台属性的消息
     * @return 返回解密解压后
     */
    private String decryptPlatformMessage(AppTerminalPlatformMessage mstpDataApTmPlat) {
        String strReturn = null;
        String controllerMsgEncrypted = null; //解压缩，解密前的msg消息
        String encryptedSessionKeyStr = null;
        byte[] decryptData = null;
        PlatformMessage.EncryptInfo encryptInfo = null;
        try {
            // A missing encrypt info or a null data field throws inside this block and is turned
            // into a null return instead of propagating.
            encryptInfo = mstpDataApTmPlat.getEncryptInfo();
            encryptedSessionKeyStr = encryptInfo.getKey();
            controllerMsgEncrypted = mstpDataApTmPlat.getData();
        } catch (NullPointerException e) {
            return strReturn;
        }
        //解密
        if (controllerMsgEncrypted != null && !controllerMsgEncrypted.isEmpty()) {
            ControllerMsg controllerMsg = ControllerMsgRegistry.getControllerMsg(mstpDataApTmPlat.getCmd());
            if (controllerMsg == null) {
                Logger.logError("controller_tag", null, TAG3, "decryptAppTerminalPlatformMsg",
                        "controllerMsg is null!");
                return strReturn;
            }
            //消息类别，只对 WI信息消息和WI状态消息 进行解密，其他类别的消息不需要
            int controllerMsgType = controllerMsg.getCategory();
            // Only category 5 commands are accepted. Any other category returns null from here.
            if (5 != controllerMsgType) {
                Logger.logError("controller_tag", null, TAG3, "decryptAppTerminalPlatformMsg",
                        "controllerMsgType error!");
                return strReturn;
            }

            int WIMessageType = controllerMsg.getWiMsgType();
            // Type 128 goes through session-key decryption, 129 and 136 through plain Base64
            // decoding, and any other type returns null.
            if (128 == WIMessageType) { // wi消息解密
                decryptData = decryptP2PData(mstpDataApTmPlat, encryptedSessionKeyStr, controllerMsgEncrypted);
            } else if (129 == WIMessageType || 136 == WIMessageType) {
                // wi状态消息不需要解密，只需解压
                decryptData = decodeUnencrypted(mstpDataApTmPlat, encryptedSessionKeyStr, controllerMsgEncrypted);
            } else {
                Logger.logError("controller_tag", null, TAG3, "decryptAppTerminalPlatformMsg",
                        "wiMsgType error!");
                return strReturn;
            }

            // An empty byte array is treated like a failed decryption.
            if (decryptData == null || decryptData.length <= 0) {
                Logger.logError("controller_tag", null, TAG3, "decryptAppTerminalPlatformMsg",
                        "decryptAppTerminalPlatformMsg error!");
                return strReturn;
            }

            // The inherited decompressData turns the decoded bytes into the returned string, given
            // the wi type and the zip flag from the encrypt info.
            strReturn = decompressData(controllerMsg.getWiMsgType(), encryptInfo.getZip(),
                    decryptData);
        }
        // Null or empty data skips the block and returns null. The caller stores that null as the
        // envelope data, and buildResponseMessage then produces an error message with ret "803"
        // instead of dropping the message.
        return strReturn;
    }

    /**
     * 当前版本低于消息版本的时候返回false
     */
    private boolean isVersionCompatible(AppTerminalPlatformMessage appTerminalPlatformMessage) {
        // Once the message version is above the current one, only the integer parts are compared.
        // For example, with a current version of 1.0, a message of 1.5 gives version 1 and
        // difference 0 and stays compatible. A message of 2.0 gives version 2 and difference 1 and
        // is rejected.
        boolean versionFlag = true;
        int currentVersion = (int) AppTerminalPlatformMessage.CurrentVersion;
        float msgVer = appTerminalPlatformMessage.getVersion();
        if (msgVer <= AppTerminalPlatformMessage.CurrentVersion) {
            return versionFlag;
        }
        int version = (int) msgVer;
        int versionDiff = version - currentVersion;
        if (version > currentVersion && versionDiff >= 1) {
            // 服务端版本号比当前版本号大
            versionFlag = false;
        }
        return versionFlag;

    }

    /**
     * 创建一个错误消息，主要用于错误处理
     */
    private WiMessage createErrorMessage(AppTerminalPlatformMessage mstpDataApTmPlat,
                                         int wiMessageType) {
        // The result is a bare WiMessage, not a ChatMessage, carrying only the wi type and ret
        // "803". The caller sets the message id, and setMessageType later sets the display type.
        WiMessage message = new WiMessage(wiMessageType);
        message.setRet("803");
        return message;
    }

    private WiMessage parseWiMessage(String msgId, long createdTime,
                                     AppTerminalPlatformMessage mstpDataApTmPlat,
                                     ControllerMsg controllerMsg) {
        WiMessage objWiMessageReturn;
        // At this point the data field holds the decrypted string that decryptTextMessage or
        // decryptTempDbMessage stored with setData.
        String wiMsgData = mstpDataApTmPlat.getData();

        int wiMessageType = controllerMsg.getWiMsgType();

        // The JSON is deserialized into the bean class registered for the command and cast to
        // WiMessage. A parse failure returns null, which buildResponseMessage passes on unchanged.
        WiMessage objWIMessage = (WiMessage) WiJsonTools.json2BeanObject(wiMsgData,
                controllerMsg.getBeanClass());
        if (null == objWIMessage) {
            return null;
        }
        // ret "0" marks a successful parse. The later casts to ChatMessage in this class happen
        // only when ret equals "0".
        objWIMessage.setRet("0");
        //服务器时间
        objWIMessage.setCreatedTime(createdTime);
        objWiMessageReturn = objWIMessage;
        if (objWIMessage != null) {
            // For types 128 and 129 the registered bean is cast to ChatMessageForNetwork and
            // wrapped in a ChatMessage that takes the MSTP message id. The wrapper, not the parsed
            // bean, is returned.
            if (wiMessageType == 128
                    || wiMessageType == 129) {
                ChatMessageForNetwork messageForNetwork = (ChatMessageForNetwork) objWIMessage;
                ChatMessage chatMsg = new ChatMessage(messageForNetwork);
                chatMsg.setMsgId(msgId);
                // A file id inside the content becomes the file URL only for content type 1 with
                // the forward flag set, or for content type 4. An attachment body, or a stored
                // file URL, may later overwrite it.
                if ((messageForNetwork.getMessageContentType() == 1
                        && messageForNetwork.getIsForward() == 1)
                        || messageForNetwork.getMessageContentType() == 4) {
                    ChatMessageForNetwork.FileContent fileContent = (ChatMessageForNetwork.FileContent) WiJsonTools.json2BeanObject(
                            messageForNetwork.getMessageContent(),
                            ChatMessageForNetwork.FileContent.class);
                    if (fileContent != null && !TextUtils.isEmpty(fileContent.getFileID())) {
                        chatMsg.setFileUrl(fileContent.getFileID());
                    }
                }
                objWiMessageReturn = chatMsg;
            } else if (wiMessageType == 136) {
                //消息状态反馈
                ChatMessageFiredAckRequest chatMsgFiredAckRequest = (ChatMessageFiredAckRequest) objWIMessage;
                // For type 136 the parsed acknowledgement request itself is returned, with the
                // MSTP message id attached.
                chatMsgFiredAckRequest.setMstpMsgId(msgId);
            }
        }
        return objWiMessageReturn;
    }

    /**
     * 构建响应的服务器响应消息
     */
    private WiMessage buildResponseMessage(String msgId, long createdTime,
                                           AppTerminalPlatformMessage appTerminalPlatformMsg,
                                           ControllerMsg controllerMsg) {
        WiMessage messageReturn = null;
        String wiMsgData = appTerminalPlatformMsg.getData();
        int wiMessageType = controllerMsg.getWiMsgType();
        // Empty data, including the null left by a failed decryption, becomes an "803" error
        // message carrying the message id rather than a null result.
        if (TextUtils.isEmpty(wiMsgData)) {
            Logger.logWarn("controller_tag", null, TAG3, "getWiMessage", "wiMsgData is null!");
            messageReturn = createErrorMessage(appTerminalPlatformMsg, wiMessageType);
            messageReturn.setMsgID(msgId);
        } else {
            messageReturn = parseWiMessage(msgId,createdTime,appTerminalPlatformMsg,controllerMsg);
            if (null == messageReturn) {
                return null;
            }
        }
        // 设置消息类型
        setMessageType(controllerMsg,wiMessageType,messageReturn);

        // setMessageType runs for both the error message and the parsed message. An "803" error of
        // type 128 therefore also leaves with type 8320, and the ret check in the callers keeps
        // that bare WiMessage from being cast to ChatMessage.
        return messageReturn;
    }

    /**
     * 检查版本错误
     */
    private WiMessage checkVersionError(com.melmetec.mstplib.message.Message msg,
                                       ControllerMsg controllerMsg,
                                       AppTerminalPlatformMessage appTerminalPlatformMsg) {
        WiMessage objWiMessageReturn = null;
        int wiMessageType = controllerMsg.getWiMsgType();

        // Only types 128 and 129 are version-checked here. Other types, including 136, always get
        // null back and continue to decryption.
        if (wiMessageType == 129
                || wiMessageType == 128) {
            // 判断服务端消息是否在支持范围内
            boolean bVersionFlag = isVersionCompatible(appTerminalPlatformMsg);
            if (!bVersionFlag) {
                // The "804" result is a plain WiMessage with the wi type and MSTP id.
                // decryptTextMessage returns it at once without decrypting.
                objWiMessageReturn = new WiMessage(wiMessageType);
                objWiMessageReturn.setRet("804");
                objWiMessageReturn.setMsgID(msg.getMsgId());
            }
        }
        return objWiMessageReturn;
    }


    private WiMessage decryptTextMessage(com.melmetec.mstplib.message.Message msg,TextMessageBody textMsg){
        String controllerMsgDecrypted;
        WiMessage wiMessageReturn = null;
        // The text body is parsed into the platform envelope. A null means the body is skipped,
        // and buildWiMessageList drops it from the result.
        AppTerminalPlatformMessage appTerminalPlatformMsg = AppTerminalPlatformMessage.getAppTerminalPlatformMessage(textMsg);
        if (null == appTerminalPlatformMsg) {
            Logger.logError("controller_tag", null, TAG3, "decryptMstpUserTxtMsg",
                    "appTerminalPlatformMessage is null");
            return wiMessageReturn;
        } else {
            ControllerMsg controllerMsg = ControllerMsgRegistry
                    .getControllerMsg(appTerminalPlatformMsg.getCmd());
            if (controllerMsg == null) {
                Logger.logError("controller_tag", null, TAG3, "decryptMstpUserTxtMsg",
                        "controllerMsg is null!");
                return wiMessageReturn;
            }
            // 判断消息版本号是否过高
            wiMessageReturn = checkVersionError(msg, controllerMsg, appTerminalPlatformMsg);
            if (null != wiMessageReturn) {
                return wiMessageReturn;
            }
            // The decrypted string replaces the encrypted data in the same envelope object,
            // because buildResponseMessage and parseWiMessage read the payload back through
            // getData.
            controllerMsgDecrypted = decryptPlatformMessage(appTerminalPlatformMsg);
            appTerminalPlatformMsg.setData(controllerMsgDecrypted);

            wiMessageReturn = buildResponseMessage(msg.getMsgId(), msg.getTimestamp(),
                    appTerminalPlatformMsg,
                    controllerMsg);
            // The cast is valid only after a successful parse of type 128 or 129, which
            // setMessageType maps to 8320. An "803" error also has type 8320, but it fails the ret
            // test.
            if (wiMessageReturn != null
                    && wiMessageReturn.getType() == 8320
                    && wiMessageReturn.getRet()
                    .equals("0")) {
                ChatMessage chatMessage = (ChatMessage) wiMessageReturn;
                // A message with encrypt method 1 that arrives without its encrypt content has
                // that content rebuilt from the chat message by DensityUtil.buildEncryptContent.
                if (chatMessage.getEncryptMethod() == 1 && TextUtils.isEmpty(
                        chatMessage.getMsgEncryptContent())) {
                    //消息加密发送方式
                    String encryptContent = DensityUtil.buildEncryptContent(
                            chatMessage);
                    chatMessage.setMsgEncryptContent(
                            encryptContent);
                }
            }
        }
        return wiMessageReturn;
    }

    private WiMessage decryptTempDbMessage(TempDbChatMsg tempDbMsg){
        String controllerMsgDecrypted;
        WiMessage wiMessageReturn = null;

        AppTerminalPlatformMessage appTerminalPlatformMsg = AppTerminalPlatformMessage.getAppTerminalPlatformMessage(tempDbMsg);
        if (null == appTerminalPlatformMsg) {
            Logger.logError("controller_tag", null, TAG3, "decryptTempDbChatTxtMsg",
                    "appTerminalPlatformMessage is null");
            return wiMessageReturn;
        } else {

            ControllerMsg controllerMsg = ControllerMsgRegistry
                    .getControllerMsg(appTerminalPlatformMsg.getCmd());
            if (controllerMsg == null) {
                Logger.logError("controller_tag", null, TAG3, "decryptMstpUserTxtMsg",
                        "controllerMsg is null!");
                return wiMessageReturn;
            }
            // Unlike checkVersionError, stored messages are version-checked for every wi type, not
            // only 128 and 129. A too-new version returns "804" before any decryption.
            boolean compatibleFlag = isVersionCompatible(appTerminalPlatformMsg);
            if (compatibleFlag) {
                controllerMsgDecrypted = decryptPlatformMessage(appTerminalPlatformMsg);
            } else {
                // 异常，显示为自己手机版本号低
                int wiMessageType = controllerMsg.getWiMsgType();
                wiMessageReturn = new WiMessage(wiMessageType);
                wiMessageReturn.setRet("804");
                wiMessageReturn.setMsgID(tempDbMsg.getMsgId());
                return wiMessageReturn;
            }
            appTerminalPlatformMsg.setData(controllerMsgDecrypted);

            // The stored message's id and timestamp are used where the live path uses the MSTP
            // ones. Everything after this point matches decryptTextMessage.
            wiMessageReturn = buildResponseMessage(tempDbMsg.getMsgId(), tempDbMsg.getTimeStamp(),
                    appTerminalPlatformMsg, controllerMsg);
            if (wiMessageReturn != null
                    && wiMessageReturn.getType() == 8320
                    && wiMessageReturn.getRet().equals("0")) {
                ChatMessage chatMessage = (ChatMessage) wiMessageReturn;
                if (chatMessage.getEncryptMethod() == 1
                        && TextUtils.isEmpty(chatMessage.getMsgEncryptContent())) {
                    //消息加密发送方式
                    String encryptContent = DensityUtil.buildEncryptContent(
                            chatMessage);
                    chatMessage.setMsgEncryptContent(encryptContent);
                }
            }
        }
        return wiMessageReturn;

    }

    /**
     * builds WiMessages from Mstp Message
     *
     * @return return a list of wi messages
     */
    private ArrayList<WiMessage> buildWiMessageList(com.melmetec.mstplib.message.Message msg) {
        // Null, not an empty list, is returned for a message with no bodies, or for one in which
        // no text body decodes.
        final ArrayList<WiMessage> errListMessage = null;
        WiMessage wiMessage;
        ArrayList<WiMessage> WiMessages = new ArrayList<WiMessage>();
        MessageBody attachmentMsg = null;
        List<MessageBody> msgBodies = msg.getBodies();
        if (msgBodies == null || msgBodies.size() == 0) {
            return errListMessage;
        }

        // Each text body is decoded on its own, and bodies that yield null are skipped. Every
        // non-text body replaces attachmentMsg, so only the last one is kept.
        for (MessageBody obj : msgBodies) {
            MessageType type = obj.getMsgType();
            if (type == MessageType.TXT) {
                wiMessage = decryptTextMessage(msg, (TextMessageBody) obj);
                if (wiMessage != null) {
                    WiMessages.add(wiMessage);
                }
            } else {
                attachmentMsg = obj;
            }
        }
        if(WiMessages.size() == 0){
            Logger.logError("controller_tag", null, TAG3, "decryptMstpUserMsg",
                    "resultList is null!");
            return errListMessage;
        }
        // Only the first result gets the attachment's file id, and only when it is a chat message
        // of type 8320 with ret "0". For example, bodies [TXT, IMAGE] give one chat message whose
        // file URL is the image's file id.
        if (attachmentMsg != null && (WiMessages.get(0).getType() == 8320)
                && WiMessages.get(0).getRet().equals("0")) {
            WiMessages = installFileUrl(WiMessages, attachmentMsg);
        }

        return WiMessages;
    }

    /**
     * 加载发送失败的消息
     */
    private ArrayList<WiMessage> loadFailedMessages(FailChatMessageInfor failChatMsg) {
        ArrayList<WiMessage> WiMessages = null;
        // An empty message id yields null, and so does a failed message whose encrypted source is
        // not found in the contact store.
        if (!TextUtils.isEmpty(failChatMsg.getMsgID())) {
            EncrySrcChatMsg srcMsg = DbHelperManager.getInstance().getContactDao()
                    .getEncryptedMessage(failChatMsg.getMsgID(), failChatMsg.getMsgStatus());
            if (srcMsg != null) {
                // The encrypted source row is sent down the same path as offline messages, which
                // compiles only because EncrySrcChatMsg is a TempDbChatMsg.
                WiMessages = loadTempDbMessages(srcMsg);
            }

        }
        return WiMessages;
    }

    /**
     * 加载离线消息
     */
    private ArrayList<WiMessage> loadTempDbMessages(TempDbChatMsg tempDbMsg) {
        // The list always holds exactly one element. That element is null when
        // decryptTempDbMessage failed, and buildWiMessage then returns that null.
        ArrayList<WiMessage> WiMessages = new ArrayList<WiMessage>();
        WiMessage wiMessage = decryptTempDbMessage(tempDbMsg);
        if (wiMessage != null
                && (wiMessage.getType() == 8320)
                && wiMessage.getRet().equals("0")) {
            // Only the first stored file URL is used, only for a successful chat message, and only
            // when it is non-empty. It overrides any URL found inside the content.
            if (tempDbMsg.getFileUrls() != null && tempDbMsg.getFileUrls().size() > 0) {
                String url = tempDbMsg.getFileUrls().get(0);
                if (!TextUtils.isEmpty(url)) {
                    // 单聊消息直接设置fileurl
                    ((ChatMessage) wiMessage).setFileUrl(url);
                }
            }
        }
        WiMessages.add(wiMessage);
        return WiMessages;
    }

    private ArrayList<WiMessage> installFileUrl(ArrayList<WiMessage> chatMsg,
                                                MessageBody mstpMsgWithFile) {
        String url = null;
        // File, image and audio bodies supply their file id. Video and any other type leave the
        // URL null and the list untouched.
        if (mstpMsgWithFile.getMsgType() == MessageType.FILE) {
            url = ((FileMessageBody) mstpMsgWithFile).getFileId();
        } else if (mstpMsgWithFile.getMsgType() == MessageType.IMAGE) {
            url = ((ImageMessageBody) mstpMsgWithFile).getFileId();
        } else if (mstpMsgWithFile.getMsgType() == MessageType.AUDIO) {
            url = ((AudioMessageBody) mstpMsgWithFile).getFileId();
        } else if (mstpMsgWithFile.getMsgType() == MessageType.VIDEO) {
            // 视频消息不设置文件地址
        }
        if (url != null) {
            ((ChatMessage) chatMsg.get(0)).setFileUrl(url);
            Logger.logWarn("controller_tag", null, TAG3, "installChatMessage",
                    "installChatMessage, fileUrl = " + url);
        }
        // The list is changed in place and returned as the same object. Only its first element is
        // touched.
        return chatMsg;
    }

    /**
     * 设置消息类型
     */
    private void setMessageType(ControllerMsg controllerMsg,int wiMessageType,WiMessage messageReturn){
        int controllerMsgType = controllerMsg.getCategory();
        // Only category 5 commands get a display type: 128 and 129 become 8320, and 136 becomes
        // 8326. Every other combination keeps the type set at construction.
        if (5 == controllerMsgType) {
            if (128 == wiMessageType || 129 == wiMessageType) {
                messageReturn.setType(8320);
            } else if (136 == wiMessageType) {
                messageReturn.setType(8326);
            }
        }
    }

    /**
     * 不处理加密直接转发数据
     */
    private ArrayList<WiMessage> dispatchMessage(com.melmetec.mstplib.message.Message msg) {
        // This always returns a one-element list, so buildWiMessage hands back the built message.
        ArrayList<WiMessage> objWiMessages = new ArrayList<WiMessage>();
        WiMessage objWiMessage = processSingleMessage(msg);
        objWiMessages.add(objWiMessage);
        return objWiMessages;
    }

    /**
     * 将mstp消息中的数据转化为WiMessage并返回。
     */
    private WiMessage processSingleMessage(com.melmetec.mstplib.message.Message msg) {
        // The extension map is read without a null check. buildWiMessage sends a message here only
        // after finding one of the friend tags in that map, so the map is present.
        String extraInfo = msg.getExtAttrs().get("extraInfo");
        AddFriendMessage wiMessage = new AddFriendMessage();
        wiMessage.setMsgID(msg.getMsgId());
        wiMessage.setCreatedTime(msg.getTimestamp());
        wiMessage.setExtraString(extraInfo);

        List<MessageBody> mstpMsgs = msg.getBodies();
        // When several text bodies are present, the last one's content wins. Non-text bodies are
        // ignored.
        for (MessageBody obj : mstpMsgs) {
            MessageType type = obj.getMsgType();
            if (type == MessageType.TXT) {
                wiMessage.setMsgContent(((TextMessageBody) obj).getContent());
            }
        }
        if (TextUtils.equals(extraInfo, "FR")) {
            wiMessage.setType(4233);
        } else if (TextUtils.equals(extraInfo, "FA")) {
            wiMessage.setType(4240);
        } else if (TextUtils.equals(extraInfo, "FD")) {
            wiMessage.setType(4241);
        } else if (TextUtils.equals(extraInfo, "FF")) {
            wiMessage.setType(4242);
        } else if (TextUtils.equals(extraInfo, "RS")) {
            // For RS and RR the MSTP sender becomes the to-id and the recipient becomes the
            // from-id. RS also carries the whole extension map as its meeting number map.
            wiMessage.setType(4243);
            wiMessage.setToMstpId(msg.getFrom());
            wiMessage.setFromMstpId(msg.getTo());
            wiMessage.setMeetingNoMap(msg.getExtAttrs());
        } else if (TextUtils.equals(extraInfo, "RR")) {
            wiMessage.setType(4244);
            wiMessage.setToMstpId(msg.getFrom());
            wiMessage.setFromMstpId(msg.getTo());
        } else if (TextUtils.equals(extraInfo, "AFH")) {
            wiMessage.setType(4246);
        } else if (TextUtils.equals(extraInfo, "AFR")) {
            wiMessage.setType(4247);
        }
        return wiMessage;
    }

    /**
     * 处理会议相关的消息
     */
    private ArrayList<WiMessage> handleListMsg(final com.melmetec.mstplib.message.Message msg) {
        // A one-element list makes buildWiMessage return the meeting message built below.
        ArrayList<WiMessage> objWiMessages = new ArrayList<WiMessage>();
        WiMessage logRet803 = logRet803Message(msg);
        objWiMessages.add(logRet803);
        return objWiMessages;
    }


    /**
     * 处理立即通话消息
     */
    private ArrayList<WiMessage> handleVersionErrorListMsg(final com.melmetec.mstplib.message.Message msg) {
        // A one-element list makes buildWiMessage return the talk message built below.
        final ArrayList<WiMessage> objWiMessages = new ArrayList<WiMessage>();
        objWiMessages.add(buildAppointTalkMessage(msg));
        return objWiMessages;
    }

    /**
     * 构造会议消息
     *
     * @param msg 服务器返回的Message消息
     */

    private WiMessage logRet803Message(final com.melmetec.mstplib.message.Message msg) {
        // The extension map is read unchecked, because buildWiMessage routes only CT, CC and CR
        // here, and convertMessage reaches this method only through it. Unlike the friend builder,
        // the MSTP sender is kept as the from-id.
        final String extraInfo = msg.getExtAttrs().get("extraInfo");
        final AddMeetingMessage objWiMessage = new AddMeetingMessage();
        objWiMessage.setMsgID(msg.getMsgId());
        objWiMessage.setCreatedTime(msg.getTimestamp());
        objWiMessage.setExtraString(extraInfo);
        objWiMessage.setFromMstpId(msg.getFrom());

        final List<MessageBody> mstpMsgs = msg.getBodies();
        // As with the friend messages, the content of the last text body wins.
        for (final MessageBody obj : mstpMsgs) {
            final MessageType type = obj.getMsgType();
            if (type == MessageType.TXT) {
                objWiMessage.setMsgContent(((TextMessageBody) obj).getContent());
            }
        }
        if (TextUtils.equals(extraInfo, "CT") || TextUtils.equals(extraInfo, "CR") || TextUtils
                .equals(extraInfo, "CC")) {
            // The type, and the success ret the screens' refresh asks for, are set only for CT, CR
            // and CC, and the caller routes only those tags here.
            objWiMessage.setType(4245);
            objWiMessage.setRet("0");
        }
        return objWiMessage;
    }


    /**
     * 构造立即通话消息。
     */

    private WiMessage buildAppointTalkMessage(final com.melmetec.mstplib.message.Message msg) {
        // This follows the same layout as the meeting builder, but only SC is routed here. For SC
        // the ids are swapped as for RS and RR, so the MSTP sender becomes the to-id.
        final String extraInfo = msg.getExtAttrs().get("extraInfo");
        final AppointTalkMessage objWiMessage = new AppointTalkMessage();
        objWiMessage.setMsgID(msg.getMsgId());
        objWiMessage.setCreatedTime(msg.getTimestamp());
        objWiMessage.setExtraString(extraInfo);

        final List<MessageBody> mstpMsgs = msg.getBodies();
        for (final MessageBody obj : mstpMsgs) {
            final MessageType type = obj.getMsgType();
            if (type == MessageType.TXT) {
                objWiMessage.setMsgContent(((TextMessageBody) obj).getContent());
            }
        }
        if (TextUtils.equals(extraInfo, "SC")) {
            objWiMessage.setType(4248);
            objWiMessage.setToMstpId(msg.getFrom());
            objWiMessage.setFromMstpId(msg.getTo());

        }
        return objWiMessage;
    }

}
