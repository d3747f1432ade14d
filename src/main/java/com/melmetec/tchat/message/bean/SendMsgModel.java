/*
 * Carries one outgoing message: its text, content type, a group or point-to-point flag, the
 * ChatEditText action beans, recording time, message ID, picture compression flag, user ID and
 * target conversation ID. It implements Parcelable by writing these fields in a fixed order. The
 * ParcelCreator lint check is suppressed on the class.
 */
package com.melmetec.tchat.message.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.melmetec.tchat.view.ChatEditText;

import java.util.Arrays;

/**
 * 发送消息
 * 
 */
@SuppressLint("ParcelCreator")
public class SendMsgModel implements Parcelable {

    /** 消息内容 */
    private String content;
    /** 消息类型 */
    private int msgContentType;
    /** 消息是否是群为ture 否则是点对点 */
    private boolean isGroup;
    /** 消息中的动作 */
    private ChatEditText.ActionBean[] actions;
    
    /**  
     * 消息录制时间
     */
    private String record_time;

    /**  
     * 消息记录ID
     */
    private String msgId;
    
    /**
     * Defaults to true, so pictures are compressed unless a caller clears the flag.
     */
    private boolean isCompressPic = true;
    
    /**用户id*/
    private long userId;
    
    /**消息发送窗口id*/
    private long conversationId = -1;
    
    
    
    
    /**
	 * @return the conversationId
	 */
	public long getConversationId() {
		return conversationId;
	}

	/**
	 * @param conversationId the conversationId to set
	 */
	public void setConversationId(long conversationId) {
		this.conversationId = conversationId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public boolean isCompressPic() {
		return isCompressPic;
	}

	public void setCompressPic(boolean isCompressPic) {
		this.isCompressPic = isCompressPic;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getRecord_time() {
		return record_time;
	}

	public void setRecord_time(String record_time) {
		this.record_time = record_time;
	}

	public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgContentType() {
        return msgContentType;
    }

    public void setMsgContentType(int msgContentType) {
        this.msgContentType = msgContentType;
    }


    public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public ChatEditText.ActionBean[] getActions() {
        return actions;
    }

    public void setActions(ChatEditText.ActionBean[] actions) {
        this.actions = actions;
    }

    @Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written to the parcel.
		return 0;
	}

	@Override
	public String toString() {
		return "SendMsgModel [content=" + content + ", msgContentType="
				+ msgContentType + ", isGroup=" + isGroup + ", actions="
				+ Arrays.toString(actions) + ", record_time=" + record_time
				+ ", msgId=" + msgId + ", isCompressPic=" + isCompressPic
				+ ", userId=" + userId + ", conversationId=" + conversationId
				+ "]";
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order is content, msgContentType, isGroup, actions, record_time, msgId,
		// isCompressPic, userId, conversationId. Any code reading the parcel must use exactly this
		// order and these types, since a Parcel stores no field names.
		out.writeString(content);
		out.writeInt(msgContentType);
		// Booleans are written as int 1 or 0.
		out.writeInt(isGroup ? 1 : 0);
		// writeParcelableArray records the array length, or a marker for null, and writes each
		// element with its class name. A reader therefore needs a class loader that can find
		// ChatEditText.ActionBean.
		out.writeParcelableArray(actions, flags);
		out.writeString(record_time);
		out.writeString(msgId);
		out.writeInt(isCompressPic ? 1 : 0);
		out.writeLong(userId);
		out.writeLong(conversationId);
	}
	
}
