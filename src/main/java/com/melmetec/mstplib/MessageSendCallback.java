/*
 * Async send outcome: progress updates, then either success with the sent message or failure with
 * a reason code.
 */
package com.melmetec.mstplib;

import com.melmetec.mstplib.message.Message;

/**
 * 消息发送异步回调
 */
public interface MessageSendCallback {
	void onSuccess(String messageId, Message message);

	void onFail(String messageId, int reason);

	void onProgress(String messageId, int progress);
}
