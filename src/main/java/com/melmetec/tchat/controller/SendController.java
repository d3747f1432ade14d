/*
 * Queues outgoing application messages from the MessageBus on a "controllermode" HandlerThread,
 * where each is checked for a token and routed through ControllerMsgRegistry to one of three
 * handlers. dispatch posts the message with MSG_SEND. On the thread, a missing token caches the
 * message in OfflineCache and asks for a token extension, posted as MSG_RETRY so it can pass the
 * token check. Messages that pass go to ClientHandler when their registry entry targets model type
 * 30, and otherwise to ModelHandler or ControlHandler depending on whether the entry is a model
 * message.
 */
package com.melmetec.tchat.controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.melmetec.tchat.handler.ClientHandler;
import com.melmetec.tchat.handler.ControlHandler;
import com.melmetec.tchat.handler.ModelHandler;
import com.melmetec.tchat.message.handler.WiMsgHandler;
import com.melmetec.tchat.controller.common.ControllerMsgRegistry;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.OfflineCache;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.model.ControllerModelSendMessage;
import com.melmetec.tchat.message.user.ExtendTokenRequest;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.messagebus.SendListener;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchats.App;

/**
 @类描述：发送组件逻辑处理
 */
public class SendController implements SendListener {

	private static final String TAG = "WiSendController";

	private static final int MSG_SEND = 1; // 发
	private static final int MSG_ACK = 2;// 退出线程
	private static final int MSG_RETRY = 3; // 刷新token

	public SendHandler handler;

	private static SendController instance;

	private int modelType = 0;

	private HandlerThread handlerThread;

	private WiMsgHandler currentHandler = null;

	private ModelHandler defaultHandler = null;

	private ClientHandler processor = null;

	private ControlHandler ackHandler = null;
	private int tokenRequestCount = 0;

	/** 发送组件的handler，内部类 */
	public class SendHandler extends Handler {

		public SendHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// MSG_RETRY skips the token check so the ExtendTokenRequest can go out while no token
			// exists; any other message without a token is cached in OfflineCache instead of sent.
			if (!checkToken() && msg.what != MSG_RETRY) {
				Logger.info("controller_tag", null, TAG, "ControllerHandler:handleMessage", "token is null!");
				requestTokenExtension();
				OfflineCache.getInstance().cacheMessage((WiMessage) msg.obj);
			} else {
				if (msg.what == MSG_SEND || msg.what == MSG_RETRY) {
					WiMessage model = (WiMessage) msg.obj;

					Logger.info("controller_tag", null, TAG,
							"WiSendController ControllerHandler:handleMessage",
							"recv UI message:" + model);

					// 寻找可进行操作的处理对象,若找到就进行处理,传入msgType,和message
					if (ControllerMsgRegistry.find(model.getType()) == null) {
						// A type with no registry entry is logged and dropped.
						Logger.error("controller_tag", null, TAG,
								"WiSendController ControllerHandler:handleMessage",
								"can not find controllerMessage, please register the msg in controler model,msgType =  0x"
										+ Integer.toHexString(model.getType()));
					} else {
						// The handler is chosen by the registry entry's target model type and
						// receives that value rather than msg.what; e.g. target 30 always goes to
						// processor, whatever isModelMessage says.
						int recvCnotrol = ControllerMsgRegistry.find(model.getType())
								.getTargetModelType();

						switch (recvCnotrol) {
						case 30:
							currentHandler = processor;
							break;
						default:
							if (ControllerMsgRegistry.find(model.getType()).isModelMessage()) {
								currentHandler = defaultHandler;
							} else {
								currentHandler = ackHandler;
							}
							break;
						}
						// 传入消息类型和应用层model实例
						currentHandler.handleMessage(recvCnotrol, model);
					}
				} else if (msg.what == MSG_ACK) {
					// MSG_ACK stops the looper, so messages still queued are not processed; any
					// other what code is ignored.
					handlerThread.getLooper().quit();
					return;
				} else {
					return;
				}
			}
		}
	};

	private SendController() {

		// 开启发送消息线程
		this.handlerThread = new HandlerThread("controllermode");
		// Started before getLooper so the handler below gets a running looper.
		this.handlerThread.start();

		this.handler = new SendHandler(this.handlerThread.getLooper());

		this.defaultHandler = new ModelHandler();

		this.processor = new ClientHandler();

		this.ackHandler = new ControlHandler();

		this.setModelType(12289);
		// 注册发送方的监听
		MessageBus.getDefault().register(this);

		// Creates the notification singleton with the application Context, so later
		// NotificationController.getInstance calls reuse it.
		NotificationController.getInstance(App.getContext());
		NotificationController.loadSettings();

	}

	public static SendController getInstance() {
		if (instance == null)
			instance = new SendController();

		return instance;
	}

	/** 设置当前modelType的值 */
	@Override
	public void setModelType(int modelType) {
		this.modelType = modelType;
	}

	/** 获取当前modelType */
	@Override
	public int getModelType() {
		return this.modelType;
	}

	/**取出待发送的消息并投递到handler*/
	@Override
	public void dispatch(ControllerModelSendMessage sendMessageModel) {
		if (sendMessageModel != null) {

			sendToHandler(sendMessageModel.getMessage());
		}
	}

	/***投递消息***/
	private void sendToHandler(WiMessage wiModel) {
		Message msg = this.handler.obtainMessage(MSG_SEND, wiModel);
		msg.sendToTarget();

	}

	/**
	 * 检查当前是否拥有Token
	 * */
	private boolean checkToken() {
		boolean result = false;
		// True only when a Yunkang response is stored and its data carries a non-null token; with
		// no stored response at all the result is also false.
		if (AppPreferences.getYunkangResponse() != null) {
			if (AppPreferences.getYunkangResponse().getData().getToken() == null) {
				Logger.info("controller_tag", null, TAG, "checkToken", "token is null, cache request message and send extendToken request...");

				Logger.info("controller_tag", null, TAG, "checkToken", "token is null, cache request message and send extendToken request over, return!");
			} else {
				result = true;
			}
		}
		return result;
	}

	/** 刷新token，只请求一次 */
	private void requestTokenExtension() {
		// The count is only ever incremented, so this instance posts at most one
		// ExtendTokenRequest, and later calls do nothing even if the token is still missing.
		if (tokenRequestCount < 1) {
			tokenRequestCount++;
			ExtendTokenRequest msg = new ExtendTokenRequest();
			Message msgModel = this.handler.obtainMessage(MSG_RETRY, msg);
			msgModel.sendToTarget();
		}

	}
}
