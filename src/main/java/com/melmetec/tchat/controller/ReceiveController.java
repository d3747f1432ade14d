/*
 * Takes received messages from the MessageBus and queues each one on a background HandlerThread
 * named "controllermsg", where a matching handler object processes it. dispatch maps each
 * ControllerModelRecvMessage type to a send method that posts a Message with a what code, and
 * ReceiveHandler uses that code to choose the handler. Application messages go to the group invite
 * handler, and single MSTP messages go to push or default handling. HTTP acks go to the ack
 * handler, and MSTP lists, temp-db messages and failure records go to the default MSTP handler.
 * All processing thus runs one message at a time on that thread, in the order dispatch posted
 * them.
 */
package com.melmetec.tchat.controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.melmetec.mstplib.message.Message;
import com.melmetec.tchat.communication.CommunicationManager;
import com.melmetec.tchat.handler.AckHandler;
import com.melmetec.tchat.handler.GroupInviteHandler;
import com.melmetec.tchat.handler.MstpMessageRecvHandler;
import com.melmetec.tchat.handler.PushHandler;
import com.melmetec.tchat.message.handler.MessageRecvHandler;
import com.melmetec.tchat.http.bean.Token;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.management.crypto.CryptoManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.FailChatMessageInfor;
import com.melmetec.tchat.message.bean.KeyInfo;
import com.melmetec.tchat.message.model.ControllerModelRecvMessage;
import com.melmetec.tchat.message.model.HttpAckMessage;
import com.melmetec.tchat.message.model.TempDbChatMsg;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.messagebus.ReceiveListener;

import java.util.ArrayList;
import java.util.List;

/**
 *@类描述：接收组件逻辑处理
 */
public class ReceiveController implements ReceiveListener {

	/** tag */
	private static String TAG = "WiReceiveController";
	/** 消息处理 */
	public static final int TYPE_DISPATCH_MSTP = 1;
	public static final int TYPE_DISPATCH_HTTP_ACK = 2;
	public static final int TYPE_DISPATCH_WI = 3;
	public static final int TYPE_DISPATCH_TEMP_DB = 5;
	public static final int TYPE_DISPATCH_MSTP_LIST = 6;
	public static final int TYPE_DISPATCH_FAIL_INFO = 7;
	/** 实例对象 */
	private static ReceiveController instance;
	/** 消息处理 */
	private ReceiveHandler handler;
	/** Handler线程 */
	private HandlerThread handlerThread;
	/** 当前消息处理handler */
	private MessageRecvHandler currentHandler = null;
	/** http ack消息处理 */
	private AckHandler ackHandler = null;
	/**
	 * Handles single MSTP messages not sent from the app id, as well as MSTP lists, temp-db
	 * messages and failure records.
	 */
	private MstpMessageRecvHandler defaultHandler = null;
	/** 推送消息 处理 */
	private PushHandler pushHandler = null;
	/** 群邀请处理 */
	private GroupInviteHandler groupInviteHandler = null;
	/** 退出Handler Thread */
	private static final int MSG_QUIT = 0;
	/** modelType */
	private int modelType;
	/**
	 * App id taken from the cached token on the first MSTP message seen while a token is cached,
	 * and kept after that.
	 */
	private String appId = null;

	/** 构造方法，起一个“controllermsg”线程用于处理接收的MESSAGE*/
	private ReceiveController() {

		// The thread is started before getLooper so a looper exists for the handler; registering
		// on the bus comes last so dispatch never runs before handler is set.
		handlerThread = new HandlerThread("controllermsg");

		handlerThread.start();

		handler = new ReceiveHandler(this.handlerThread.getLooper());

		ackHandler = new AckHandler();

		defaultHandler = new MstpMessageRecvHandler();

		pushHandler = new PushHandler();

		groupInviteHandler = new GroupInviteHandler();

		this.setModelType(12290);

		// 注册一个消息接收监听
		MessageBus.getDefault().register(this);
	}

	/**
	 * 接收组件的handler，内部类
	 */
	public class ReceiveHandler extends Handler {

		public ReceiveHandler(Looper looper) {
			super(looper);
		}

		// 处理dispatch投递的msg
		@Override
		public void handleMessage(android.os.Message msg) {
			int msgTag = msg.what;
			super.handleMessage(msg);
			// Each what code chooses currentHandler, which then receives the whole android
			// Message; the codes match those the send methods below post.
			switch (msgTag) {
			case 1: // 应用层消息处理
				currentHandler = groupInviteHandler;
				break;
			case 2: // mstp消息处理
				Message mstpMsg = (Message) msg.obj;
				if (appId == null) {
					if (CacheManager.getInstance().get("token") != null) {
						appId = ((Token) CacheManager.getInstance().get(
								"token")).getAppId();
					}
				}
				// A message whose sender equals the app id goes to the push handler. With no token
				// cached appId stays null and everything goes to the default handler, as does a
				// null message.
				if (mstpMsg != null && mstpMsg.getFrom().equals(appId)) {
					Logger.info("controller_tag", null, TAG, "ControllerHandler:handleMessage", "recv http server push message!");
					currentHandler = pushHandler;
				} else {
					currentHandler = defaultHandler;
				}
				break;
			case 5:// Ack消息处理
				currentHandler = ackHandler;
				break;
			case 6: // 临时库消息处理
				currentHandler = defaultHandler;
				break;
			case 3:
				currentHandler = defaultHandler;// mstp消息列表处理
				break;
			case 7:
				currentHandler = defaultHandler;// 发送失败消息处理
				break;

			case MSG_QUIT:
				// Code 0 stops the looper and returns, so messages still queued are not handled;
				// unknown codes are logged and dropped.
				handlerThread.getLooper().quit();
				return;
			default:
				Logger.error("controller_tag", null, TAG,
						"handleMessage", "recv unknow message,message  = " + msg);
				return;
			}
			currentHandler.handleMessage(msg);
			Logger.info("controller_tag", null,TAG, "ControllerHandler:handleMessage", "......................recv server message,handle end!......................");
		}
	};

	// 返回ReceiveController实例
	public static ReceiveController getInstance() {
		// The first call starts the handler thread and registers with the bus.
		if (instance == null) {
			instance = new ReceiveController();
		}
		return instance;
	}

	/** 获取当前modeltype */
	@Override
	public int getModelType() {
		return modelType;
	}

	/** 设置当前modelType的值 */
	@Override
	public void setModelType(int modelType) {
		this.modelType = modelType;
	}

	/**接收消息，根据消息类型分别向handler投递*/
	@Override
	public void dispatch(ControllerModelRecvMessage model) {
		// 根据消息类型分别向handler投递信息
		if (model != null) {
			// A null model, or a type with no case, is dropped silently.
			switch (model.getRecvMsgType()) {
			case ControllerModelRecvMessage.TYPE_MSTP:
				sendMstpMessage(model.getMstpMessage());
				break;
			case ControllerModelRecvMessage.TYPE_TEMP_DB:
				sendTempDbChatMsg(model.getTempDbChatMsg());
				break;
			case ControllerModelRecvMessage.TYPE_MSTP_LIST:
				sendMstpMessages(model.getMstpMessages());
				break;
			case ControllerModelRecvMessage.TYPE_HTTP_ACK:
				sendHttpAck(model.getHttpAckMessage());
				break;
			case ControllerModelRecvMessage.TYPE_WI:
				sendWiMessage(model.getWiMessage());
				break;
			case ControllerModelRecvMessage.TYPE_FAIL_INFO:
				sendFailInfo(model.getFailChatMessageInfor());
				break;
			default:
				break;
			}
		}
	}

	// 投递消息
	private void sendWiMessage(WiMessage wiModel) {
		// obtainMessage takes a pooled Message with what 1 and the model as obj; sendToTarget
		// queues it on the controllermsg thread, so dispatch returns at once.
		android.os.Message msg = this.handler.obtainMessage(1, wiModel);
		msg.sendToTarget();
	}

	// 投递消息
	private void sendMstpMessage(Message mstpModel) {
		android.os.Message msg = this.handler.obtainMessage(2, mstpModel);
		msg.sendToTarget();
	}

	// 投递消息
	private void sendMstpMessages(List<Message> models) {
		android.os.Message msg = this.handler
				.obtainMessage(3, models);
		msg.sendToTarget();
	}

	private void sendHttpAck(HttpAckMessage ack) {
		// Code 5 is the one ReceiveHandler routes to the ack handler.
		android.os.Message msg = this.handler.obtainMessage(5, ack);
		msg.sendToTarget();
	}
	
	// 投递消息
	private void sendTempDbChatMsg(TempDbChatMsg temModel) {
		android.os.Message msg = this.handler.obtainMessage(6,
				temModel);
		msg.sendToTarget();
	}
	private void sendFailInfo(FailChatMessageInfor model) {
		android.os.Message msg = this.handler.obtainMessage(7,
				model);
		msg.sendToTarget();
	}
	
	/**
	 * @param wiModel
	 *            应用层消息
	 */
	public boolean prepareHandle(WiMessage wiModel) {

		Logger.info("controller_tag", null, TAG, "prepareHandle", "InitCryptosystem success!");

		// 绑定SDK
		if (!CommunicationManager.getInstance().bindSDK(this)) {
			// Reached when CommunicationManager.bindSDK(this) fails; the caller gets false.
			Logger.info("controller_tag", null, TAG, "prepareHandle", "bindSDK fail!");
			return false;
		} else {
			Logger.info("controller_tag", null, TAG, "prepareHandle", "bindSDK success!");
		}

		return true;
	}
	
	private boolean  initPrivateKey(ArrayList<KeyInfo> list){
		// Returns the result of CryptoManager.initPrivateKey and logs an error when it fails.
		if (!CryptoManager.getInstance().initPrivateKey(list)) {
			Logger.error("controller_tag", null, TAG, "InitCryptosystem", "initPrivateKey fail!");
			return false;
		}
		return true;
	}
}
