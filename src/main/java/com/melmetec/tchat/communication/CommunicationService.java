/*
 * Android service that runs its own handler thread for outgoing IM messages. A bound client gets
 * the binder: handleSendMessage queues a message on that thread, and registerMstp wires a
 * logged-in MstpClient to ChatMessageService. That service then receives the client's messages and
 * send results, and it also processes the queued sends. chatMessageService is written on the
 * binder caller's thread and read on the send thread, hence volatile. Messages queued before
 * registerMstp are logged and dropped, not kept for later.
 */
package com.melmetec.tchat.communication;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.melmetec.mstplib.MstpClient;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.model.CommunicationModelMessage;

/**
 * 通信服务：在自己的线程上把要经IM发出的消息交给ChatMessageService；登录后的MstpClient由
 * registerMstp交来，ChatMessageService成为它的消息监听器与发送回调。
 */
public class CommunicationService extends Service {
	private static final String TAG = "CommunicationTAG";

	private final CommunicationServiceBinder binder = new CommunicationServiceBinder();
	private HandlerThread sendThread;
	private Handler sendHandler;
	private volatile ChatMessageService chatMessageService;

	public class CommunicationServiceBinder extends Binder {

		/** Queued in order; the message's send type is the handler's what. */
		public void handleSendMessage(CommunicationModelMessage modelMessage) {
			sendHandler.obtainMessage(modelMessage.getSendType(), modelMessage).sendToTarget();
		}

		/** The client that logged in: its messages and send results go to ChatMessageService. */
		public void registerMstp(MstpClient mstpClient) {
			ChatMessageService service = ChatMessageService.getInstatnce(mstpClient);
			mstpClient.setMessageListener(service);
			mstpClient.setMessageCallback(service);
			chatMessageService = service;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sendThread = new HandlerThread("communication");
		sendThread.start();
		sendHandler = new Handler(sendThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Read once into a local so the null check and the call see the same service even
				// if registerMstp runs at the same moment.
				ChatMessageService service = chatMessageService;
				if (service == null) {
					Logger.error(TAG, "[CommunicationService] no IM client, message of send type " + msg.what + " dropped");
					return;
				}
				service.handleCommunicaitonSDKModelMessage(msg);
			}
		};
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// Quitting the looper ends the send thread, and any messages still queued on it are
		// discarded.
		Looper looper = sendThread.getLooper();
		if (looper != null) {
			looper.quit();
		}
		super.onDestroy();
	}
}
