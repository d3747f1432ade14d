/*
 * Turns an HTTP ack from the server into a WiMessage with the same type, ret and seq, and posts it
 * to the UI.
 */
package com.melmetec.tchat.handler;

import android.os.Message;

import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.handler.MessageRecvHandler;
import com.melmetec.tchat.message.model.HttpAckMessage;

/**
 * 处理服务器以HTTP应答返回的消息：解出消息体（Base64，有会话密钥时先解密）后交给UI
 */
public class AckHandler extends MessageRecvHandler {
	private static final String TAG = "AckHandler";

	@Override
	public void handleMessage(Message msg) {
		HttpAckMessage ack = (HttpAckMessage) msg.obj;
		if (ack == null) {
			return;
		}
		WiMessage wiMsg = new WiMessage(ack.getType());
		wiMsg.setRet(ack.getRet());
		wiMsg.setSeq(ack.getSeq());
		// A reply without a body still reaches the UI, carrying only type, ret and seq.
		if (ack.getBdata() != null && ack.getBdata().length() > 0) {
			byte[] data = decryptHttpServerAckMsg(MODEL_SECONDARY, ack.getType(), ack.getSessionKey(),
					ack.getBdata());
			// If the body cannot be read, the whole ack is dropped and logged, and the UI gets
			// nothing for it.
			if (data == null) {
				Logger.error("controller_tag", TAG + " ack body of type " + ack.getType() + " can not be read");
				return;
			}
			wiMsg.setBdata(new String(data));
		}
		postToUi(wiMsg);
	}
}
