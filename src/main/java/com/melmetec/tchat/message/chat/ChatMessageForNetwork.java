/*
 * Holds one chat message as carried over the network: sender, receiver, content and its kind,
 * encryption, forwarding, reply and @-mention data. Beside the field values, the class sets the
 * WiMessage wire type: a messageType of point-to-point maps to 128 and group maps to 129, both in
 * setMessageType and in the int constructor. getFilePath links the outer message to the nested
 * beans by parsing messageContent as JSON into FileContent for content types 1, 2 and 4. The
 * nested static classes are plain beans for text, file, image, audio, notice, appointment,
 * call-joining and red-envelope payloads.
 */
package com.melmetec.tchat.message.chat;

import android.text.TextUtils;
import android.util.Log;

import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.util.FileUtils;
import com.melmetec.tchat.util.WiJsonTools;

public class ChatMessageForNetwork extends WiMessage {

    /**
     * 消息类型，点对点，群聊
     */
    public static int MSG_TYPE_P2P = 0;
    /**
     * These two values are what the messageType field holds. The wire type passed to setType is
     * derived from them separately, 0 giving 128 and 1 giving 129.
     */
    public static int MSG_TYPE_G2G = 1;

    /**
     * 输出到数据库
     */
    protected boolean persistence = true;

    protected String msgId;

    /**
     * For content types 1, 2 and 4 this is a JSON string that getFilePath parses into FileContent.
     */
    protected String messageContent;
    /**
     * Holds MSG_TYPE_P2P or MSG_TYPE_G2G. isGroupMsg compares only against MSG_TYPE_G2G, so any
     * value other than 1 counts as not a group message.
     */
    protected int messageType;
    /**
     * Numeric kind of messageContent. getFilePath treats only 1, 2 and 4 as carrying file JSON.
     */
    protected int messageContentType;


    //加密方式，4 为阅后即焚消息
    protected int encryptMethod;

    //阅后即焚时间
    protected int fireReadTime;

    //是否是转发的消息
    protected int isForward;

    //转发消息的原始消息发送者
    protected long authorId;

    /**
     * Paired with authorId. The copy constructor carries both, together with forwardTime.
     */
    protected String authorName;

    //转发时间
    protected String forwardTime;

    /**
     * needReply reads only the value 1 as true. 0, 2 or any other value all mean no reply is
     * needed.
     */
    protected int isReply;

    //消息加密会话Key
    protected String sessionKey;

    //消息@类型
    protected int messageAtType;

    //@人列表
    protected String validReceivers;

    //加密后的消息内容
    protected String msgEncryptContent;

    public boolean isPersistence() {
        return persistence;
    }

    public void setPersistence(boolean persistence) {
        this.persistence = persistence;
    }

    public int getMessageType() {
        return messageType;
    }

    /**
     * Stores the value and also chooses the wire type. For example, 0 calls setType(128) and 1
     * calls setType(129). Any other value is stored, but the wire type stays as it was, such as
     * the 128 set by every constructor.
     */
    public void setMessageType(int messageType) {
        this.messageType = messageType;
        if (messageType == MSG_TYPE_P2P) {
            setType(128);
        } else if (messageType == MSG_TYPE_G2G) {
            setType(129);
        }
    }

    public int getMessageAtType() {
        return messageAtType;
    }

    public void setMessageAtType(int messageAtType) {
        this.messageAtType = messageAtType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgEncryptContent() {
        return msgEncryptContent;
    }

    public void setMsgEncryptContent(String msgEncryptContent) {
        this.msgEncryptContent = msgEncryptContent;
    }

    /**
     * The wire type is 128 and messageType defaults to 0, so a fresh instance is point-to-point in
     * both respects.
     */
    public ChatMessageForNetwork() {
        super(128);
    }

    /**
     * Maps the argument to the wire type the same way setMessageType does, and logs it before and
     * after under the tag chatnet. Only the wire type is set here; setMessageType is the call that
     * also stores the field.
     */
    public ChatMessageForNetwork(int messageType) {
        super(128);

        Log.d("chatnet", "messageType = " + messageType);
        if (messageType == MSG_TYPE_P2P) {
            setType(128);
        } else if (messageType == MSG_TYPE_G2G) {
            setType(129);
        }
        Log.d("chatnet", "getType = " + getType());
    }

    /**
     * Copies only the content, messageType, content type and forwarding fields from the source.
     * msgId, sender, receiver, encryption, session key and mention fields start at their defaults,
     * and the wire type starts at 128 as in the other constructors.
     */
    public ChatMessageForNetwork(ChatMessageForNetwork chatMessage) {
        super(128);
        this.messageContent = chatMessage.messageContent;
        this.messageType = chatMessage.messageType;
        this.messageContentType = chatMessage.messageContentType;
        this.isForward = chatMessage.isForward;
        this.authorId = chatMessage.authorId;
        this.authorName = chatMessage.authorName;
        this.forwardTime = chatMessage.forwardTime;
    }

    public boolean isGroupMsg() {
        return messageType == MSG_TYPE_G2G;
    }

    /**
     * 发送者信息
     */
    protected long senderID;
    protected String senderName;

    public long getSenderID() {
        return senderID;
    }

    public void setSenderID(long senderID) {
        this.senderID = senderID;
    }

    /**
     * receiverID is declared further down the class. Its getter sits beside that field.
     */
    public void setReceiverID(long receiverID) {
        this.receiverID = receiverID;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    protected int companyID;
    /**
     * Ignores the companyID field and returns the current user's getUserId() cast to int. If that
     * value is a long outside int range, its high bits are dropped. setCompanyID only affects what
     * toString prints.
     */
    public int getCompanyID() {
        return (int)UserInfoManager.getInstance().getUserId();
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    /**
     * 接收者信息
     */
    protected long receiverID;

    public long getReceiverID() {
        return receiverID;
    }

    /**
     * 接受着公司信息
     */
    protected String companyName;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Not printed by toString, so it does not appear in log output of this object.
     */
    protected String userType;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * 消息内容
     */

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public int getMessageContentType() {
        return messageContentType;
    }

    public void setMessageContentType(int messageContentType) {
        this.messageContentType = messageContentType;
    }

    public int getEncryptMethod() {
        return encryptMethod;
    }

    public void setEncryptMethod(int encryptMethod) {
        this.encryptMethod = encryptMethod;
    }

    public String getValidReceivers() {
        return validReceivers;
    }

    /**
     * Both null and the empty string are stored as null, so readers only need a null check. A
     * non-empty value is stored unchanged.
     */
    public void setValidReceivers(String atContent) {
        if (TextUtils.isEmpty(atContent)) {
            this.validReceivers = null;
        } else {
            this.validReceivers = atContent;
        }
    }

    /**
     * Decided from encryptMethod alone. fireReadTime is not consulted, so a zero read time still
     * counts as a burn message when the method is 4.
     */
    public boolean isFireMsg() {
        return encryptMethod == 4;
    }

    public int getFireReadTime() {
        return fireReadTime;
    }

    public void setFireReadTime(int fireReadTime) {
        this.fireReadTime = fireReadTime;
    }

    public int getIsForward() {
        return isForward;
    }

    public void setIsForward(int isForward) {
        this.isForward = isForward;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public int getIsReply() {
        return isReply;
    }

    public String getForwardTime() {
        return forwardTime;
    }

    public void setForwardTime(String forwardTime) {
        this.forwardTime = forwardTime;
    }

    public boolean needReply() {
        return isReply == 1;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * Returns the fileName field of the parsed JSON, not a path built from it. For example,
     * content type 2 with JSON whose fileName is a.jpg returns a.jpg. Content type 0 returns null
     * without parsing, and so does a parse that yields null.
     */
    public String getFilePath() {
        String filepath = null;
        // 内容类型 1、2、4 的消息内容为文件信息
        if (messageContentType == 1 || messageContentType == 2 || messageContentType == 4) {
            FileContent fileContent = (FileContent) WiJsonTools.json2BeanObject(getMessageContent(), FileContent.class);
            if (fileContent != null) {
                filepath = fileContent.getFileName();
            }
        }
        return filepath;
    }

    /**
     * fileSize and fileID are kept as strings. fileType is normally derived from fileName by
     * setFileName.
     */
    public static class FileContent {
        protected String fileSize;
        protected String fileName;
        protected String fileID;
        protected int fileType;

        public String getFileName() {
            return fileName;
        }

        /**
         * Also overwrites fileType from the name via FileUtils.getFileType. A value set earlier
         * with setFileType is therefore lost, so setFileType must come after this call to override
         * the derived type.
         */
        public void setFileName(String fileName) {
            this.fileName = fileName;
            this.fileType = FileUtils.getFileType(fileName);
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public String getFileID() {
            return fileID;
        }

        public void setFileID(String fileID) {
            this.fileID = fileID;
        }

        public int getFileType() {
            return fileType;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }

        @Override
        public String toString() {
            return "FileContent [fileSize=" + fileSize + ", fileName="
                    + fileName + ", fileID=" + fileID + ", fileType="
                    + fileType + "]";
        }
    }

    /**
     * Generic payload made of a content string and an int type, with no parsing of its own.
     */
    public static class CommonContent {
        private String content;
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

    }

    public static class TextContent {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Serializes this bean with WiJsonTools.bean2Json.
         */
        public String toJson() {
            return WiJsonTools.bean2Json(this);
        }
    }

    public static class TextAtContent {
        private String noticeCategory;

        public String getNoticeCategory() {
            return noticeCategory;
        }

        public void setNoticeCategory(String noticeCategory) {
            this.noticeCategory = noticeCategory;
        }
    }


    /**
     * Adds no fields. It inherits the file fields and the fileType that setFileName derives.
     */
    public static class ImageContent extends FileContent {

    }

    /**
     * Adds a playback duration, stored as a string like the inherited fileSize.
     */
    public static class AudioContent  extends FileContent{
        private String duration;

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }
    }

    public static class NoticeContent {
        private String title;
        private int type;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class AppointContent {

        private String appointCallID;
        private int appointCallState;
        private String appointCallTime;
        private String appointCallTitle;

        /**
         * A flag carried with the appointment. It is not printed by toString, which labels the
         * output AppointCall.
         */
        private boolean initDb;

        public String getAppointCallID() {
            return appointCallID;
        }

        public void setAppointCallID(String appointCallID) {
            this.appointCallID = appointCallID;
        }

        public int getAppointCallState() {
            return appointCallState;
        }

        public void setAppointCallState(int appointCallState) {
            this.appointCallState = appointCallState;
        }

        public String getAppointCallTime() {
            return appointCallTime;
        }

        public void setAppointCallTime(String appointCallTime) {
            this.appointCallTime = appointCallTime;
        }

        public String getAppointCallTitle() {
            return appointCallTitle;
        }

        public void setAppointCallTitle(String appointCallTitle) {
            this.appointCallTitle = appointCallTitle;
        }

        @Override
        public String toString() {
            return "AppointCall [appointCallID=" + appointCallID
                    + ", appointCallState=" + appointCallState
                    + ", appointCallTime=" + appointCallTime
                    + ", appointCallTitle=" + appointCallTitle + "]";
        }

        public boolean isInitDb() {
            return initDb;
        }

        public void setInitDb(boolean initDb) {
            this.initDb = initDb;
        }
    }

    /**
     * Every field, msgType included, is a string, so it is independent of the int type codes used
     * elsewhere in this class.
     */
    public static class JoinCallInfo {

        private String meetingNumber;
        private String createrUserID;
        private String callID;
        private String createrVoIP;
        private String meetingTime;
        private String msgType;

        public void setMeetingNumber(String meetingNumber) {
            this.meetingNumber = meetingNumber;
        }

        public void setCreaterUserID(String createrUserID) {
            this.createrUserID = createrUserID;
        }

        public void setCallID(String callID) {
            this.callID = callID;
        }

        public void setCreaterVoIP(String createrVoIP) {
            this.createrVoIP = createrVoIP;
        }

        public void setMeetingTime(String meetingTime) {
            this.meetingTime = meetingTime;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public String getMeetingNumber() {
            return meetingNumber;
        }

        public String getCreaterUserID() {
            return createrUserID;
        }

        public String getCallID() {
            return callID;
        }

        public String getCreaterVoIP() {
            return createrVoIP;
        }

        public String getMeetingTime() {
            return meetingTime;
        }

        public String getMsgType() {
            return msgType;
        }
    }

    public static class RedType {
        public static final int  SPELL_LUCK = 1;
        public static final int  GENERAL = 2;
    }

    public static class RedEnvelope {

        public static final int HASROB = 1;
        public static final int NORUSH = 2;
        /**
         * redStatus: 1 已经抢了红包 2 还没有抢该红包
         */


        private int rpType;
        private int rangType;
        private int amount;
        private int totalCount;
        private int leftCount;
        private long sendID;
        private String sendName;
        private int rpId;
        private int redStatus;
        private String mark;
        /**
         * Defaults redStatus to NORUSH (2), so a new envelope reads as not yet grabbed until
         * setRedStatus(HASROB) is called.
         */
        public RedEnvelope(){
            this.redStatus = NORUSH;
        }

        public int getRangType() {
            return rangType;
        }

        public void setRangType(int rangType) {
            this.rangType = rangType;
        }

        public int getRpType() {
            return rpType;
        }

        public void setRpType(int rpType) {
            this.rpType = rpType;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getMark() {
            return mark;
        }

        public int getRedStatus() {
            return redStatus;
        }

        public int getRpId() {
            return rpId;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        public void setRedStatus(int redStatus) {
            this.redStatus = redStatus;
        }

        public void setRpId(int rpId) {
            this.rpId = rpId;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public long getSendID() {
            return sendID;
        }

        public String getSendName() {
            return sendName;
        }

        public int getLeftCount() {
            return leftCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setSendID(long sendID) {
            this.sendID = sendID;
        }

        public void setSendName(String sendName) {
            this.sendName = sendName;
        }

        public void setLeftCount(int leftCount) {
            this.leftCount = leftCount;
        }

        @Override
        public String toString() {
            return "RedEnvelope [mark=" + mark + ", redStatus=" + redStatus
                    + ", rpId=" + rpId + ", amount=" + amount + ", rpType="
                    + rpType + ", rangType=" + rangType + ", totalCount="
                    + totalCount + ", sendID=" + sendID + ", sendName="
                    + sendName + ", leftCount=" + leftCount + "]";
        }
    }

    /**
     * Prints the raw companyID field rather than getCompanyID(), and leaves out persistence and
     * userType.
     */
    @Override
    public String toString() {
        return "ChatMessageForNetwork [msgId=" + msgId + ", messageType="
                + messageType + ", senderID=" + senderID + ", senderName="
                + senderName + ", receiverID=" + receiverID + ", companyID="
                + companyID + ", companyName=" + companyName
                + ", messageContent=" + messageContent + ", messageContentType="
                + messageContentType + ", encryptMethod=" + encryptMethod
                + ", fireReadTime=" + fireReadTime + ", isForward=" + isForward
                + ", authorId=" + authorId + ", authorName=" + authorName
                + ", forwardTime=" + forwardTime + ", isReply=" + isReply
                + ", sessionKey=" + sessionKey + ", messageAtType="
                + messageAtType + ", validReceivers=" + validReceivers
                + ", msgEncryptContent=" + msgEncryptContent + "]";
    }

}
