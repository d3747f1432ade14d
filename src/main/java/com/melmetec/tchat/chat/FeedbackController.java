/*
 * Sends question feedback to the server and passes the server's reply on as a local broadcast. The
 * single instance is created on the first getInstance call, and its constructor registers it on
 * the default MessageBus. It stays registered until release unregisters it and clears the static
 * reference; the next getInstance then builds and registers a fresh instance.
 * submitQuestionFeedback sends an UploadQuestionRequest through the inherited sendRequest. Replies
 * come back through processMessage, which acts only on message type 5177.
 */
package com.melmetec.tchat.chat;

import android.content.Intent;

import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.QuestionFeedbackInfo;
import com.melmetec.tchat.message.user.UploadQuestionRequest;
import com.melmetec.tchat.messagebus.MessageBus;

/**
 * 设置控制类
 * 
 */
public class FeedbackController extends BaseOperation{

	@Override
	public int getModelType() {
		return 8198;
	}
	
	public static final String TAG = "SettingOperation";
	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	public static final int TYPE_THREE = 3;
	public static final int REQUEST_CODE = 101;
	public static final int STATUS_OFF = 2;
	public static final int STATUS_ON = 1;
	public static final int FIRST_SWITCH_ON = 1;
	public static final int FIRST_SWITCH_OFF = 2;
	public static final int SECOND_SWITCH_ON = 1;
	public static final int SECOND_SWITCH_OFF = 2;
	public static final int THIRD_SWITCH_ON = 1;
	public static final int THIRD_SWITCH_OFF = 2;
	public static final int FOURTH_SWITCH_ON = 1;
	public static final int FOURTH_SWITCH_OFF = 2;
	public static final String EDIT_TYPE = "editType";
	public static final String VALUE = "value";
	public static final String INPUT_VALUE = "inputValue";
	private static String TAG_RECEIVER = "WiReceiveController";
	
	private static FeedbackController instance;

	private FeedbackController() {
		MessageBus.getDefault().register(this);
	}

	public static FeedbackController getInstance() {
		if (instance == null) {
			instance = new FeedbackController();
		}
		return instance;
	}
	
	public void release(){
		// The bus is unregistered before the reference is cleared, so no registration is left
		// behind for an instance that getInstance can no longer return.
		MessageBus.getDefault().unRegister(this);
		instance = null;
	}

	@Override
	public void processMessage(WiMessage msg) {
		if (null == msg) {
			// start --- 解析消息失败
			logError("recevice message error");
			return;
		}

		// The type is logged in hex, so type 5177 appears as "0x 1439".
		Logger.info(TAG,
				null,
				TAG_RECEIVER,
				"handleMessage",
				"recv message,msgType = 0x "
						+ Integer.toHexString(msg.getType()) + " ,ret = "
						+ msg.getRet());
		int msgType = msg.getType();
		// The intent is built for every message, but only type 5177 uses it; any other type is
		// logged and then dropped.
		Intent intent = buildBroadcastIntent(msg);

		switch (msgType) {
		case 5177:
			// The pending request is removed before the reply is broadcast.
			removePendingMessage(msg);
			sendLocalBroadcast(intent);
			break;
		}
	}

	/**
	 * 提交TChat意见&问题反馈
	 * 
	 * @param info
	 * @return
	 */
	public int submitQuestionFeedback(QuestionFeedbackInfo info) {
		// A null info sends nothing and returns 0; otherwise the caller gets back whatever
		// sendRequest returns for the upload request.
		if( info == null ){
			return 0;
		}
		return sendRequest(new UploadQuestionRequest(info.getTitle(),info.getContent()));
	}

}
