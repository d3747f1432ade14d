package com.melmetec.tchat.messagebus;

import android.os.Handler;
import android.os.Looper;

import com.melmetec.mstplib.message.Message;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.FailChatMessageInfor;
import com.melmetec.tchat.message.model.CommunicationModelMessage;
import com.melmetec.tchat.message.model.ControllerModelRecvMessage;
import com.melmetec.tchat.message.model.ControllerModelSendMessage;
import com.melmetec.tchat.message.model.HttpAckMessage;
import com.melmetec.tchat.message.model.TempDbChatMsg;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries messages between the app's models: the UI (UiMessageListener, on the main thread), the
 * send controller (SendListener), the receive controller (ReceiveListener) and the communication
 * model (MessageRecipient). Each post returns 1 when some registered model took the message, 0
 * when none did (senders read 0 as "not sent").
 */
public class MessageBus {
	private static final String TAG = "MessageBus";

	private static final MessageBus DEFAULT = new MessageBus();

	private final CopyOnWriteArrayList<ModelMessageListener> listeners = new CopyOnWriteArrayList<ModelMessageListener>();

	private Handler mainHandler;

	public static MessageBus getDefault() {
		return DEFAULT;
	}

	/** Takes any model listener; other objects are ignored. */
	public void register(Object listener) {
		if (listener instanceof ModelMessageListener) {
			listeners.addIfAbsent((ModelMessageListener) listener);
		} else {
			Logger.error(TAG, "not a model listener: " + listener);
		}
	}

	public void unRegister(Object listener) {
		listeners.remove(listener);
	}

	private synchronized Handler mainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	/** Hands the message to every UI listener, on the main thread. */
	public int postMsgToUIModel(final WiMessage message) {
		if (message == null) {
			return 0;
		}
		int count = 0;
		for (final ModelMessageListener listener : listeners) {
			if (listener instanceof UiMessageListener) {
				count++;
				mainHandler().post(new Runnable() {
					@Override
					public void run() {
						// A listener that left after the post gets nothing.
						if (listeners.contains(listener)) {
							((UiMessageListener) listener).handleMessage(message);
						}
					}
				});
			}
		}
		return count > 0 ? 1 : 0;
	}

	/** Hands a request to the send controller: 1 when it took it, 0 when not. */
	public int postMsgToControllerSendModel(WiMessage message) {
		if (message == null) {
			return 0;
		}
		int count = 0;
		for (ModelMessageListener listener : listeners) {
			if (listener instanceof SendListener) {
				((SendListener) listener).dispatch(new ControllerModelSendMessage(message));
				count++;
			}
		}
		if (count == 0) {
			Logger.error(TAG, "no send controller for type " + message.getType());
		}
		// senders test for 1 (taken) and 0 (not sent)
		return count > 0 ? 1 : 0;
	}

	/** Hands a message to the communication model, which sends it over HTTP or IM. */
	public int postMsgToCommunicationModel(CommunicationModelMessage message) {
		int count = 0;
		for (ModelMessageListener listener : listeners) {
			if (listener instanceof MessageRecipient) {
				((MessageRecipient) listener).handleMessage(message);
				count++;
			}
		}
		return count > 0 ? 1 : 0;
	}

	private int postRecv(ControllerModelRecvMessage model) {
		int count = 0;
		for (ModelMessageListener listener : listeners) {
			if (listener instanceof ReceiveListener) {
				((ReceiveListener) listener).dispatch(model);
				count++;
			}
		}
		return count > 0 ? 1 : 0;
	}

	public int postMsgToControllerRecvModel(Message mstpMessage) {
		ControllerModelRecvMessage model = new ControllerModelRecvMessage(ControllerModelRecvMessage.TYPE_MSTP);
		model.setMstpMessage(mstpMessage);
		return postRecv(model);
	}

	public int postMsgToControllerRecvModel(List<Message> mstpMessages) {
		ControllerModelRecvMessage model = new ControllerModelRecvMessage(ControllerModelRecvMessage.TYPE_MSTP_LIST);
		model.setMstpMessages(mstpMessages);
		return postRecv(model);
	}

	public int postMsgToControllerRecvModel(HttpAckMessage httpAckMessage) {
		ControllerModelRecvMessage model = new ControllerModelRecvMessage(ControllerModelRecvMessage.TYPE_HTTP_ACK);
		model.setHttpAckMessage(httpAckMessage);
		return postRecv(model);
	}

	public int postMsgToControllerRecvModel(WiMessage wiMessage) {
		ControllerModelRecvMessage model = new ControllerModelRecvMessage(ControllerModelRecvMessage.TYPE_WI);
		model.setWiMessage(wiMessage);
		return postRecv(model);
	}

	public int postMsgToControllerRecvModel(TempDbChatMsg tempDbChatMsg) {
		ControllerModelRecvMessage model = new ControllerModelRecvMessage(ControllerModelRecvMessage.TYPE_TEMP_DB);
		model.setTempDbChatMsg(tempDbChatMsg);
		return postRecv(model);
	}

	public int postMsgToControllerRecvModel(FailChatMessageInfor failInfo) {
		ControllerModelRecvMessage model = new ControllerModelRecvMessage(ControllerModelRecvMessage.TYPE_FAIL_INFO);
		model.setFailChatMessageInfor(failInfo);
		return postRecv(model);
	}

	/** A local event for the receive controller: a code (-1, -2 ...) and the message id it is about. */
	public int postMsgToControllerRecvModel(int recvMsgType, String msgId) {
		ControllerModelRecvMessage model = new ControllerModelRecvMessage(recvMsgType);
		model.setMsgId(msgId);
		return postRecv(model);
	}
}
