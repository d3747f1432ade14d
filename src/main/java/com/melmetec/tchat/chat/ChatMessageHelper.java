/*
 * Builds outgoing chat messages and notices, and offers lookups over lists of chat messages and
 * the device's image store. The at-notice and receiver-list paths call buildMessage, which fills a
 * ChatMessageForNetwork from the user session, the local contact and group tables and the content
 * type, then post it through MessageBus. Both builders read static state held by
 * MessageDetailActivity and ConfigData: forwarding flags, a one-shot special send mode and the
 * message being forwarded. That state must be set just before the build call, and only the special
 * send mode is cleared afterwards. Background variants start worker threads that receive this
 * helper, and the video notice writes a local row and then broadcasts ACTION_VIDEO_FINISH.
 */
package com.melmetec.tchat.chat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.dao.ChatMessageDao;
import com.melmetec.tchat.dao.ContactDao;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.response.GetUserInfoResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.CacheFileNames;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.management.cache.LimitHashMap;
import com.melmetec.tchat.management.cache.WiCacheManagement;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.message.chat.SendHasReadMsgRequest;
import com.melmetec.tchat.message.chat.SendRevokeMsgRequest;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.FileUtils;
import com.melmetec.tchat.util.ImageUtil;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;
import com.melmetec.tchats.MessageDetailActivity;
import com.melmetec.tchats.UserSession;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天过程中使用的一些共用方法及常量 聊天消息相关方法的封装
 */
public class ChatMessageHelper {

    /** 聊天文件大小的上限 */
    public static final long FILE_SIZE_LIMIT      = 1024 * 10;
    /**
     * These content-type numbers sit beside the codes the builders switch on, where 0 is text, 1
     * image, 2 audio and 4 file; the builders also set other types, such as 31 and 14, that are
     * not declared here.
     */
    public static final int  CONTENT_TYPE_REVOKE  = 12;
    public static final int  CONTENT_TYPE_CARD    = 9;
    public static final int  CONTENT_TYPE_LOCATION = 10;
    /** 聊天消息中的字段 -- 定时阅读（阅后即焚）时间 */
    public static final int  IMAGE_FIRE_TIME      = 10;
    /** 聊天消息中的字段 -- 消息ID */
    public static final String KEY_MSG_ID           = "msgId";
    /** 阅后即焚 */
    public static final String KEY_FIRE_COUNT_TIME = "fireCountTime";
    /** 聊天消息中的字段 -- 接受消息的用户ID */
    public static final String KEY_RECEIVER_ID     = "receiverID";
    /**
     * Keys are plain strings, so every reader of the same field must use the identical spelling
     * and case; KEY_FILE_NAME ("fileName") and KEY_FILENAME ("filename") differ only by case and
     * are separate keys.
     */
    public static final String KEY_POSITION        = "position";
    public static final String KEY_IS_GROUP        = "isGroup";
    public static final String KEY_DISABLE_JUP     = "disablejup";

    public static final String KEY_FILE_NAME       = "fileName";
    /** 聊天消息中的字段 -- 会话id */
    public static final String KEY_CONVERSATION_ID = "conversationId";
    /** 聊天消息中的字段 -- 文件地址 */
    public static final String KEY_FILE_URL        = "fileUrl";
    /** 聊天消息中的字段 -- 文件名 */
    public static final String KEY_FILENAME        = "filename";
    /** 聊天消息中的字段 -- 文件大小 */
    public static final String KEY_FILESIZE        = "filesize";
    public static final String KEY_SET_IMG_FLAG    = "SetImgFlag";
    /** 图片路径 */
    public static final String KEY_IMG_PATH        = "imgPath";
    /** 是否为大图 */
    public static final String KEY_IS_BIG_IMAGE    = "isBigImage";
    /** 是不是转发 */
    public static final String KEY_FORWARDING      = "forwarding";
    public static final String KEY_M_TYPE          = "mType";
    /** content */
    public static final String KEY_CONTENT         = "content";
    /** isChatMessage */
    public static final String KEY_IS_CHAT_MESSAGE = "isChatMessage";
    public static final String KEY_READ_COUNT      ="readCount";
    public static final String KEY_IS_SEARCH       ="isSearch";

    public static final String KEY_MSG_DND        = "msgdnd";
    public static final String KEY_CHAT_MESSAGE_COME_ON        = "chatMessageComeOn";

    public static final String KEY_GO_GALLERY      = "goGallery";


    public static final String KEY_GO_CAT_OUT      = "goCatOut";

    public static final String KEY_IS_SHOW_SELECT  = "isShowSelect";


    public static final String KEY_LATEST_COUNT    =  "latest_count";

    public static final String KEY_LATEST_FIRST_IMG    =  "latest_first_img";

    /**  视频完成广播 */
    public static final String ACTION_VIDEO_FINISH = "video_finish_brocast";
    
    /**
     * Caches display names by contact id and is built with a limit of 20; getContactDisplayName
     * checks it before going to the contact table.
     */
    private LimitHashMap<Long, String> contactNameCache    = new LimitHashMap<Long, String>(20);
    private ContactDao                 contactDao          = null;
    public ChatMessageDao     chatMessageDao;
    /**
     * Passed as the selection arguments of getRecentImagePaths, so it must hold exactly as many
     * entries as that query has placeholders, which is three.
     */
    private String[]                   IMAGE_MIME_TYPES = new String[] { "image/jpg", "image/jpeg", "image/png" };

    /**
     * Created on first use by getInstance and reused after that; calling the public constructor
     * directly gives a separate helper with its own name cache.
     */
    private static ChatMessageHelper instance;

    /**
     * Both DAO fields are fetched once from DbHelperManager when the helper is built, and later
     * calls reuse those references.
     */
    public ChatMessageHelper() {
        contactDao = DbHelperManager.getInstance().getMessageDao();
        chatMessageDao = DbHelperManager.getInstance().getContactDao();
    }

    /**
     * Creates the shared helper on the first call and returns that same object on every later
     * call.
     */
    public static ChatMessageHelper getInstance() {

        if (null == instance) {
            instance = new ChatMessageHelper();
        }

        return instance;
    }

    /**
     * Shows the localized check-network-settings text as a toast; sendAtNotice shows the same text
     * itself when posting fails.
     */
    public void showCheckNetTip(Context ctx) {
        String toastMsg = ctx.getResources().getString(R.string.check_net_setting);
        PopupManager.getInstance().showToast(ctx, toastMsg);
    }

    /**
     * 获取通讯录里好友的显示名称
     * 
     * @param contactId
     *            通讯录里好友的 联系人ID
     * @return
     */
    public String getContactDisplayName(long companyID, long contactId, boolean convertToMe) {
        // Looks in the name cache first and queries the contact table, using the company id from
        // UserSession, only on a miss or an empty cached name. Whatever comes back is stored, even
        // an empty name, so a contact without a name is queried again on every call. When no name
        // is found the numeric id is returned as text, so contact 42 with no stored name shows as
        // "42".
        String contactName = "";

        if (null != contactNameCache) {
            contactName = contactNameCache.get(contactId);
            if (TextUtils.isEmpty(contactName)) {
                contactName = contactDao.getContactFieldValue(UserSession.getInstance().getCompanyId(), contactId);
                contactNameCache.put(contactId, contactName);
            }
        }
        if (TextUtils.isEmpty(contactName)) {
            contactName = String.valueOf(contactId);
        }

        return contactName;
    }

    /**
     * 构建要发送的消息
     * 
     * @param contentType
     *            消息类型
     * @param isGroup
     *            是否为群组
     * @param receiverID
     *            接受者ID
     * @param text
     *            消息类容
     * @param isOriginal
     *            是否是原图
     * @param duration
     *            持续时间
     * @param encryptModel
     *            信息加密模式，0:g:不加密 ，1：加密，2：阅后即焚
     * @param isSupportUnEncryptCont
     *            为true且不是原图时压缩图片
     * @return
     */
    public ChatMessageForNetwork buildMessage(int contentType, boolean isGroup, String sessionKey,
            long receiverID, String text, boolean isOriginal, String duration, int encryptModel, boolean isSupportUnEncryptCont) {

        // The same value, 1 for a group and 0 for a private chat, sets both the constructor type
        // and the message type field. The builder then fills in encryption, forwarding identity,
        // company and sender, and finally turns the raw text into JSON for the given content type.
        int messageType = isGroup ? 1 : 0;
        ChatMessageForNetwork chatMessage = new ChatMessageForNetwork(messageType);
        chatMessage.setMessageContentType(contentType);
        chatMessage.setMessageType(isGroup ? 1 : 0);
        chatMessage.setReceiverID(receiverID);
        // Encryption starts at 0 and stays 0 for forwarded messages, group messages and any
        // encryptModel other than 1 or 2.
        chatMessage.setEncryptMethod(0);
        // 转发消息时不按当前会话重设加密方式
        if (!MessageDetailActivity.isForwarding) {
            if (isGroup) {
                chatMessage.setEncryptMethod(0);
            } else {
                if (encryptModel == 0) {
                    chatMessage.setEncryptMethod(0);
                } else if (encryptModel == 1) {
                    chatMessage.setEncryptMethod(1);
                } else if (encryptModel == 2) {
                    // Burn-after-read model 2 maps to wire method 4 and gets a read time from
                    // calcFireReadTime; a 120-character text, for example, gets 30.
                    chatMessage.setEncryptMethod(4);
                    int fireReadTime = calcFireReadTime(contentType, text);
                    chatMessage.setFireReadTime(fireReadTime);
                }
            }
        }
        // A pending special send overrides whatever method was chosen above and then clears both
        // static fields, so it affects exactly one built message; it must run after the model
        // mapping or the mapping would overwrite it.
        if (MessageDetailActivity.isSpecialSend) {
            chatMessage.setEncryptMethod(MessageDetailActivity.sendMode);
            MessageDetailActivity.isSpecialSend = false;
            MessageDetailActivity.sendMode = 0;
        }

        // 转发消息
        if (MessageDetailActivity.isForwarding && null != ConfigData.getInstance().charMsg) {
            // Copies the pending forwarded message to read its author and earlier forward time;
            // the new message carries that original author rather than the current user.
            ChatMessageForNetwork csMsg = new ChatMessageForNetwork(ConfigData.getInstance().charMsg);
            chatMessage.setIsForward(1);

            chatMessage.setAuthorId(csMsg.getAuthorId());
            chatMessage.setAuthorName(csMsg.getAuthorName());
            // The current time is used only when the forwarded message has no forward time of its
            // own, so forwarding a forward keeps the first forward time.
            long date = DateUtils.toTimestamp(System.currentTimeMillis());
            // 如果之前也是转发消息，那么就将它原始的转发时间返回来，作为转发的原文的接收时间
            if (!TextUtils.isEmpty(csMsg.getForwardTime())) {
                chatMessage.setForwardTime(csMsg.getForwardTime());
            } else {
                chatMessage.setForwardTime(String.valueOf(date));
            }
            Log.e("jdoe","转换后的时候-->"+date);
            // 转发文件时清除转发身份
            if(ConfigData.isForwardingFile){
                // For file forwards the flag and author set just above are cleared again, so the
                // file goes out as the sender's own message.
                chatMessage.setIsForward(0);
                chatMessage.setAuthorId(0L);
                chatMessage.setAuthorName(null);
            }
        } else {
            // 非转发时将转发字段重置为默认值
            chatMessage.setIsForward(0);
            chatMessage.setAuthorId(0L);
            chatMessage.setAuthorName(null);
        }
        chatMessage.setIsReply(0);
        // 公司id
        chatMessage.setCompanyID(UserSession.getInstance().getCompanyId());
        // 公司名称
        if (isGroup) {
            // The group id is narrowed to int for this lookup, and the company name stays unset
            // when the group is not in the local table; the sender's user type is attached only to
            // group messages.
            GroupInfor groupInfor = DbHelperManager.getInstance().getUserDao().getGroup((int) receiverID);
            if (null != groupInfor) {
                chatMessage.setCompanyName(groupInfor.getgName());
            }
            GetUserInfoResponse.GetUserInfoResponseData getUserInfoResponseData = UserInfoManager.getInstance().getUserInfo();
            if (null != getUserInfoResponseData) {
                chatMessage.setUserType(getUserInfoResponseData.getUserType());
            }
        }
        // 发送者ID
        chatMessage.setSenderID(UserInfoManager.getInstance().getUserId());
        // 发送者名字
        ContactBaseInfor contactBaseInfor = DbHelperManager.getInstance().getMessageDao()
                .getContactBase(UserSession.getInstance().getCompanyId(), UserInfoManager.getInstance().getUserId());
        // The sender name prefers the contact's name, falls back to the phone number when the name
        // is empty, and stays empty when the current user has no contact row.
        String uName = "";
        if (null != contactBaseInfor) {
            uName = contactBaseInfor.getuName();
            if (TextUtils.isEmpty(uName)) {
                uName = contactBaseInfor.getuPhone();
            }
        }
        chatMessage.setSenderName(uName);
        // A null session key leaves the message's default untouched, while an empty string is
        // still set.
        if (null != sessionKey) {
            chatMessage.setSessionKey(sessionKey);
        }

        String content = text;
        switch (contentType) {
        case 0:// 文本
               // 文本内容
            ChatMessageForNetwork.TextContent textContent = new ChatMessageForNetwork.TextContent();
            textContent.setContent(content);
            // content转成json
            content = WiJsonTools.bean2Json(textContent);
            // 文本内容加密处理
            if (chatMessage.getEncryptMethod() == 1) {
                // The encrypted copy is made from the raw text, not from the JSON wrapper, and
                // only for method 1; burn-after-read and group texts get no encrypted copy here.
                chatMessage.setMsgEncryptContent(DensityUtil.encryptContent(text));
            }
            break;
        case 1:// 图片
            // Compression runs only for non-original images when the caller allows it; if
            // ImageUtil returns an empty path, the uncompressed file is used.
            if (!isOriginal && isSupportUnEncryptCont) {
                String compressedPic = ImageUtil.getCompressedPath(content);

                if (!TextUtils.isEmpty(compressedPic)) {
                    content = compressedPic;
                }
            }

            // 图片内容
            ChatMessageForNetwork.ImageContent imageContent = new ChatMessageForNetwork.ImageContent();
            // The file id is the cached converted URL while forwarding and empty otherwise, so a
            // freshly picked image is sent with an empty id.
            imageContent.setFileID(getConvertChatMessageUrl());
            CacheManager.getInstance().prepare();
            imageContent.setFileName(content);
            // The size is read from whichever path content now holds, so a compressed image
            // reports the compressed file's byte count.
            imageContent.setFileSize(String.valueOf(FileUtils.getFileSizeBytes(content)));
            // content转成json
            content = WiJsonTools.bean2Json(imageContent);
            break;
        // For audio the text is the recording's file name, and the size is stored as text from
        // FileUtils.getFileSizeText, while images store a byte count.
        case 2:// 音频
               // 音频内容
            ChatMessageForNetwork.AudioContent audioContent = new ChatMessageForNetwork.AudioContent();

            // 录音文件名字
            audioContent.setFileName(content);
            // 录音文件大小
            audioContent.setFileSize(FileUtils.getFileSizeText(content));
            // 音频时长
            audioContent.setDuration(duration);

            // content转成json
            content = WiJsonTools.bean2Json(audioContent);
            break;
        case 4:
            // 文件

            // 转发消息时，从原消息内容中取文件名和大小
            if (MessageDetailActivity.isForwarding) {
                // While forwarding, the incoming text is the original message's file JSON; only
                // its name and size are kept, and the id comes from the cached converted URL.
                ChatMessageForNetwork.FileContent fileContent = new ChatMessageForNetwork.FileContent();

                fileContent.setFileID(getConvertChatMessageUrl());

                ChatMessageForNetwork.FileContent oriFileContent = (ChatMessageForNetwork.FileContent) WiJsonTools
                        .json2BeanObject(content, ChatMessageForNetwork.FileContent.class);

                if (null != oriFileContent) {
                    fileContent.setFileName(oriFileContent.getFileName());
                    fileContent.setFileSize(oriFileContent.getFileSize());
                } else {
                    // If that JSON does not parse, the file goes out with an empty name and size
                    // "0".
                    fileContent.setFileName("");
                    fileContent.setFileSize("0");
                }

                content = WiJsonTools.bean2Json(fileContent);
                break;
            } else {

                ChatMessageForNetwork.FileContent fileContent = new ChatMessageForNetwork.FileContent();
                // 判断是否是本地文件，如果不是，说明是云端的文件了
                if (!FileUtils.isLocalFile(content)) {
                    // A non-local path is treated as a cloud file id, with name and size taken
                    // from ConfigData, so those values must be set before building.
                    fileContent.setFileID(content);
                    fileContent.setFileName(ConfigData.getInstance().getFileName());
                    fileContent.setFileSize(ConfigData.getInstance().getFileSize());
                } else {
                    // A local file is sent with an empty id, its path as the name and its length
                    // from FileUtils.
                    fileContent.setFileID("");
                    fileContent.setFileName(content);
                    fileContent.setFileSize(String.valueOf(FileUtils.getFileLength(content)));
                }
                content = WiJsonTools.bean2Json(fileContent);
                break;
            }
        }

        if(!TextUtils.isEmpty(content)){
            Logger.debug("jdoe"," send msgContent : "+content);
        }
        // Content types the switch does not handle, such as 31 from sendMessageWithReceivers,
        // reach this point with the caller's text unchanged.
        chatMessage.setMessageContent(content);
        return chatMessage;
    }

    /**
     * Works like buildMessage, except that images and forwarded files take the given fileId
     * instead of the cached converted URL whenever ConfigData's forward URL list is non-null; this
     * lets a multi-image forward give each message its own file id.
     */
    public ChatMessageForNetwork buildMessageWithFileId(int contentType, boolean isGroup, String sessionKey,
                                            long receiverID, String text, boolean isOriginal, String duration, int encryptModel, boolean isSupportUnEncryptCont, String fileId) {

        int messageType = isGroup ? 1 : 0;
        ChatMessageForNetwork chatMessage = new ChatMessageForNetwork(messageType);
        chatMessage.setMessageContentType(contentType);
        chatMessage.setMessageType(isGroup ? 1 : 0);
        chatMessage.setReceiverID(receiverID);
        chatMessage.setEncryptMethod(0);
        // 转发消息时不按当前会话重设加密方式
        if (!MessageDetailActivity.isForwarding) {
            if (isGroup) {
                chatMessage.setEncryptMethod(0);
            } else {
                if (encryptModel == 0) {
                    chatMessage.setEncryptMethod(0);
                } else if (encryptModel == 1) {
                    chatMessage.setEncryptMethod(1);
                } else if (encryptModel == 2) {
                    chatMessage.setEncryptMethod(4);
                    int fireReadTime = calcFireReadTime(contentType, text);
                    chatMessage.setFireReadTime(fireReadTime);
                }
            }
        }
        // As in buildMessage, this consumes the one-shot special send mode, so a given setting
        // reaches only the first message built after it is set.
        if (MessageDetailActivity.isSpecialSend) {
            chatMessage.setEncryptMethod(MessageDetailActivity.sendMode);
            MessageDetailActivity.isSpecialSend = false;
            MessageDetailActivity.sendMode = 0;
        }

        // 转发消息
        if (MessageDetailActivity.isForwarding && null != ConfigData.getInstance().charMsg) {
            ChatMessageForNetwork csMsg = new ChatMessageForNetwork(ConfigData.getInstance().charMsg);
            chatMessage.setIsForward(1);

            chatMessage.setAuthorId(csMsg.getAuthorId());
            chatMessage.setAuthorName(csMsg.getAuthorName());
            long date = DateUtils.toTimestamp(System.currentTimeMillis());
            // 如果之前也是转发消息，那么就将它原始的转发时间返回来，作为转发的原文的接收时间
            if (!TextUtils.isEmpty(csMsg.getForwardTime())) {
                chatMessage.setForwardTime(csMsg.getForwardTime());
            } else {
                chatMessage.setForwardTime(String.valueOf(date));
            }
            Log.e("jdoe","转换后的时候-->"+date);
            // 转发文件时清除转发身份
            if(ConfigData.isForwardingFile){
                chatMessage.setIsForward(0);
                chatMessage.setAuthorId(0L);
                chatMessage.setAuthorName(null);
            }
        } else {
            // 非转发时将转发字段重置为默认值
            chatMessage.setIsForward(0);
            chatMessage.setAuthorId(0L);
            chatMessage.setAuthorName(null);
        }
        chatMessage.setIsReply(0);
        // 公司id
        chatMessage.setCompanyID(UserSession.getInstance().getCompanyId());
        // 公司名称
        if (isGroup) {
            GroupInfor groupInfor = DbHelperManager.getInstance().getUserDao().getGroup((int) receiverID);
            if (null != groupInfor) {
                chatMessage.setCompanyName(groupInfor.getgName());
            }
            GetUserInfoResponse.GetUserInfoResponseData getUserInfoResponseData = UserInfoManager.getInstance().getUserInfo();
            if (null != getUserInfoResponseData) {
                chatMessage.setUserType(getUserInfoResponseData.getUserType());
            }
        }
        // 发送者ID
        chatMessage.setSenderID(UserInfoManager.getInstance().getUserId());
        // 发送者名字
        ContactBaseInfor contactBaseInfor = DbHelperManager.getInstance().getMessageDao()
                .getContactBase(UserSession.getInstance().getCompanyId(), UserInfoManager.getInstance().getUserId());
        String uName = "";
        if (null != contactBaseInfor) {
            uName = contactBaseInfor.getuName();
            if (TextUtils.isEmpty(uName)) {
                uName = contactBaseInfor.getuPhone();
            }
        }
        chatMessage.setSenderName(uName);
        if (null != sessionKey) {
            chatMessage.setSessionKey(sessionKey);
        }

        String content = text;
        switch (contentType) {
            case 0:// 文本
                // 文本内容
                ChatMessageForNetwork.TextContent textContent = new ChatMessageForNetwork.TextContent();
                textContent.setContent(content);
                // content转成json
                content = WiJsonTools.bean2Json(textContent);
                // 文本内容加密处理
                if (chatMessage.getEncryptMethod() == 1) {
                    chatMessage.setMsgEncryptContent(DensityUtil.encryptContent(text));
                }
                break;
            case 1:// 图片
                if (!isOriginal && isSupportUnEncryptCont) {
                    String compressedPic = ImageUtil.getCompressedPath(content);

                    if (!TextUtils.isEmpty(compressedPic)) {
                        content = compressedPic;
                    }
                }

                // 图片内容
                ChatMessageForNetwork.ImageContent imageContent = new ChatMessageForNetwork.ImageContent();

                // 多图转发时使用传入的文件地址
                if(ConfigData.getInstance().forwardUrlArrayList == null){
                    imageContent.setFileID(getConvertChatMessageUrl());
                }else{
                    // The fileId argument wins whenever the list exists, even if it is empty, so
                    // callers outside a multi-forward pass must leave the list null.
                    imageContent.setFileID(fileId);
                }

                CacheManager.getInstance().prepare();
                imageContent.setFileName(content);
                imageContent.setFileSize(String.valueOf(FileUtils.getFileSizeBytes(content)));
                // content转成json
                content = WiJsonTools.bean2Json(imageContent);
                break;
            case 2:// 音频
                // 音频内容
                ChatMessageForNetwork.AudioContent audioContent = new ChatMessageForNetwork.AudioContent();

                // 录音文件名字
                audioContent.setFileName(content);
                // 录音文件大小
                audioContent.setFileSize(FileUtils.getFileSizeText(content));
                // 音频时长
                audioContent.setDuration(duration);

                // content转成json
                content = WiJsonTools.bean2Json(audioContent);
                break;
            case 4:
                // 文件

                // 转发消息时，从原消息内容中取文件名和大小
                if (MessageDetailActivity.isForwarding) {
                    ChatMessageForNetwork.FileContent fileContent = new ChatMessageForNetwork.FileContent();

                    // 多图转发时使用传入的文件地址
                    if(ConfigData.getInstance().forwardUrlArrayList == null){
                        fileContent.setFileID(getConvertChatMessageUrl());
                    }else{
                        // Same rule as for images: a non-null forward list makes the passed fileId
                        // win, while name and size still come from the original file JSON below.
                        fileContent.setFileID(fileId);
                    }

                    ChatMessageForNetwork.FileContent oriFileContent = (ChatMessageForNetwork.FileContent) WiJsonTools
                            .json2BeanObject(content, ChatMessageForNetwork.FileContent.class);

                    if (null != oriFileContent) {
                        fileContent.setFileName(oriFileContent.getFileName());
                        fileContent.setFileSize(oriFileContent.getFileSize());
                    } else {
                        fileContent.setFileName("");
                        fileContent.setFileSize("0");
                    }

                    content = WiJsonTools.bean2Json(fileContent);
                    break;
                } else {

                    ChatMessageForNetwork.FileContent fileContent = new ChatMessageForNetwork.FileContent();
                    // 判断是否是本地文件，如果不是，说明是云端的文件了
                    if (!FileUtils.isLocalFile(content)) {
                        fileContent.setFileID(content);
                        fileContent.setFileName(ConfigData.getInstance().getFileName());
                        fileContent.setFileSize(ConfigData.getInstance().getFileSize());
                    } else {
                        fileContent.setFileID("");
                        fileContent.setFileName(content);
                        fileContent.setFileSize(String.valueOf(FileUtils.getFileLength(content)));
                    }
                    content = WiJsonTools.bean2Json(fileContent);
                    break;
                }
        }

        if(!TextUtils.isEmpty(content)){
            Logger.debug("jdoe"," send msgContent : "+content);
        }
        chatMessage.setMessageContent(content);
        return chatMessage;
    }

    /**
     * Returns the value cached under "ConvertChatMessageUrl" only while forwarding, and that entry
     * must be a String for the cast. Outside forwarding, or when nothing is cached, it returns an
     * empty string rather than null.
     */
    private String getConvertChatMessageUrl() {
        String mConvertChatMessageUrl = "";
        if (MessageDetailActivity.isForwarding) {
            mConvertChatMessageUrl = (String) CacheManager.getInstance().get("ConvertChatMessageUrl");
            if (TextUtils.isEmpty(mConvertChatMessageUrl)) {
                mConvertChatMessageUrl = "";
            }
        }
        return mConvertChatMessageUrl;
    }

    // 阅后即焚的阅读时长：图片为10，文字每50个字（向上取整）计10
    private int calcFireReadTime(int contentType, String text) {
        // Worked numbers: 50 characters give 50/50 = 1.0, so 10; 51 characters give 1.02, rounded
        // up to 2, so 20; a null or empty text of any type other than 1 gives 0. Every type except
        // 1 is measured by text length, so audio or file names are counted as text too.
        int fireTime = 0;
        if (contentType == 1) {
            fireTime = 10;
        } else if (!TextUtils.isEmpty(text)) {
            float remainder = text.length() / 50f;
            int quotient = (int) Math.ceil(remainder);
            fireTime = 10 * quotient;
        }
        return fireTime;
    }

    public void onMessageInserted(ChatMessage chatMessage) {

    }

    public void onMessageChanged(ChatMessage chatMessage) {

    }

    private void onMessageDeleted(ChatMessage chatMessage) {

    }

    private void onMessageExpired(ChatMessage chatMessage) {
    }

    /**
     * 告诉发送方这条收到的消息已读
     */
    public void sendReadReceipt(ChatMessage chatMessage) {
        // A message without id cannot be acknowledged.
        if (chatMessage != null && !TextUtils.isEmpty(chatMessage.getMsgId())) {
            // Group receipts also carry the group id as text in the request, and private receipts
            // pass an empty string there. The request is posted and its result is not checked.
            boolean isGroup = chatMessage.isGroupMsg();
            SendHasReadMsgRequest request = new SendHasReadMsgRequest(isGroup, chatMessage.getMsgId(),
                    chatMessage.getSenderID(), isGroup ? String.valueOf(chatMessage.getReceiverID()) : "", "");
            MessageBus.getDefault().postMsgToControllerSendModel(request);
        }
    }

    public void sendRevokeMessage(String msgID, boolean isGroup, long receiverID, long companyID) {
        // An empty or null id is ignored without notice; otherwise the revoke request carries the
        // company id as text and is posted without checking the result.
        if (!TextUtils.isEmpty(msgID)) {
            SendRevokeMsgRequest sendRevokeMsgRequest = new SendRevokeMsgRequest(isGroup, msgID, receiverID,
                    String.valueOf(companyID));
            MessageBus.getDefault().postMsgToControllerSendModel(sendRevokeMsgRequest);
        }
    }

    /**
     * 获取设备中最近，规定数量的, 图片,路径
     * @param count
     * @return
     */
    public ArrayList<String> getRecentImagePaths(Context context,int count) {
        // Queries the external image store for rows whose mime type is one of IMAGE_MIME_TYPES,
        // sorted by date_added ascending and reading only the _data column.
        Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] PROJECTION = new String[] { "_data" };
        final String IMAGE_ORDER_BY = "date_added";
        String selection = new StringBuilder().append("mime_type").append("=? or ")
                .append("mime_type").append("=? or ").append("mime_type").append("=?").toString();
        Cursor imageCursor = context.getContentResolver().query(IMAGE_URI, PROJECTION, selection, IMAGE_MIME_TYPES,
                IMAGE_ORDER_BY);

        ArrayList<String> imagePaths = null;

        if (imageCursor != null) {
            // Walks from the last row backwards, so the newest images come first; rows whose path
            // is empty or not a local file are skipped and do not count toward the limit.
            if (imageCursor.moveToLast()) {
                imagePaths = new ArrayList<String>();
                do {
                    final String imagePath = imageCursor.getString(0);
                    if (!TextUtils.isEmpty(imagePath) && FileUtils.isLocalFile(imagePath)) {
                        imagePaths.add(imagePath);
                        // The size check comes after each add, so a count of 0 or less still
                        // returns one path, and a count of 3 stops after the third usable path.
                        if (imagePaths.size() >= count) {
                            break;
                        }
                    }
                } while (imageCursor.moveToPrevious());
            }
            // The cursor is closed after the loop, including when the loop stops early at the
            // limit.
            imageCursor.close();
        }
        
        // Null rather than an empty list comes back when the query returns no cursor or matches no
        // rows, so callers must check for null.
        return imagePaths;
    }
    
    /**
     * 发送@信息
     * 群聊界面，选择某人时装进入@消息，赋予一些额外的属性
     * @param context
     * @param mChatUserId
     * @param chatUserName
     */
    public void sendAtNotice(Context context,int mChatUserId,String chatUserName,boolean isGroup) {
         // Builds a plain, unencrypted text message whose body is the localized prefix followed by
         // the chosen name, addressed to mChatUserId with the given group flag and an empty
         // session key.
         ChatMessageForNetwork testChatMessage = ChatMessageHelper.getInstance().buildMessage(0, isGroup, "", mChatUserId, context.getResources().getString(R.string.metips) + chatUserName, false, "", 0, false);
         // The message is tagged with at type 3 and lists only mChatUserId as its valid receiver.
         testChatMessage.setMessageAtType(3);
         testChatMessage.setValidReceivers(new StringBuilder().append(mChatUserId).toString());
         ChatMessage chatMessage = new ChatMessage(testChatMessage);
         chatMessage.setMsgStatus(4);
         chatMessage.setIsSend(1);
         chatMessage.setIsReply(1);
         // A post result of 0 is treated as a failure and shows the check-network toast; any other
         // result is taken as sent.
         int result = MessageBus.getDefault().postMsgToControllerSendModel(testChatMessage);
         if (result == 0) {
             String toastMsg = context.getResources().getString(R.string.check_net_setting);
             PopupManager.getInstance().showToast(context, toastMsg);
             return;
         }
    }
    
    /**
     * 查找rowId所在的位置
     * @param chatMessages
     * @param rowId
     * @return
     */
    public int indexOfRowId(List<ChatMessage> chatMessages,long rowId){
        // A linear search that returns the first index whose row id matches, or -1 for a null list
        // or no match.
        if(chatMessages != null){
            int length = chatMessages.size();
            for(int i = 0;i < length;i++){
                ChatMessage msg = chatMessages.get(i);
                if(msg.getRowId() == rowId){
                    return i;
                }
            }
            return -1;
        }else{
            return -1;
        }
    }
    
    /**
     * 查找rowId所在的位置
     * 
     * @param chatMessages
     * @param rowId
     * @return
     */
    public int findRowIdIndex(List<ChatMessage> chatMessages, long rowId) {
        // Same search as indexOfRowId: the first match wins, and a null list or no match gives -1.
        if (chatMessages != null) {
            int length = chatMessages.size();
            for (int i = 0; i < length; i++) {
                ChatMessage msg = chatMessages.get(i);
                if (msg.getRowId() == rowId) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }
    
    /**
     * 查找msgId所在的位置
     * 
     * @param chatMessages
     * @param msgId
     * @return
     */
    public int indexOfMsgId(List<ChatMessage> chatMessages, String msgId) {
        // A null list or an empty or null msgId returns -1 without scanning; equals is called on
        // the argument, so messages with a null id never match.
        if (chatMessages != null && !TextUtils.isEmpty(msgId)) {
            int length = chatMessages.size();
            for (int i = 0; i < length; i++) {
                ChatMessage msg = chatMessages.get(i);
                if (msgId.equals(msg.getMsgId())) {
                    return i;
                }
            }

            return -1;
        }

        return -1;
    }

    /**
     * Reads the message list cached under "ChatMessagesList", which must be an ArrayList for the
     * cast, and gathers images in list order. A missing list yields a ChatImageList with three
     * empty collections, not nulls.
     */
    public ChatImageList collectChatImages(long rowId){
        ChatImageList chatImageList = new ChatImageList();
        ArrayList<String> chatImagePaths = new ArrayList<String>();
        ConcurrentHashMap<String, Long> chatImageSN = new ConcurrentHashMap<String, Long>();
        ArrayList<String> chatImageUrls = new ArrayList<String>();
        ArrayList<ChatMessage> chatMessages = (ArrayList<ChatMessage>) CacheManager.getInstance().get("ChatMessagesList");
        if(chatMessages != null){
            for(ChatMessage m : chatMessages){
                // Keeps image messages sent by this user, and received ones unless they are
                // burn-after-read with their image already deleted.
                if (m != null && m.getMessageContentType() == 1 && (m.isSendMsg() ? true : (!(m.isFireMsg() && m
                            .getIsImgDel() == 1)))) {
                    String imagePath = resolveImagePath(m, rowId);
                    // Paths are de-duplicated, and each kept path adds one URL at the same time,
                    // so paths and fileUrls stay index-aligned; the map lets a path be turned back
                    // into its message row id.
                    if (!TextUtils.isEmpty(imagePath) && !chatImagePaths.contains(imagePath)) {
                        chatImagePaths.add(imagePath);
                        chatImageSN.put(imagePath, m.getRowId());
                        chatImageUrls.add(m.getFileUrl());
                    }
                }
            }
        }
        chatImageList.setPaths(chatImagePaths);
        chatImageList.setRowIds(chatImageSN);
        chatImageList.setFileUrls(chatImageUrls);
        return chatImageList;
    }
    
    /**
     * 将相关的项收集起来组成下面的类
     */
    public class ChatImageList{
        /**
         * The fields are package-visible and are filled through the setters by collectChatImages;
         * the setters store the given references, so callers get the same collections the
         * collector built.
         */
        ArrayList<String> paths;
        ConcurrentHashMap<String, Long> rowIds;
        ArrayList<String> fileUrls;
        
        public ArrayList<String> getFileUrls() {
            return fileUrls;
        }

        public void setFileUrls(ArrayList<String> fileUrls) {
            this.fileUrls = fileUrls;
        }

        public ArrayList<String> getPaths() {
            return paths;
        }

        public ConcurrentHashMap<String, Long> getRowIds() {
            return rowIds;
        }

        public void setPaths(ArrayList<String> paths) {
            this.paths = paths;
        }

        public void setRowIds(ConcurrentHashMap<String, Long> rowIds) {
            this.rowIds = rowIds;
        }
    }
    
    /**
     * For received images the cache file name is built from the content's file name, and the chat
     * file path is looked up with the flag false first and with true if that finds nothing. Sent
     * images use the file name stored in the content, which the builders set to the local image
     * path. Both branches read the parsed ImageContent.
     */
    private String resolveImagePath(ChatMessage chatMesssage,long rowId){
        String imagePath = null;
        boolean isSendMsg = chatMesssage.getIsSend() == 1;
        ChatMessageForNetwork.ImageContent imageContent = (ChatMessageForNetwork.ImageContent) WiJsonTools.
                json2BeanObject(chatMesssage.getMessageContent(),
                ChatMessageForNetwork.ImageContent.class);

        if (!isSendMsg) {
            String imageFileName = CacheFileNames.buildCacheName(imageContent.getFileName());
            imagePath = WiCacheManagement.getInstance().getChatFilePath(chatMesssage.getFileUrl(), rowId, imageFileName,
                    false,null);

            if (TextUtils.isEmpty(imagePath)) {
                imagePath = WiCacheManagement.getInstance().getChatFilePath(chatMesssage.getFileUrl(), rowId, imageFileName,
                        true,null);
            }
        } else {
            imagePath = imageContent.getFileName();
        }

        return imagePath;
    }
    
    /**
     * Lowercases and trims, then takes everything after the last dot: "Report.PDF " gives "pdf",
     * and a name with no dot gives the whole lowercased name because lastIndexOf returns -1. Null
     * or empty input returns an empty string.
     */
    public String getFileExtension(String fileName){
        String fileExt = "";
        if(!TextUtils.isEmpty(fileName)){
            fileName = fileName.toLowerCase().trim();
            int index = fileName.lastIndexOf(".");
            fileExt = fileName.substring(index + 1,fileName.length());
        }
        return fileExt;
    }
    
    /**
     * 发送系统通知
     * 
     * @param messges
     * @param isGroup
     * @param receiverId
     * @return
     */
    public boolean sendSystemText(String messges, boolean isGroup, int receiverId) {
        // Builds and posts an unencrypted, non-forwarded message with content type 4 and reply
        // flag 1, whose content is a text JSON wrapper rather than file JSON. The sender id comes
        // from DensityUtil, the name has no phone fallback, and the fixed session key "111" is
        // always set. It returns true whatever the post result.
        ChatMessageForNetwork chatMessage = new ChatMessageForNetwork(isGroup ? 1 : 0);
        chatMessage.setMessageContentType(4);
        chatMessage.setMessageType(isGroup ? 1 : 0);
        chatMessage.setReceiverID(receiverId);
        chatMessage.setEncryptMethod(0);
        chatMessage.setIsForward(0);
        chatMessage.setAuthorId(0L);
        chatMessage.setAuthorName(null);
        chatMessage.setIsReply(1);

        // 公司id
        chatMessage.setCompanyID(UserSession.getInstance().getCompanyId());
        // 公司名称
        chatMessage.setCompanyName(null);
        // 发送者ID
        chatMessage.setSenderID(DensityUtil.getUserId());
        // 发送者名字
        ContactBaseInfor contactBaseInfor = DbHelperManager.getInstance().getMessageDao()
                .getContactBase(UserSession.getInstance().getCompanyId(), DensityUtil.getUserId());
        String uName = "";
        if (null != contactBaseInfor) {
            uName = contactBaseInfor.getuName();
        }
        chatMessage.setSenderName(uName);
        String sessionKey = "111";
        if (null != sessionKey) {
            chatMessage.setSessionKey(sessionKey);
        }
        // 文本内容
        ChatMessageForNetwork.TextContent textContent = new ChatMessageForNetwork.TextContent();
        textContent.setContent(messges);
        // content转成json
        String content = WiJsonTools.bean2Json(textContent);
        chatMessage.setMessageContent(content);
        MessageBus.getDefault().postMsgToControllerSendModel(chatMessage);
        return true;
    }



    /**
     * 发送消息（文字）
     */
    public void sendInBackground(final boolean isGroup,final long receiverID,final String mSendText){
        // Returns at once; the text is sent on a new SendChatTextThread that receives this helper,
        // so the caller learns nothing about the outcome here.
        new SendChatTextThread(this,isGroup,receiverID,mSendText).start();
    }


    /**
     *
     * 视频完成通知
     * @param isGroup
     * @param receiverId
     * @param videoUrl
     */
    public void sendVideoFinishNotice(boolean isGroup,long receiverId,String videoUrl) {
        // Writes a local record of a finished video into the message table and notifies listeners,
        // without posting anything through MessageBus. The two id fields come from separate
        // System.nanoTime calls, so they need not be equal.
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMsgID(String.valueOf(System.nanoTime()));
        chatMessage.setMsgId(String.valueOf(System.nanoTime()));
        chatMessage.setIsSend(1);
        // 消息发送者id
        chatMessage.setSenderID(UserInfoManager.getInstance().getUserId());
        // 消息内容类型
        chatMessage.setMessageContentType(14);
        // 消息状态
        chatMessage.setMsgStatus(1);
        // Group notices use the given id as the receiver; private ones pass the id as text to
        // getContactByName and return without writing anything when no contact comes back.
        if (isGroup) {
            //群聊
            chatMessage.setMessageType(ChatMessageForNetwork.MSG_TYPE_G2G);
            chatMessage.setReceiverID(receiverId);
        } else {
            //点对点
            chatMessage.setMessageType(ChatMessageForNetwork.MSG_TYPE_P2P);
            ContactBaseInfor contactBaseInfor = DbHelperManager.getInstance().getMessageDao().getContactByName(String.valueOf(receiverId));
            if (null == contactBaseInfor) {
                return;
            }
            // The private receiver becomes the found contact's UAId rather than the given id.
            chatMessage.setReceiverID(contactBaseInfor.getUAId());
        }
        // 公司id
        chatMessage.setCompanyID((int)UserInfoManager.getInstance().getUserId());
        // 消息插入数据库的时间
        chatMessage.setCreatedTime(System.currentTimeMillis());
        // 没有撤回
        chatMessage.setRet("0");
        // 消息发送时间
        String currentTime = DateUtils.formatTimestamp(System.currentTimeMillis());
        //统一转换时间
        currentTime = DateUtils.reformat(currentTime, "yyyyMMdd HH:mm:ss");
        // The send time is formatted from the current time and then converted to the pattern
        // yyyyMMdd HH:mm:ss before it is stored.
        chatMessage.setMsgTime(currentTime);
        JSONObject contentObject = new JSONObject();
        try {
            contentObject.put("content",videoUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is a JSON object with a single content field holding the video URL; if the put
        // fails, the error is only printed and an empty object is stored.
        chatMessage.setMessageContent(contentObject.toString());
        // The insert comes before the broadcast so that receivers of ACTION_VIDEO_FINISH can
        // already read the new row; LocalBroadcastManager delivers only to receivers inside this
        // app.
        DbHelperManager.getInstance().getContactDao().insertMessage(chatMessage);
        Intent intent = new Intent(ChatMessageHelper.ACTION_VIDEO_FINISH);
        LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
    }



    public boolean sendFileAsync(Context context,String filePath,boolean isGroup, String receivers, long receiverID, String companyID,
                                 String sessionKey, String unusefield){
        // Starts the send task on a new thread and returns true at once, so the result does not
        // show whether the file was sent; unusefield is not passed on.
        new Thread(new AppointCallSendTask(this,isGroup,sessionKey,receiverID,filePath,receivers,companyID,context)).start();
        return true;
    }


    public void sendMediaInBackground(Context context,String fileUrl,boolean isGroup, String receivers, long receiverID, String companyID,
                                      String sessionKey, String unusefield,String duration){
        // Starts a VideoFinishSendThread and returns at once; context, duration and unusefield are
        // not passed to the thread.
        new VideoFinishSendThread(this,isGroup,sessionKey,receiverID,fileUrl,receivers,companyID).start();
    }

    /**
     * 消息转发中直接发送消息
     * @param context
     * @param message
     * @param isGroup   是否是群聊消息
     * @param receivers
     * @param receiverID
     * @param companyID
     * @param sessionKey
     * @param unusefield
     * @param isOriginal
     * @return
     */
    public boolean sendMessageWithReceivers(Context context,final String message, boolean isGroup, final String receivers, long receiverID, String companyID,
                                            final String sessionKey, String unusefield, boolean isOriginal){
        // Content type 31 is not handled by the builder's switch, so the message text is sent as
        // is, unencrypted because encryptModel is 0, unless a pending special send mode overrides
        // the method.
        ChatMessageForNetwork chatMessage = buildMessage(31, isGroup, sessionKey, receiverID, message, false, "", 0, true);
        chatMessage.setValidReceivers(receivers);
        // Receivers are set on the message itself, and persistence is switched off before posting.
        chatMessage.setPersistence(false);

        ChatMessage chatMessageNeedFurtherProcess = new ChatMessage(chatMessage);
        chatMessageNeedFurtherProcess.setMsgStatus(4);
        chatMessageNeedFurtherProcess.setIsSend(1);
        chatMessageNeedFurtherProcess.setPlaintextStatus(1);
        chatMessageNeedFurtherProcess.setReceiverName(companyID);
        chatMessageNeedFurtherProcess.setIsReply(1);
        int result = MessageBus.getDefault().postMsgToControllerSendModel(chatMessage);
        // Returns false only when the post result is 0; any other result counts as success.
        if (result == 0) {
            return false;
        }else{
            return true;
        }
    }
}
