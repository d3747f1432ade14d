/*
 * Reads incoming IM messages and turns each text body into a WiMessage for the UI. handleMessage
 * parses the body as a PlatformMessage. toWiMessage looks its cmd up in pushClasses and parses
 * data into the bean class found there. The handler then stamps type, ret, id and time from the IM
 * message, posts the result to the UI and asks NotificationController whether to notify. Bodies
 * that are not text, are not a platform message, or whose data cannot be read are skipped one by
 * one, so one bad body does not stop the rest of the same IM message.
 */
package com.melmetec.tchat.handler;

import android.os.Message;
import android.util.SparseArray;

import com.melmetec.mstplib.message.MessageBody;
import com.melmetec.mstplib.message.MessageType;
import com.melmetec.mstplib.message.TextMessageBody;
import com.melmetec.tchat.controller.NotificationController;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.handler.MessageRecvHandler;
import com.melmetec.tchat.message.model.PlatformMessage;
import com.melmetec.tchat.message.push.ReceiveGroupDel;
import com.melmetec.tchat.message.push.ReceiveGroupDismiss;
import com.melmetec.tchat.message.push.ReceiveGroupInforUpdate;
import com.melmetec.tchat.message.push.ReceiveGroupInvite;
import com.melmetec.tchat.message.push.ReceiveGroupUserUpdate;
import com.melmetec.tchat.message.push.ReceiveMeetCancel;
import com.melmetec.tchat.message.push.ReceiveMeetFinish;
import com.melmetec.tchat.message.push.ReceiveMeetRemind;
import com.melmetec.tchat.message.push.ReceiveMettingInviteResult;
import com.melmetec.tchat.message.push.ReceiveMettingRemind;
import com.melmetec.tchat.message.push.ReceiveMettingRemindResult;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchats.App;

/**
 * 处理应用服务器经IM推送的消息。每个文本消息体是一条平台消息{"cmd":推送类型,"data":推送内容JSON}，
 * 按类型还原成对应的推送消息后交给UI；未登记的类型以原始内容（bdata）交出。
 */
public class PushHandler extends MessageRecvHandler {
	private static final String TAG = "PushHandler";

	/**
	 * Maps push type to the bean class its data is parsed into. It is filled once in the static
	 * block below and only read afterwards.
	 */
	private static final SparseArray<Class<? extends WiMessage>> pushClasses = new SparseArray<Class<? extends WiMessage>>();

	static {
		pushClasses.put(10241, ReceiveGroupInvite.class);
		pushClasses.put(10242, ReceiveGroupDel.class);
		pushClasses.put(10243, ReceiveGroupDismiss.class);
		pushClasses.put(10244, ReceiveGroupUserUpdate.class);
		pushClasses.put(10245, ReceiveGroupInforUpdate.class);
		pushClasses.put(10246, ReceiveMeetRemind.class);
		pushClasses.put(10247, ReceiveMeetCancel.class);
		pushClasses.put(11265, ReceiveMettingInviteResult.class);
		pushClasses.put(11266, ReceiveMettingRemind.class);
		pushClasses.put(11267, ReceiveMettingRemindResult.class);
		pushClasses.put(11268, ReceiveMeetFinish.class);
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj must hold an mstplib Message. A null obj ends handling quietly; an object of
		// another type fails at this cast.
		com.melmetec.mstplib.message.Message mstpMsg = (com.melmetec.mstplib.message.Message) msg.obj;
		if (mstpMsg == null) {
			return;
		}
		for (MessageBody body : mstpMsg.getBodies()) {
			// Only text bodies can carry a platform message; image, file or other bodies are
			// passed over.
			if (body.getMsgType() != MessageType.TXT) {
				continue;
			}
			PlatformMessage push = (PlatformMessage) WiJsonTools.json2BeanObject(
					((TextMessageBody) body).getContent(), PlatformMessage.class);
			// A null parse result is logged with the IM message id and the body is skipped.
			if (push == null) {
				Logger.error("controller_tag", TAG + " push " + mstpMsg.getMsgId() + " is no platform message");
				continue;
			}
			WiMessage wiMsg = toWiMessage(push.getCmd(), push.getData());
			if (wiMsg == null) {
				continue;
			}
			// The cmd replaces any type the parsed bean carried, and ret is forced to "0". The IM
			// message's id and timestamp become the push's id and creation time, so all bodies of
			// one IM message share one id.
			wiMsg.setType(push.getCmd());
			wiMsg.setRet("0");
			wiMsg.setMsgID(mstpMsg.getMsgId());
			wiMsg.setCreatedTime(mstpMsg.getTimestamp());
			postToUi(wiMsg);
			// Notification is decided after the message has been posted to the UI, once for each
			// body that got this far.
			NotificationController.getInstance(App.getContext()).notifyIfNeeded(wiMsg);
		}
	}

	private WiMessage toWiMessage(int cmd, String data) {
		// For example, cmd 10243 finds ReceiveGroupDismiss and its data is parsed into that class;
		// a cmd missing from the table gives null here.
		Class<? extends WiMessage> beanClass = pushClasses.get(cmd);
		if (beanClass == null) {
			// On this path a WiMessage is always returned: a plain one of that type, with the raw
			// data string kept as bdata.
			WiMessage wiMsg = new WiMessage(cmd);
			wiMsg.setBdata(data);
			return wiMsg;
		}
		// When data is absent, "{}" is parsed instead of null, so the bean class still gets a
		// parse.
		WiMessage wiMsg = (WiMessage) WiJsonTools.json2BeanObject(data == null ? "{}" : data, beanClass);
		if (wiMsg == null) {
			// The null goes back to handleMessage, which skips this body.
			Logger.error("controller_tag", TAG + " push " + cmd + " can not be read");
		}
		return wiMsg;
	}
}
