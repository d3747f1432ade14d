/*
 * Connects the app's chat layer to the MSTP client in both directions. Outgoing requests arrive as
 * Android messages and are routed by send type. Chat messages become SDK Messages: a text body
 * carrying the platform model as JSON, plus an optional image, audio or file body. Each one is
 * sent and then recorded in CommunicationMsgCacheMap under its SDK message id, and the SDK's later
 * progress, success and failure callbacks find that entry, build a result model and remove it.
 * Incoming messages are written to a temporary table before they are posted on, and read or revoke
 * status changes are forwarded directly.
 */
package com.melmetec.tchat.communication;

import android.text.TextUtils;

import com.melmetec.mstplib.MessageListener;
import com.melmetec.mstplib.MessageSendCallback;
import com.melmetec.mstplib.MstpClient;
import com.melmetec.mstplib.MstpException;
import com.melmetec.mstplib.httprequest.MimeType;
import com.melmetec.mstplib.message.AudioMessageBody;
import com.melmetec.mstplib.message.ChatType;
import com.melmetec.mstplib.message.FileMessageBody;
import com.melmetec.mstplib.message.ImageMessageBody;
import com.melmetec.mstplib.message.Message;
import com.melmetec.mstplib.message.MessageBody;
import com.melmetec.mstplib.message.MessagePriority;
import com.melmetec.mstplib.message.MessageType;
import com.melmetec.mstplib.message.TextMessageBody;
import com.melmetec.tchat.communication.constants.CommunicationConstants;
import com.melmetec.tchat.communication.constants.CommunicationMsgCacheMap;
import com.melmetec.tchat.communication.constants.CommunicationRequestToResultMap;
import com.melmetec.tchat.communication.constants.MessageParam;
import com.melmetec.tchat.communication.constants.MessageStatus;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.http.bean.Token;
import com.melmetec.tchat.management.cache.CacheFileNames;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LocalFilePolicy;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageFiredAckRequest;
import com.melmetec.tchat.message.chat.ChatMessageFiredAckResult;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.message.chat.SendChatMessageResult;
import com.melmetec.tchat.message.chat.SendHasReadMsgRequest;
import com.melmetec.tchat.message.chat.SendHasReadMsgResult;
import com.melmetec.tchat.message.chat.SendRevokeMsgRequest;
import com.melmetec.tchat.message.chat.SendRevokeMsgResult;
import com.melmetec.tchat.message.file.FileDownloadRequest;
import com.melmetec.tchat.message.file.FileUploadRequest;
import com.melmetec.tchat.message.model.AppTerminalPlatformMessage;
import com.melmetec.tchat.message.model.CommunicationModelMessage;
import com.melmetec.tchat.message.model.SDKModelData;
import com.melmetec.tchat.message.model.TempDbChatMsg;
import com.melmetec.tchat.message.push.ReceiveMsgStatusChange;
import com.melmetec.tchat.message.push.ReceiveUploadProgress;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 消息处理类
 */

public class ChatMessageService implements MessageListener,
		MessageSendCallback, CommunicationConstants {
	/**
	 * The one shared instance, created lazily by getInstatnce and never cleared.
	 */
	private static ChatMessageService instance = null;

	private ChatMessageService(MstpClient mstpClient) {
		mClient = mstpClient;
	}

	/**
	 * @Description: 单例模式获取ChatMessageService实例
	 * @param mstpCilent
	 *            MstpClient
	 * @return ChatMessageService实例
	 * 
	 */

	public static ChatMessageService getInstatnce(MstpClient mstpCilent) {
		// The check-then-create is not synchronized, so the first call must not race another.
		// Later calls return the same object and replace mClient whenever a different client
		// reference is passed, so the newest client wins for all callers.
		if (instance == null) {
			instance = new ChatMessageService(mstpCilent);
		} else {
			// Reference comparison: an equal but distinct client object still replaces the stored
			// one.
			if (instance.mClient != mstpCilent)
				instance.mClient = mstpCilent;
		}
		return instance;
	}

	/**
	 * Used for every send, read receipt and revoke, and handed to FileService for attachment
	 * transfers.
	 */
	private MstpClient mClient = null;
	/**
	 * Filled lazily from the cached token's app id on the first receive. Messages from this sender
	 * are posted to the controller without being stored in the temporary table.
	 */
	private String appServerMstpId = null;

	// soft app sdk 定义消息回消回调，自己处理相关事务

	// 发送消息进度回调
	@Override
	public void onProgress(String msgId, int progress) {
		logd("MessageSendCallback-->onProgress,msgId = +" + msgId
				+ ", progress = " + progress);
		// Upload progress is reported only while the message still has a cache entry, because the
		// file path and seq come from that entry.
		onUploadProgressEvent(msgId, progress);
	}

	/**
	 * 发送消息失败回调
	 * 
	 * @param msgId
	 *            消息ID
	 * @param reason
	 *            状态
	 */
	@Override
	public void onFail(String msgId, int reason) {
		logd("MessageSendCallbac-->onFail,msgID = " + msgId + " ,reason = "
				+ reason);
		// The SDK's failure code is passed straight through as the send result, so -206 and other
		// codes get the handling in onSendMessageResult.
		onSendMessageResult(msgId, reason, null);
	}

	/**
	 * 发送消息成功回调
	 * 
	 * @param msgId
	 *            消息ID
	 */
	@Override
	public void onSuccess(String msgId, Message message) {
		logd("MessageSendCallbac-->onSuccess,msgID = " + msgId);
		// Result 0 marks success, and the returned Message is needed there to read the
		// attachment's file id.
		onSendMessageResult(msgId, 0, message);
	}

	/**
	 * 获取消息附件的fileID
	 * 
	 * @param msgId
	 * @param message
	 * @return
	 */

	public String getFileId(final String msgId, final Message message) {
		String fileId = null;
		int msgContentType = 0;
		// Only messages cached by processChatMSG carry their content type here. Without an entry
		// msgContentType stays 0 and the method returns null.
		MessageStatus msgStatus = CommunicationMsgCacheMap.get(msgId);
		if (msgStatus != null) {
			// param2 holds the content type as a string, written when the chat message was sent;
			// for example "4" becomes 4 for a file.
			msgContentType = StringUtil.toInt(msgStatus.getMsgParam().getParam2());
			// 1 图片, 2 语音, 4 文件
			if ((msgContentType == 1
					|| msgContentType == 2 || msgContentType == 4)
					&& msgStatus != null && message.getBodies() != null) {
				// The first image, audio or file body found supplies the id, and any text body is
				// skipped.
				Iterator<MessageBody> it = message.getBodies().iterator();
				while (it.hasNext()) {
					MessageBody tempMsg = it.next();
					if (tempMsg.getMsgType() == MessageType.IMAGE) {
						fileId = ((FileMessageBody) tempMsg).getFileId();
						break;
					} else if (tempMsg.getMsgType() == MessageType.AUDIO) {
						fileId = ((FileMessageBody) tempMsg).getFileId();
						break;

					} else if (tempMsg.getMsgType() == MessageType.FILE) {
						fileId = ((FileMessageBody) tempMsg).getFileId();
						break;
					}

				}
			}
		}

		// 文件消息未取到fileID时从数据库中的消息内容读取
		if (msgContentType == 4
				&& TextUtils.isEmpty(fileId)) {
			// Fallback for file messages only: the stored message's JSON content is parsed and its
			// FileID is used instead.
			ChatMessage chatMsgDbInfo = DbHelperManager
					.getInstance().getContactDao().getMessageByKey(msgId);
			if (chatMsgDbInfo != null) {

				ChatMessageForNetwork.FileContent content = (ChatMessageForNetwork.FileContent) WiJsonTools.json2BeanObject(
						chatMsgDbInfo.getMessageContent(), ChatMessageForNetwork.FileContent.class);

				// Content that does not parse ends the lookup with null, skipping the log line
				// below.
				if (content == null) {
					return null;
				}
				fileId = content.getFileID();
			}
		}
		logd("getFileId url = " + fileId);

		return fileId;
	}

	/**
	 * app soft sdk 消息处理
	 * 
	 * @param msgsendModel
	 */
	public void handleCommunicaitonSDKModelMessage(
			android.os.Message msgsendModel) {
		// msg.obj must hold a CommunicationModelMessage; any other object fails the cast.
		CommunicationModelMessage msgModel = (CommunicationModelMessage) msgsendModel.obj;
		SDKModelData msgData = msgModel.getSdkModelData();
		// The SDK data's flag decides whether the request needs a platform-wrapped MSTP message
		// (chat, fire ack) or is handled from the plain WiMessage (download, upload, read,
		// revoke).
		if (msgData.isbNeedInstallPlatformMessage()) {
			handlePlatformMsgSend(msgModel.getSendType(), msgData);
		} else {
			handleWiMessageSend(msgModel.getSendType(), msgData.getMessage());
		}
	}

	private void handlePlatformMsgSend(int sendType, SDKModelData msgData) {
		logd("handlePlatformMsgSend" + sendType);
		// Send type 2 builds and sends a chat message and 14 sends a fire acknowledgement. Any
		// other type is only logged.
		switch (sendType) {
		case 2:
			logd("EVENT_SEND_CHAT_MESSAGE");
			processChatMSG(msgData);
			break;

		case 14:
			processFireChatMsgAckSend(msgData);
			break;

		default:
			logd("unkown message event msg = " + msgData);
			break;
		}
	}

	private void handleWiMessageSend(int sendType, WiMessage msgData) {

		// Types 3 and 4 hand the request to FileService with the current client, 11 sends a read
		// receipt and 12 a revoke. Other types are dropped without a log line.
		switch (sendType) {
		case 3:
			logd("EVENT_DOWNLOAD_ATTACHMENT_MESSAGE");
			FileService.getInstatnce(mClient).doFileDownload((FileDownloadRequest) msgData);

			break;
		case 11:
			processSendHasReadMsg((SendHasReadMsgRequest) msgData);
			break;

		case 12:
			processSendRevokeMsg((SendRevokeMsgRequest) msgData);
			break;
		case 4:
			FileService.getInstatnce(mClient).doFileUpload((FileUploadRequest) msgData);

			break;

		}
	}

	private boolean handleRecevSingleMsg(Message msg) {
		// P2P and group messages from anyone other than the app server go to the temporary table
		// first, and a failed save returns false so the caller can report the batch as not
		// accepted. Every message, stored or not, is then posted to the controller.
		logd("onMessageRecv single msg ,msgId = " + msg.getMsgId()
				+ ", start storeTODB ");
		// 针对单聊和个人群聊的消息，需要先存储消息
		if (!msg.getFrom().equals(appServerMstpId)
				&& (msg.getChatType() == ChatType.P2P || (msg.getChatType() == ChatType.GROUP))) {
			logd("onMessageRecv msgId = " + msg.getMsgId()
					+ ", start storeTODB ");
			if (this.storeChatMsgToTempDb(msg) < 0) { // 消息存储失败，要求重新接受消息。
				logd("onMessageRecv msgId = " + msg.getMsgId()
						+ ", storeTODB fail");
				return false;
			}

		}

		// 接收所有的msg指令并广播
		CommunicationManager.getInstance().postMsgToControllerRecvModel(msg);
		logd("onMessageRecv msgId = " + msg.getMsgId()
				+ " , send to control model. ");
		return true;
	}

	private List<Message> getValidChatMsg(List<Message> list) {
		// Removes messages sent by the app server from the caller's own list in place, handling
		// each one singly as it goes. The chat messages left behind are returned for batch
		// storage.
		Iterator<Message> it = list.iterator();
		while (it.hasNext()) {
			Message tempMsg = it.next();
			// Until appServerMstpId is known it is null and equals(null) is false, so nothing is
			// removed here.
			if (tempMsg.getFrom().equals(appServerMstpId)) {
				handleRecevSingleMsg(tempMsg);
				it.remove();
			}
		}
		return list;
	}

	private boolean handleRecevMsgList(List<Message> msgList) {
		boolean bRet = false;
		// A list of one message takes the single-message path. Longer lists split out app-server
		// messages first and then store and post the rest as one batch.
		if (msgList.size() <= 1) {
			bRet = handleRecevSingleMsg(msgList.get(0));
		} else {

			// If every message came from the app server they have all been posted already, so the
			// call still counts as handled.
			if (getValidChatMsg(msgList).size() > 0) {

				// The whole remaining batch is posted only after one save succeeds. Unlike the
				// single path, no chat-type check is made here.
				if (this.storeChatMsgToTempDb(msgList) >= 0) {
					CommunicationManager.getInstance()
							.postMsgToControllerRecvModel(msgList);
					bRet = true;
				}
			} else
				bRet = true;

		}

		return bRet;
	}

	/*
	 * 消息接收
	 */
	@Override
	public boolean onMessageRecv(List<Message> msgList) {
		logd("onMessageRecv msg size = " + msgList.size());

		// The token cache is read only while appServerMstpId is null, so a later token change does
		// not update it.
		if (appServerMstpId == null
				&& CacheManager.getInstance().getCache("token") != null) {
			appServerMstpId = ((Token) CacheManager.getInstance().getCache(
					"token")).getAppId();
		}

		return handleRecevMsgList(msgList);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.melmetec.mstplib.MessageListener#onMessageStatus(java.lang.String,
	 * com.melmetec.mstplib.message.MessageStatus, java.lang.String,
	 * java.util.List, java.lang.String)
	 */
	@Override
	public void onMessageStatus(String messageID, com.melmetec.mstplib.message.MessageStatus status,
			String from, List<String> to, String refMessageID) {
		logd(" myReceListener onMessageStatus-->msgID = " + messageID
				+ " status " + status.value());
		// Other statuses are ignored. The post carries ret "0" and the referenced message id so
		// the app can match the change to its own message.
		if (status == com.melmetec.mstplib.message.MessageStatus.READ
				|| status == com.melmetec.mstplib.message.MessageStatus.REVOKE) { // 只接收读取和撤销消息成功
			ReceiveMsgStatusChange statusModel = new ReceiveMsgStatusChange(
					messageID, status, refMessageID, from);
			statusModel.setRet("0");
			CommunicationManager.getInstance()
					.postMsgToControllerRecvModel(statusModel);
		}

	}

	/**
	 * 消息存入writing 表
	 * 
	 * @param list
	 *            消息列表
	 * 
	 * @return 存储结果，小于0表示存储失败
	 */

	public int storeChatMsgToTempDb(List<Message> list) {
		int iret = -1;

		// Messages the converter turns into null are skipped. For example, three messages of which
		// one converts lead to a single saved row.
		List<TempDbChatMsg> mList = new ArrayList<TempDbChatMsg>();
		for (Message msg : list) {
			TempDbChatMsg tempMsg = TempDbChatMsg.getTempDbChatMsg(msg);
			if (tempMsg != null) {
				mList.add(tempMsg);
			}
		}
		// When nothing converts, iret stays -1, which handleRecevMsgList treats as a failed store.
		if (mList.size() > 0) {
			iret = DbHelperManager.getInstance().getNoticeDao().saveTempMessages(mList);
			mList.clear();
		}

		System.gc();
		return iret;
	}

	/**
	 * Saves one converted message and returns the DAO's result, which the caller treats as failed
	 * when below 0.
	 */
	public int storeChatMsgToTempDb(Message msg) {
		TempDbChatMsg tempMsg = TempDbChatMsg.getTempDbChatMsg(msg);
		return DbHelperManager.getInstance().getNoticeDao().saveTempMessage(tempMsg);
	}

	/**
	 * 消息附件上传进度回调事件
	 * 
	 * @param msgID
	 *            消息ID
	 * @param progress
	 *            上传进度
	 */
	public void onUploadProgressEvent(String msgID, int progress) {
		// A missing entry means the message was never cached by processChatMSG or its final result
		// has already removed it.
		MessageStatus msgStatus = CommunicationMsgCacheMap.get(msgID);
		if (msgStatus == null) {
			logd("onUploadMessageAttachmentProgressEvent-->msgStatus is null...");
			return;
		}

		// param1 is the local file path stored at send time, so the app can match progress to the
		// file it selected.
		String filePath = msgStatus.getMsgParam().getParam1();

		logd("onUploadMessageAttachmentProgressEvent");

		ReceiveUploadProgress progressModel = new ReceiveUploadProgress();
		progressModel.setRet("0");
		progressModel.setSeq(msgStatus.getSeq());
		progressModel.setMsgID(msgStatus.getMsgID());
		progressModel.setProgress(progress);
		progressModel.setFilePath(filePath);
		CommunicationManager.getInstance().postMsgToControllerRecvModel(
				progressModel);

	}

	private void setUnreadInforInChatResult(SendChatMessageResult sendModel,
			final String msgid) {
		// Only group chat messages carry the ChatMessage object in the entry (see processChatMSG),
		// so P2P results never get this extra data.
		MessageStatus msgStatus = CommunicationMsgCacheMap.get(msgid);
		if (msgStatus == null || msgStatus.getMsgParam().getObj() == null)
			return;

		ChatMessage item = (ChatMessage) msgStatus.getMsgParam().getObj();
		// A group message sent by this user with isReply 1 gets an unread count of 0 and the
		// message itself in the result model.
		if (item.isSendMsg() && item.isGroupMsg() && item.getIsReply() == 1) { // @消息更新
			sendModel.setSaveChatMsgUnreadCount(0);
			sendModel.setHasSendChatMsg(item);
		}
	}

	/**
	 * 发送消息结果
	 * 
	 * @param messageID
	 * @param sendResult
	 * @param seq
	 * @param lRowId
	 * @param filetURL
	 * @param enContent
	 * @param wimsg
	 */
	public void sendChatResult(final String messageID, int sendResult,
			String seq, long lRowId, String filetURL, String enContent,
			ChatMessageForNetwork wimsg) {
		// Result codes follow the statuses set in this file: 0 success, 4 sending, 3 failed.
		// Anything else is a code passed through from the SDK.
		if (sendResult == 0) {
			logd("sendChatResult " + messageID + ", send success!");
		} else if (sendResult == 4) {
			if (wimsg != null)
				logd("sendChatResult messageID = " + messageID
						+ " sending..., msgContent = "
						+ wimsg.getMessageContent());
			else
				logd("sendChatResult messageID = " + messageID + " sending...");
		} else if (sendResult == 3) {
			logd("sendChatResult messageID = " + messageID + " send fail!");
		} else {
			logd("sendChatResult messageID = " + messageID + " sendResult = "
					+ sendResult);
		}

		// A "sending" result is dropped once the message has no cache entry, because its final
		// result has already been handled.
		if (sendResult == 4
				&& CommunicationMsgCacheMap.get(messageID) == null)
			return;

		SendChatMessageResult sendModel = new SendChatMessageResult();
		if (messageID != null) {
			sendModel.setMessageId(messageID);
		}

		// Only successful sends look up the group reply data, and they do it before the entry is
		// removed.
		if (sendResult == 0)
			setUnreadInforInChatResult(sendModel, messageID);

		sendModel.setResult(sendResult);
		sendModel.setSeq(seq);
		sendModel.setRet("0");
		sendModel.setRowId(lRowId);
		sendModel.setFileURL(filetURL);
		sendModel.setEncryptContent(enContent);
		CommunicationManager.getInstance()
				.postMsgToControllerRecvModel(sendModel);
	}

	/**
	 * 发送消息结果回调事件
	 * 
	 * @param messageID
	 *            消息ID
	 * @param result
	 *            发送结果
	 * @param outWGMsg
	 *            发送成功的消息
	 */
	public void onSendMessageResult(final String messageID, int result,
			Message outWGMsg) {
		logd("onSendMessageEvent " + messageID + ", sendResult = " + result);
		// This code changes the SDK bind status to 5 and reports it instead of a per-message
		// result. The cache entry is left in place.
		if (result == -206) { // -206 异常用户
			CommunicationManager.getInstance().setSdkBindStatus(5);
			CommunicationManager.getInstance().sendSDKStatus(null, null);
			return;
		}
		// Shares the lock with the send paths, so on another thread a result waits until its
		// request's cache entry is saved and its "sending" result posted.
		synchronized (this) {

			MessageStatus msgStatus = CommunicationMsgCacheMap.get(messageID);
			if (msgStatus == null) { // 已经移除该条接收设备回执消息
				logd("onSendMessageEvent-->msgStatus is null... +messageID = "
						+ messageID);
				return;
			} else if (msgStatus != null) {
				logd("onSendMessageEvent + type = 0x"
						+ Integer.toHexString(msgStatus.getMsgType()));

				// Routes on the request type stored with the entry: 128 and 129 are the P2P and
				// group chat types set in setCustomSdkInfor, 130, 131 and 136 go to the read,
				// revoke and fire-ack result builders.
				switch (msgStatus.getMsgType()) {
				case 128:
				case 129: {

					String billId = null;
					// The attachment file id is only looked up on success; failed sends report a
					// null URL.
					if (result == 0)
						billId = getFileId(messageID, outWGMsg);
					sendChatResult(messageID, result, msgStatus.getSeq(), 0,
							billId, null, null);
					break;
				}

				case 130: {
					sendHasReadMsgResult(msgStatus, result);
					break;
				}

				case 131: {
					sendRevokeMsgResult(msgStatus, result);
					break;
				}
				case 136: {
					sendFireMsgAckSucessResult(msgStatus);
					break;
				}

				// For any other type, success posts nothing and failure posts the mapped result
				// type with the code as ret.
				default: {
					if (result != 0)
						sendWiMessage(msgStatus.getMsgType(),
								String.valueOf(result));
					break;
				}

				}

				// Removed after every handled type, so each SDK message produces at most one final
				// result.
				CommunicationMsgCacheMap.remove(messageID);
			}

		}

	}

	/**
	 * 发送聊天消息
	 * 
	 * @param sdkData
	 */

	private void processChatMSG(SDKModelData sdkData) {
		// Builds the SDK message, sends it, caches its status, optionally persists the chat row
		// and posts a "sending" or "failed" result. Without platform data or a buildable message,
		// a failed local message is stored instead.
		AppTerminalPlatformMessage appTerData = sdkData
				.getAppTerminalPlatformMessage();

		WiMessage wgMessage = sdkData.getMessage();
		Message msgData = null;
		if (appTerData != null) {
			msgData = getChatSDKMsg(wgMessage, appTerData);
		} else {
			generateFailChatMsg(wgMessage);
			return;
		}

		if (msgData == null) {
			loge("生成msgSDK失败 " + wgMessage);
			generateFailChatMsg(wgMessage);
			return;
		}

		// Built before sending so the same object carries the send outcome into the database and
		// the result.
		ChatMessage item = new ChatMessage((ChatMessageForNetwork) wgMessage);
		boolean sendResult = false;
		String messageId = null;

		// Send, cache save and result post happen under one lock so the SDK callback cannot act on
		// this id in between (see onSendMessageResult).
		synchronized (this) {

			try {
				// On an exception messageId stays null, so the row below gets a null id and status
				// 3.
				messageId = mClient.sendMessage(msgData);
				sendResult = true;

			} catch (MstpException e) {
				sendResult = false;
				e.printStackTrace();
				loge("mstp send fail  errorCode = "
						+ e.getErrorCode()
						+ "/n"
						+ e.getMessage());

			}

			logd("Send message " + sendResult + ", messageId="
					+ msgData.getMsgId());

			String filePath = ((ChatMessageForNetwork) wgMessage).getFilePath();
			item.setIsSend(1); // 本端发送的消息
			// The id returned by the client becomes the local message id and the cache key,
			// linking later callbacks to this row.
			item.setMsgId(messageId);
			item.setMsgTime(DateUtils.getCurrentTime("yyyyMMdd HH:mm:ss"));

			// Status 4 means sending. param1 keeps the file path for progress events and param2
			// the content type for getFileId.
			if (sendResult) {
				item.setMsgStatus(4);
				MessageParam msgParam = new MessageParam(filePath,
						String.valueOf(item.getMessageContentType()));
				// The ChatMessage object is stored only for group messages;
				// setUnreadInforInChatResult reads it later.
				if (item.isGroupMsg()) // 群@消息
					msgParam.setObj(item);
				MessageStatus msgStatus = new MessageStatus(item.getMsgId(),
						item.getType(), item.getSeq(), msgParam);
				CommunicationMsgCacheMap.saveMsgStatus(msgStatus);
			} else {
				item.setMsgStatus(3); // 临时消息发送失败
			}

			// 预约聊天未初始化数据库时不入库
			if (item.getMessageContentType() == 30) {

				// When the appointment content says no database is set up, the method returns with
				// the status already cached but nothing stored or posted.
				ChatMessageForNetwork.AppointContent content = (ChatMessageForNetwork.AppointContent) WiJsonTools.json2BeanObject(
						item.getMessageContent(), ChatMessageForNetwork.AppointContent.class);
				if (content != null && !content.isInitDb()) {
					return;
				}
			}

			// 持久化
			if (item.isPersistence()) {

				// A "sending" message without an id cannot be matched by a later callback, so it
				// is saved as failed (3).
				if (TextUtils.isEmpty(item.getMsgId())
						&& item.getIsSend() == 1
						&& item.getMsgStatus() == 4) {
					item.setMsgStatus(3);
				}
				// Non-persistent messages skip both the database write and the result post. Their
				// outcome arrives only through onSendMessageResult.
				saveMessageToDB(item, null);
				sendChatResult(item.getMsgId(), item.getMsgStatus(),
						item.getSeq(), item.getRowId(), null,
						item.getSimpleEncryptContent(),
						(ChatMessageForNetwork) wgMessage);
			}

		}
	}

	/**
	 * 消息存储到数据库中
	 * 
	 * @param item
	 * @param appId
	 */
	public void saveMessageToDB(ChatMessage item, String appId) {
		// appId is not used; the row is always written through the contact DAO.
		DbHelperManager.getInstance().getContactDao().insertMessage(item);
	}

	/**
	 * 获取阅后即焚回执消息
	 * 
	 * @param msgContent
	 * @param mstpPlatformModel
	 * @return
	 */

	private Message getFiredMsgAckSDKMsg(WiMessage msgContent,
			AppTerminalPlatformMessage mstpPlatformModel) {
		// Builds the MSTP message for a burn-after-reading acknowledgement. It is a P2P message to
		// the peer resolved from the request's chat id, carrying the platform model as a text
		// body.
		Message msgData = new Message();
		if (mClient == null) {
			loge("getChatSDKMsg mClient null  ");
			return null;
		}
		msgData.setFrom(mClient.getUserInfo().getMstpId());

		String toMstpId = null;
		// Only type 136 sets a recipient, so any other type leaves toMstpId null and returns null
		// below.
		if (msgContent.getType() == 136) { // 阅后即焚

			ChatMessageFiredAckRequest request = (ChatMessageFiredAckRequest) msgContent;
			toMstpId = CommunicationManager.getInstance().getMstpID(
					request.getChatID()); // 对方账号id
			msgData.setChatType(ChatType.P2P);
			msgData.addTo(toMstpId);

		}

		// An unresolved peer id makes the caller post a fire-ack failure.
		if (TextUtils.isEmpty(toMstpId))
			return null;

		msgData.setPriority(MessagePriority.NORMAL); // 消息优先级
		msgData.setNeedReply(false); // 是否需要回复
		// The same 2 * 60L expiry, NORMAL priority and push type 1 are used for chat messages in
		// setCustomSdkInfor.
		msgData.setExpTime(2 * 60L); // 过期时间
		msgData.setTimestamp(System.currentTimeMillis());

		// 推送类型
		msgData.setPushType(1);

		TextMessageBody txtMsgBody = new TextMessageBody(
				MimeType.TEXT_PLAIN.toString(),
				WiJsonTools.bean2Json(mstpPlatformModel));
		msgData.addMessageBody(txtMsgBody);

		msgData.putExtAttr("PTId", "1");

		return msgData;
	}

	/**
	 * 将内部消息转换成MSTP SDK 消息
	 * 
	 * @param msgContent
	 *            需要发送的消息内容
	 * @param mstpPlatformModel
	 *            平台消息
	 * @return MSTP SDK 消息
	 */
	private Message getChatSDKMsg(WiMessage msgContent,
			AppTerminalPlatformMessage mstpPlatformModel) {
		// Returns null when the client is missing, the recipient cannot be resolved, or the
		// content-type builder fails. processChatMSG then stores a failed message.
		Message msgData = null;
		if (mClient == null) {
			loge("getChatSDKMsg mClient null  ");
			return null;
		}
		msgData = new Message();

		ChatMessageForNetwork wgMsgData = (ChatMessageForNetwork) msgContent;
		String mstpToId = null;
		// Sets the sender, recipients and common attributes, and returns the resolved recipient
		// id, which is empty on failure.
		mstpToId = setCustomSdkInfor(msgData,
				(ChatMessageForNetwork) msgContent, mstpPlatformModel);
		if (TextUtils.isEmpty(mstpToId)) {
			logd("查询mstpId失败");
			return null;
		}

		// Content type 1 is image, 2 audio, 4 file, 30 appointment and 31 join call; any other
		// type is sent as plain text. Each path adds the text body and sets its own PTId.
		switch (wgMsgData.getMessageContentType()) {
		case 1:
			if (!setImgSDKMsg(msgData,
					wgMsgData, mstpPlatformModel))
				return null;

			break;
		case 2:
			if (!setAudioSDKMsg(msgData,
					wgMsgData, mstpPlatformModel))
				return null;

			break;
		case 4:
			if (!setFileSDKMsg(msgData,
					wgMsgData, mstpPlatformModel))
				return null;
			break;
		case 30:
			if (!setAppointCallSDKMsg(msgData,
					wgMsgData, mstpPlatformModel))
				return null;
			break;
		case 31:
			if (!setJoinCallSDKMsg(msgData,
					wgMsgData, mstpPlatformModel))
				return null;
			break;
		default: {
			setTxtSDKMsg(msgData, wgMsgData,
					mstpPlatformModel);
			break;
		}
		}
		return msgData;
	}

	// 生成消息msg id(用于幂等)
	private void setMsgId(String sdkmsgId, ChatMessageForNetwork msgData,
			Message msg) {
		// A message id that StringUtil.toLong reads as nonzero is cleared from the app message and
		// not copied onto the SDK message. Otherwise it is reused as the SDK message id unless the
		// message is a forward, so forwarded copies do not share an id.
		if (StringUtil.toLong(sdkmsgId) != 0)
			msgData.setMsgId(null);
		else {
			// 避免转发的msgId一样
			if (msgData.getIsForward() != 1)
				msg.setMsgId(sdkmsgId);
		}

	}

	/**
	 * 设置chat sdk消息依赖项
	 * 
	 * @param msgData
	 * @param wgMsgData
	 * @param mstpPlatformModel
	 */
	private String setCustomSdkInfor(Message msgData,
			ChatMessageForNetwork wgMsgData,
			AppTerminalPlatformMessage mstpPlatformModel) {

		// Called before any body is added. The type (128 or 129) decides between P2P and group
		// addressing, and any other type returns "" so the message is rejected.
		String sdkmsgId = wgMsgData.getMsgId();
		if (!TextUtils.isEmpty(sdkmsgId)) { // 已经存在正在发送的msg,这设置id，保证幂等
			setMsgId(sdkmsgId, wgMsgData, msgData);

		}

		msgData.setFrom(mClient.getUserInfo().getMstpId());

		String mstpToId = "";
		// P2P: the receiver id is an account id mapped to the peer's MSTP id, which becomes the
		// single recipient.
		if (wgMsgData.getType() == 128) {
			mstpToId = CommunicationManager.getInstance().getMstpID(
					wgMsgData.getReceiverID()); // 对方账号id
			msgData.setChatType(ChatType.P2P);
			msgData.addTo(mstpToId);
		} else if (wgMsgData.getType() == 129) {
			// Group: the receiver id is cast to int to look up the group's MSTP id, set as the
			// group id rather than a recipient.
			mstpToId = CommunicationSDK.getInstance().getGroupMstpId(
					(int) wgMsgData.getReceiverID());
			msgData.setChatType(ChatType.GROUP);
			msgData.setGroupId(mstpToId);

			// 群@消息
			if (wgMsgData.getMessageAtType() == 2
					|| wgMsgData.getMessageAtType() == 3) {
				// At types 2 and 3 read validReceivers as a single number. A value of 0 adds no
				// explicit recipient, so the message goes to the group id alone.
				long m = StringUtil.toLong(wgMsgData.getValidReceivers());
				if (m != 0)
					msgData.addTo(CommunicationManager.getInstance()
							.getMstpIDInGroup(m, wgMsgData.getReceiverID()));
			}
		}

		// Stops before the common attributes are set, so a failed lookup leaves the Message half
		// built, and the caller drops it.
		if (TextUtils.isEmpty(mstpToId))
			return mstpToId;

		msgData.setPriority(MessagePriority.NORMAL); // 消息优先级
		msgData.setNeedReply(false); // 是否需要回复
		msgData.setExpTime(2 * 60L); // 过期时间
		msgData.setTimestamp(System.currentTimeMillis());

		// 推送类型
		msgData.setPushType(1);

		return mstpToId;
	}

	/**
	 * 设置图片消息
	 * 
	 * @param msgData
	 * @param wgMsgData
	 * @param mstpPlatformModel
	 * @return
	 */
	private boolean setImgSDKMsg(Message msgData,
			ChatMessageForNetwork wgMsgData,
			AppTerminalPlatformMessage mstpPlatformModel) {

		// Content that fails to parse makes the whole send fail through getChatSDKMsg.
		ChatMessageForNetwork.ImageContent content = (ChatMessageForNetwork.ImageContent) WiJsonTools.json2BeanObject(
				wgMsgData.getMessageContent(), ChatMessageForNetwork.ImageContent.class);
		if (content == null)

			return false;

		ImageMessageBody imageMsgBody = null;
		String cacheCilePath = null;
		// A forwarded message (isForward 1) with a file id reuses the uploaded file, so no image
		// body is built. A non-forward message always gets a new image body even if it has a file
		// id.
		if (!TextUtils.isEmpty((wgMsgData.getIsForward() == 1) ? content
				.getFileID() : null)) { // 已经存在fileid说明是转发的消息，无须重新上传文件
		} else {

			imageMsgBody = new ImageMessageBody(MimeType.getMimeType(content
					.getFileName()), content.getFileName());

			// The body refers to the cache path for the file name, while its size is taken from
			// the original path in content.getFileName().
			cacheCilePath = CacheFileNames.getCacheFilePath(content.getFileName());
			imageMsgBody.setFileName(cacheCilePath);

			// File.length() returns 0 when the path does not exist, so a missing source file gives
			// size 0 instead of an error.
			imageMsgBody.setSize(new File(content.getFileName()).length());

			imageMsgBody
					.setImagePolicy(LocalFilePolicy.getDefaultChatImgThumbFilePolicy()
							.getImagePolicy());
			imageMsgBody
					.setEncrypt(LocalFilePolicy.getDefaultChatImgThumbFilePolicy()
							.isEncrypt());

		}

		// The text body with the platform JSON is added first in every builder, so it always
		// precedes the attachment.
		TextMessageBody txtMsgBody = new TextMessageBody(
				MimeType.TEXT_PLAIN.toString(),
				WiJsonTools.bean2Json(mstpPlatformModel));
		msgData.addMessageBody(txtMsgBody);
		if (imageMsgBody != null)
			msgData.addMessageBody(imageMsgBody);

		// 发送 pt协议 关系
		msgData.putExtAttr("PTId", "4");
		return true;
	}

	/**
	 * 设置声音消息
	 * 
	 * @param msgData
	 * @param wgMsgData
	 * @param mstpPlatformModel
	 * @return
	 */
	private boolean setAudioSDKMsg(Message msgData,
			ChatMessageForNetwork wgMsgData,
			AppTerminalPlatformMessage mstpPlatformModel) {
		// Unlike image and file, audio always builds a new body, with no reuse of a file id.
		ChatMessageForNetwork.AudioContent content = (ChatMessageForNetwork.AudioContent) WiJsonTools.json2BeanObject(
				wgMsgData.getMessageContent(), ChatMessageForNetwork.AudioContent.class);
		if (content == null)
			return false;

		AudioMessageBody AudioMsgBody = new AudioMessageBody(
				MimeType.getMimeType(content.getFileName()),
				content.getFileName());

		// 将原始文件缓存
		String cacheCilePath = CacheFileNames.getCacheFilePath(content.getFileName());
		AudioMsgBody.setFileName(cacheCilePath);

		AudioMsgBody.setSize(new File(content.getFileName()).length());

		// The duration text from the content is parsed by DateUtils and attached to the body.
		AudioMsgBody.setDuration(DateUtils.parseDuration(content
				.getDuration()));

		TextMessageBody txtMsgBody = new TextMessageBody(
				MimeType.TEXT_PLAIN.toString(),
				WiJsonTools.bean2Json(mstpPlatformModel));
		msgData.addMessageBody(txtMsgBody);
		msgData.addMessageBody(AudioMsgBody);

		msgData.putExtAttr("PTId", "2");
		return true;
	}

	/**
	 * 设置文件消息
	 * 
	 * @param msgData
	 * @param wgMsgData
	 * @param mstpPlatformModel
	 * @return
	 */
	private boolean setFileSDKMsg(Message msgData,
			ChatMessageForNetwork wgMsgData,
			AppTerminalPlatformMessage mstpPlatformModel) {
		// Same parse-or-fail rule as the image builder.
		ChatMessageForNetwork.FileContent content = (ChatMessageForNetwork.FileContent) WiJsonTools.json2BeanObject(
				wgMsgData.getMessageContent(), ChatMessageForNetwork.FileContent.class);
		if (content == null)
			return false;

		FileMessageBody fileMsgBody = null;
		String cacheCilePath = null;

		// Any nonempty file id skips the file body here, whatever the forward flag says.
		if (!TextUtils.isEmpty(content.getFileID())) { // 已经存在fileid说明是转发的消息，无须重新上传文件

		} else {

			fileMsgBody = new FileMessageBody(MimeType.getMimeType(content
					.getFileName()), content.getFileName());

			// 将原始文件缓存
			cacheCilePath = CacheFileNames.getCacheFilePath(content.getFileName());
			// The original file is copied to the cache path and the body points at that copy. The
			// size is still read from the original.
			FileUtils.copyFile(content.getFileName(), cacheCilePath);
			fileMsgBody.setFileName(cacheCilePath);

			fileMsgBody.setSize(new File(content.getFileName()).length());
		}

		TextMessageBody txtMsgBody = new TextMessageBody(
				MimeType.TEXT_PLAIN.toString(),
				WiJsonTools.bean2Json(mstpPlatformModel));

		msgData.addMessageBody(txtMsgBody);
		if (fileMsgBody != null)
			msgData.addMessageBody(fileMsgBody);

		msgData.putExtAttr("PTId", "5");
		return true;
	}

	/**
	 * 设置文本消息
	 * 
	 * @param msgData
	 * @param wgMsgData
	 * @param mstpPlatformModel
	 */
	private void setTxtSDKMsg(Message msgData,
			ChatMessageForNetwork wgMsgData,
			AppTerminalPlatformMessage mstpPlatformModel) {

		// Text messages carry only the platform JSON body. wgMsgData is not read here.
		TextMessageBody textMsg = new TextMessageBody(
				MimeType.TEXT_PLAIN.toString(),
				WiJsonTools.bean2Json(mstpPlatformModel));
		msgData.addMessageBody(textMsg);

		msgData.putExtAttr("PTId", "1");
	}

	/**
	 * 设置 预约聊天消息
	 * 
	 * @param msgData
	 * @param wgMsgData
	 * @param mstpPlatformModel
	 * @return
	 */
	private boolean setAppointCallSDKMsg(Message msgData,
			ChatMessageForNetwork wgMsgData,
			AppTerminalPlatformMessage mstpPlatformModel) {

		// Needs a comma-separated validReceivers list. Without one, no body or recipients are
		// added and false makes the send fail.
		boolean bRetVal = false;
		TextMessageBody textMsg = new TextMessageBody(
				MimeType.TEXT_PLAIN.toString(),
				WiJsonTools.bean2Json(mstpPlatformModel));
		// 群预约有接收者
		if (!TextUtils.isEmpty(wgMsgData.getValidReceivers())) {
			// Each entry is read as a member id and mapped through the group (receiver id). For
			// example "12,34" adds two recipients.
			String[] myReceviers = wgMsgData.getValidReceivers().split(",");
			for (String s : myReceviers) {
				long m = StringUtil.toLong(s);
				msgData.addTo(CommunicationManager.getInstance()
						.getMstpIDInGroup(m, wgMsgData.getReceiverID()));

			}
			// Besides the group or peer addressing from setCustomSdkInfor, the message also gets
			// these explicit recipients.
			msgData.addMessageBody(textMsg);
			// 发送 pt协议 关系
			msgData.putExtAttr("PTId", "10");
			bRetVal = true;

		}

		return bRetVal;
	}

	/**
	 * 设置 加入通话聊天消息
	 * 
	 * @param msgData
	 * @param wgMsgData
	 * @param mstpPlatformModel
	 * @return
	 */
	private boolean setJoinCallSDKMsg(Message msgData,
			ChatMessageForNetwork wgMsgData,
			AppTerminalPlatformMessage mstpPlatformModel) {
		// Same receiver handling as setAppointCallSDKMsg, but it sets PTId "1" instead of "10".
		boolean bRetVal = false;

		TextMessageBody textMsg = new TextMessageBody(
				MimeType.TEXT_PLAIN.toString(),
				WiJsonTools.bean2Json(mstpPlatformModel));
		if (!TextUtils.isEmpty(wgMsgData.getValidReceivers())) {
			String[] myReceviers = wgMsgData.getValidReceivers().split(",");
			for (String s : myReceviers) {
				long m = StringUtil.toLong(s);
				msgData.addTo(CommunicationManager.getInstance()
						.getMstpIDInGroup(m, wgMsgData.getReceiverID()));
			}

			msgData.addMessageBody(textMsg);

			msgData.putExtAttr("PTId", "1");
			bRetVal = true;
		}

		return bRetVal;
	}

	private void processFireChatMsgAckSend(SDKModelData sdkData) {
		// Missing platform data, a message that cannot be built, or a failed send each post a
		// failure result (ack result 2) straight away. Success waits for the SDK callback, which
		// posts ack result 1.
		AppTerminalPlatformMessage appTerData = sdkData
				.getAppTerminalPlatformMessage();

		ChatMessageFiredAckRequest msg = (ChatMessageFiredAckRequest) sdkData.getMessage();
		Message msgSdkData;
		if (appTerData != null) {
			msgSdkData = getFiredMsgAckSDKMsg(msg, appTerData);
			if (msgSdkData == null) {
				loge("processFireChatMsgAckSend-->getFiredMsgAckSDKMsg fail!");
				sendFireMsgAckFailResult(2, msg);
				return;
			}
		} else {
			sendFireMsgAckFailResult(2, msg);
			return;
		}

		boolean sendResult = false;
		synchronized (this) {
		try {
			// A null id counts as a failure even when no exception is thrown.
			String messageId = mClient.sendMessage(msgSdkData);
			if (messageId != null)
				sendResult = true;

		} catch (MstpException e) {
			sendResult = false;
			e.printStackTrace();
		}

		if (sendResult == true) {
			// param1 keeps the acknowledged message id and param2 the operate type as a string.
			// The entry is keyed by the sent Message's own id, not by the returned id.
			MessageParam msgParam = new MessageParam(
					msg.getMessageID(),
					String.valueOf(msg
							.getOperateType()));
			MessageStatus msgStatus = new MessageStatus(msgSdkData.getMsgId(),
					msg.getType(), msg.getSeq(), msgParam);
			CommunicationMsgCacheMap.saveMsgStatus(msgStatus);
		} else
			sendFireMsgAckFailResult(2, msg);
		}

	}

	/**
	 * 处理发送已读消息请求
	 * 
	 * @param sendReadMsg
	 */
	private void processSendHasReadMsg(SendHasReadMsgRequest sendReadMsg) {
	  // The read receipt always covers exactly one message id.
	  List<String> messageIdList = new ArrayList<String>();
	  messageIdList.add(sendReadMsg.getMessageId()); 
	  String messageId;
		synchronized (this) {
		try {
			// For groups, the string group id is parsed to int and mapped to the group's MSTP id.
			// P2P receipts pass "0" in its place.
			if (sendReadMsg.isGroup()) {
				int gid = StringUtil.toInt(sendReadMsg.getGroupId());
				String mstpGroupId = CommunicationSDK.getInstance().getGroupMstpId(
						gid);
				messageId = mClient.haveReadMessage(messageIdList, mstpGroupId);
			} else {
				messageId = mClient.haveReadMessage(messageIdList, "0");
			}
			logd("processSendHasReadMsg-->msgId = " + messageId
					+ ",has read msgInfor = " + sendReadMsg);
			// param1 keeps the message that was read, which sendHasReadMsgResult reports back. The
			// cache key is the id the client returned for the receipt.
			MessageParam msgParam = new MessageParam(
					sendReadMsg.getMessageId(), null);
			MessageStatus msgStatus = new MessageStatus(messageId,
					sendReadMsg.getType(), sendReadMsg.getSeq(), msgParam);
			CommunicationMsgCacheMap.saveMsgStatus(msgStatus);
		} catch (MstpException e1) {
			// When the client throws, nothing is cached and no result is posted for this request.
			loge("processSendHasReadMsg " + e1.getMessage());
		}
		}

	}

	/**
	 * 处理发送消息撤销请求
	 * 
	 * @param sendRevokeMsgRequest
	 */
	private void processSendRevokeMsg(SendRevokeMsgRequest sendRevokeMsgRequest) {
		// Same flow as processSendHasReadMsg, using the group or P2P revoke call. The request's
		// own message id goes in param1 for sendRevokeMsgResult.
		logd("processSendRevokeMsg 撤销消息处理");
		 String messageId;
		synchronized (this) {
		try {
			if (sendRevokeMsgRequest.isGroup()) {
				int gid = StringUtil.toInt(sendRevokeMsgRequest.getGroupId());
				String mstpGroupId = CommunicationSDK.getInstance().getGroupMstpId(
						gid);
				// Group revokes resolve the group's MSTP id from the parsed int group id.
				messageId = mClient.revokeGroupMessage(sendRevokeMsgRequest.getMessageId()
						, mstpGroupId);
			} else {
				// the peer's IM id, looked up from its account as the group's is above
				messageId = mClient.revokeMessage(sendRevokeMsgRequest.getMessageId()
						, CommunicationSDK.getInstance().getMstpID(sendRevokeMsgRequest.getUAId()));
			}
			logd("processSendRevokeMsg-->msgId = " + messageId
					+ ",has read msgInfor = " + sendRevokeMsgRequest);
			// The log text says "has read" but this entry tracks a revoke.
			MessageParam msgParam = new MessageParam(
					sendRevokeMsgRequest.getMessageId(), null);
			MessageStatus msgStatus = new MessageStatus(messageId,
					sendRevokeMsgRequest.getType(), sendRevokeMsgRequest.getSeq(), msgParam);
			CommunicationMsgCacheMap.saveMsgStatus(msgStatus);
		} catch (MstpException e1) {
			// A failed revoke call posts no result; the app gets no reply for this request.
			loge("processSendRevokeMsg " + e1.getMessage());
			e1.printStackTrace();
		}
		}

	}

	private void sendFireMsgAckFailResult(int operateType, WiMessage request) {
		// Posts ack result 2, taking the message id and operate type from the original request,
		// which must be a ChatMessageFiredAckRequest.
		ChatMessageFiredAckResult sendModel = new ChatMessageFiredAckResult();
		sendModel.setRet("0");
		sendModel.setSeq(request.getSeq());
		sendModel.setSendAckResult(2);
		sendModel
				.setMessageID(((ChatMessageFiredAckRequest) request).getMessageID());
		sendModel.setOperateType(((ChatMessageFiredAckRequest) request)
				.getOperateType());
		CommunicationManager.getInstance().postMsgToControllerRecvModel(
				sendModel);

	}

	/**
	 * Rebuilds the result only from the cache entry saved in processFireChatMsgAckSend, because
	 * the request object is no longer available.
	 */
	private void sendFireMsgAckSucessResult(MessageStatus msgStatus) {
		ChatMessageFiredAckResult sendModel = new ChatMessageFiredAckResult();
		sendModel.setRet("0");
		// param1 is the acknowledged message id and param2 the operate type parsed back to int.
		sendModel.setMessageID(msgStatus.getMsgParam().getParam1());
		sendModel.setSendAckResult(1);
		sendModel.setSeq(msgStatus.getSeq());
		sendModel.setOperateType(StringUtil.toInt(msgStatus.getMsgParam()
				.getParam2()));
		CommunicationManager.getInstance().postMsgToControllerRecvModel(
				sendModel);

	}

	/**
	 * 发送已读消息返回结果
	 * 
	 * @param msgStatus
	 * @param result
	 */
	private void sendHasReadMsgResult(MessageStatus msgStatus, int result) {
		// The raw result is passed on along with a send status: 0 when the result is 0, 1 for any
		// other code.
		SendHasReadMsgResult sendModel = new SendHasReadMsgResult(
				msgStatus.getMsgParam().getParam1(), result);
		sendModel.setRet("0");
		if (result == 0) {
			sendModel.setSendStatus(0);
		} else {
			sendModel.setSendStatus(1);
		}
		CommunicationManager.getInstance().postMsgToControllerRecvModel(
				sendModel);
	}

	/**
	 * Same mapping as sendHasReadMsgResult: result 0 gives status 0, anything else 1.
	 */
	private void sendRevokeMsgResult(MessageStatus msgStatus, int result) {
		SendRevokeMsgResult sendModel = new SendRevokeMsgResult(
				msgStatus.getMsgParam().getParam1(), result);
		sendModel.setRet("0");
		if (result == 0) {
			sendModel.setSendStatus(0);
		} else {
			sendModel.setSendStatus(1);
		}
		CommunicationManager.getInstance().postMsgToControllerRecvModel(
				sendModel);
	}

	/**
	 * 
	 * @Description: 返回发送信息结果给app
	 */
	// type 表示提交到mstpsdk request type
	private void sendWiMessage(int type, String retCode) {
		// The request type is mapped to a result type through CommunicationRequestToResultMap. A
		// mapped value of 0 means no result is posted.
		if (retCode == null)
			return;
		// Checked before the second lookup, so an unmapped type returns early.
		if (CommunicationRequestToResultMap.get(type) == 0)
			return;

		int resultType = CommunicationRequestToResultMap.get(type);

		if (resultType == 0)
			return;

		WiMessage wm = new WiMessage(resultType);
		wm.setRet(retCode);
		CommunicationManager.getInstance().postMsgToControllerRecvModel(wm);

	}

	/*
	 * 处理发送失败消息入库接口
	 */
	public void handleFailChatMsg(ChatMessageForNetwork msg) {
		// Stores a message that could not be sent as a failed row (status 3) and posts a failed
		// result, so the app still shows it.
		if (msg == null)
			return;
		ChatMessage item = new ChatMessage(msg);
		item.setMsgStatus(3);
		// 本地消息取时间为ID
		long currentTime = System.currentTimeMillis();
		// The current millisecond time becomes the local id, and the same value is used for the
		// result below.
		item.setMsgId("" + currentTime);
		item.setMsgTime(DateUtils.getCurrentTime("yyyyMMdd HH:mm:ss"));
		String msgId = "" + currentTime;

		saveMessageToDB(item, null);

		sendChatResult(msgId, 3, item.getSeq(),
				item.getRowId(), null, item.getSimpleEncryptContent(), msg);
	}

	/**
	 * Unlike handleFailChatMsg, this path also marks the row as sent by this user and has no null
	 * check, so msg must be a ChatMessageForNetwork.
	 */
	public void generateFailChatMsg(WiMessage msg) {
		logd("generateFailChatMsg");
		long currentTime = System.currentTimeMillis();
		ChatMessage item = new ChatMessage((ChatMessageForNetwork) msg);
		item.setMsgStatus(3);
		// 本地消息取时间为ID
		item.setMsgId("" + currentTime);
		item.setMsgTime(DateUtils.getCurrentTime("yyyyMMdd HH:mm:ss"));
		// Needed so the stored failed row is shown on the sender's side.
		item.setIsSend(1); // 本端发送的消息
		saveMessageToDB(item, null);
		sendChatResult(item.getMsgId(), 3, item.getSeq(),
				item.getRowId(), null, item.getSimpleEncryptContent(),
				(ChatMessageForNetwork) msg);
	}

	/**
	 * 调试日志
	 * 
	 * @param msg
	 */
	private static void logd(String msg) {
		// All log lines share one tag and a fixed prefix, so this class's output can be filtered
		// together.
		Logger.debug("CommunicationTAG", "[" + "CommunicationService"
				+ "] " + msg);
	}

	private static void loge(String msg) {
		Logger.error("CommunicationTAG", "[" + "CommunicationService"
				+ "] " + msg);
	}

}
