/*
 * Chat message model and its JSON form. Receivers are kept in an ordered list that ignores empty
 * and duplicate ids, null bodies are skipped, and extension attributes are a string map. check
 * enforces the minimum fields before sending. toJson writes the fields under fixed keys, and
 * parseJsonToObj rebuilds a message, skipping unknown body types and turning any JSON error into
 * null.
 */
package com.melmetec.mstplib.message;

import android.text.TextUtils;

import com.melmetec.mstplib.ErrorCode;
import com.melmetec.mstplib.MstpException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * MSTP消息：发送方、接收方（单聊为用户mstpId，群聊为groupId与成员）、消息体与扩展属性。
 * 与底层之间以toJson/parseJsonToObj的JSON文本交换。
 */
public class Message {
	/**
	 * These key names are shared by toJson and parseJsonToObj, so renaming one changes the JSON in
	 * both directions.
	 */
	private static final String ATTR_MSG_ID = "msgId";
	private static final String ATTR_FROM = "from";
	private static final String ATTR_TO = "to";
	private static final String ATTR_CHAT_TYPE = "chatType";
	private static final String ATTR_GROUP_ID = "groupId";
	private static final String ATTR_PRIORITY = "priority";
	private static final String ATTR_NEED_REPLY = "needReply";
	private static final String ATTR_EXP_TIME = "expTime";
	private static final String ATTR_TIMESTAMP = "timestamp";
	private static final String ATTR_PUSH_TYPE = "pushType";
	private static final String ATTR_BODIES = "bodies";
	private static final String ATTR_EXT_ATTRS = "extAttrs";
	private static final String ATTR_GROUP_VERSION = "groupVersion";
	private static final String ATTR_GROUP_MEMBER_COUNT = "groupMemberCount";

	private String msgId;
	private String from;
	/**
	 * Receivers in insertion order; addTo keeps the list free of empty and repeated ids.
	 */
	private List<String> toList = new ArrayList<String>();
	/**
	 * Defaults to P2P, so check requires a receiver in toList unless the type is changed to GROUP.
	 */
	private ChatType chatType = ChatType.P2P;
	private String groupId;
	private MessagePriority priority = MessagePriority.NORMAL;
	private boolean needReply;
	private long expTime;
	private long timestamp;
	private int pushType;
	private List<MessageBody> bodies = new ArrayList<MessageBody>();
	private Map<String, String> extAttrs = new HashMap<String, String>();
	/**
	 * The group version and member count have getters but no setters, so only parsing sets them.
	 */
	private String groupVersion;
	private int groupMemberCount;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * The first receiver, or null when there is none.
	 */
	public String getTo() {
		return toList.isEmpty() ? null : toList.get(0);
	}

	/**
	 * Replaces all receivers with this one.
	 */
	public void setTo(String to) {
		// Because the list is cleared first, calling setTo with an empty id leaves no receiver at
		// all.
		toList.clear();
		addTo(to);
	}

	public void addTo(String to) {
		// Empty ids are dropped, and contains makes the list act as an ordered set; e.g. adding a,
		// b, a gives [a, b].
		if (!TextUtils.isEmpty(to) && !toList.contains(to)) {
			toList.add(to);
		}
	}

	public List<String> getToList() {
		// Returns the live list, so additions made through it bypass the empty and duplicate
		// checks.
		return toList;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public MessagePriority getPriority() {
		return priority;
	}

	public void setPriority(MessagePriority priority) {
		this.priority = priority;
	}

	public boolean isNeedReply() {
		return needReply;
	}

	public void setNeedReply(boolean needReply) {
		this.needReply = needReply;
	}

	public long getExpTime() {
		return expTime;
	}

	public void setExpTime(long expTime) {
		this.expTime = expTime;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public List<MessageBody> getBodies() {
		return bodies;
	}

	public void addMessageBody(MessageBody body) {
		// Null bodies are ignored, which is how parseJsonToObj drops bodies of unknown type.
		if (body != null) {
			bodies.add(body);
		}
	}

	public Map<String, String> getExtAttrs() {
		return extAttrs;
	}

	public void putExtAttr(String key, String value) {
		extAttrs.put(key, value);
	}

	public String getGroupVersion() {
		return groupVersion;
	}

	public int getGroupMemberCount() {
		return groupMemberCount;
	}

	/**
	 * A message needs a sender, at least one body, and a receiver: a user for P2P, a group id for
	 * GROUP.
	 */
	public void check() throws MstpException {
		if (TextUtils.isEmpty(from)) {
			throw new MstpException(ErrorCode.ERR_DATA_FORMAT, "message without sender");
		}
		if (bodies.isEmpty()) {
			throw new MstpException(ErrorCode.ERR_DATA_FORMAT, "message without body");
		}
		// The receiver rule depends on the chat type: a GROUP message needs only groupId, even
		// with an empty toList, while a P2P message needs only a non-empty toList.
		if (chatType == ChatType.GROUP ? TextUtils.isEmpty(groupId) : toList.isEmpty()) {
			throw new MstpException(ErrorCode.ERR_DATA_FORMAT, "message without receiver");
		}
	}

	/**
	 * Null when a value cannot be written.
	 */
	public String toJson() {
		try {
			JSONObject obj = new JSONObject();
			obj.put(ATTR_MSG_ID, msgId);
			obj.put(ATTR_FROM, from);
			// to is written as a JSON array even when it holds a single receiver.
			obj.put(ATTR_TO, new JSONArray(toList));
			obj.put(ATTR_CHAT_TYPE, chatType.value());
			obj.put(ATTR_GROUP_ID, groupId);
			// A null priority is written as NORMAL's code 1.
			obj.put(ATTR_PRIORITY, priority == null ? MessagePriority.NORMAL.value() : priority.value());
			obj.put(ATTR_NEED_REPLY, needReply);
			obj.put(ATTR_EXP_TIME, expTime);
			obj.put(ATTR_TIMESTAMP, timestamp);
			obj.put(ATTR_PUSH_TYPE, pushType);
			JSONArray bodyArray = new JSONArray();
			for (MessageBody body : bodies) {
				// Each body writes its own fields through toJsonObject, with subclass fields after
				// the base ones.
				bodyArray.put(body.toJsonObject());
			}
			obj.put(ATTR_BODIES, bodyArray);
			// Extension attributes become a nested JSON object of string values.
			obj.put(ATTR_EXT_ATTRS, new JSONObject(extAttrs));
			obj.put(ATTR_GROUP_VERSION, groupVersion);
			obj.put(ATTR_GROUP_MEMBER_COUNT, groupMemberCount);
			return obj.toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Null for empty or malformed JSON.
	 */
	public static Message parseJsonToObj(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			Message message = new Message();
			// optString with a null fallback keeps absent keys null rather than empty strings.
			message.msgId = obj.optString(ATTR_MSG_ID, null);
			message.from = obj.optString(ATTR_FROM, null);
			JSONArray to = obj.optJSONArray(ATTR_TO);
			// A missing to array leaves no receivers; each entry goes through addTo, so empty and
			// repeated ids are dropped.
			for (int i = 0; to != null && i < to.length(); i++) {
				message.addTo(to.getString(i));
			}
			// A missing chatType reads as 0, which maps to P2P; an unknown code gives null.
			message.chatType = ChatType.valueOf(obj.optInt(ATTR_CHAT_TYPE));
			message.groupId = obj.optString(ATTR_GROUP_ID, null);
			// Absent booleans and numbers read as false and 0.
			message.needReply = obj.optBoolean(ATTR_NEED_REPLY);
			message.expTime = obj.optLong(ATTR_EXP_TIME);
			message.timestamp = obj.optLong(ATTR_TIMESTAMP);
			message.pushType = obj.optInt(ATTR_PUSH_TYPE);
			JSONArray bodyArray = obj.optJSONArray(ATTR_BODIES);
			for (int i = 0; bodyArray != null && i < bodyArray.length(); i++) {
				// getJSONObject throws on an entry that is not an object, and a body without
				// msgType throws inside fromJsonObject, so either makes the whole parse return
				// null; unknown body types give null and are skipped.
				message.addMessageBody(MessageBody.fromJsonObject(bodyArray.getJSONObject(i)));
			}
			JSONObject ext = obj.optJSONObject(ATTR_EXT_ATTRS);
			if (ext != null) {
				Iterator<String> keys = ext.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					message.extAttrs.put(key, ext.getString(key));
				}
			}
			message.groupVersion = obj.optString(ATTR_GROUP_VERSION, null);
			message.groupMemberCount = obj.optInt(ATTR_GROUP_MEMBER_COUNT);
			return message;
		} catch (JSONException e) {
			return null;
		}
	}
}
