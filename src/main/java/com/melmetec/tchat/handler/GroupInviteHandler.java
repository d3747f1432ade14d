/*
 * Takes each WiMessage from its Message and, when its type has a registered result class, swaps it
 * for an instance of that class. It then runs that message's own handleMessage and posts the
 * message to the UI. Null messages are ignored.
 */
package com.melmetec.tchat.handler;

import android.os.Message;
import android.util.SparseArray;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.handler.MessageRecvHandler;
import com.melmetec.tchat.message.user.CollectFileResult;
import com.melmetec.tchat.message.group.QueryGroupResult;
import com.melmetec.tchat.message.user.DownloadCollectFileListResult;
import com.melmetec.tchat.message.user.DownloadCompanyGroupListResult;
import com.melmetec.tchat.message.user.DownloadTerminalListResult;
import com.melmetec.tchat.util.WiJsonTools;

/**
 * 处理应用层消息（HTTP请求的结果、发送结果、状态变化、群邀请等）：登记了结果类的HTTP结果按类还原，其余原样；各自先做自己的处理（handleMessage），再交给UI
 */
public class GroupInviteHandler extends MessageRecvHandler {

	@Override
	public void handleMessage(Message msg) {
		WiMessage wiMsg = (WiMessage) msg.obj;
		if (wiMsg != null) {
			WiMessage result = toResult(wiMsg);
			// The message's own handling runs before the UI sees it, so the UI gets it already
			// processed.
			result.handleMessage();
			postToUi(result);
		}
	}

	/** HTTP results whose controllers read them as their own class: the reply's bdata holds its fields. */
	private static final SparseArray<Class<? extends WiMessage>> resultClasses = new SparseArray<Class<? extends WiMessage>>();

	static {
		resultClasses.put(5172, CollectFileResult.class);
		resultClasses.put(5173, DownloadCollectFileListResult.class);
		resultClasses.put(5140, DownloadCompanyGroupListResult.class);
		resultClasses.put(5895, QueryGroupResult.class);
		resultClasses.put(5161, DownloadTerminalListResult.class);
		resultClasses.put(5140, DownloadCompanyGroupListResult.class);
	}

	private static WiMessage toResult(WiMessage wiMsg) {
		Class<? extends WiMessage> resultClass = resultClasses.get(wiMsg.getType());
		// Unregistered types, and messages already of the result class, pass through untouched.
		if (resultClass == null || wiMsg.getClass() == resultClass) {
			return wiMsg;
		}
		String bdata = wiMsg.getBdata();
		// An empty or null body parses as "{}", giving a result with default fields.
		WiMessage result = (WiMessage) WiJsonTools.json2BeanObject(
				bdata == null || bdata.length() == 0 ? "{}" : bdata, resultClass);
		// If the parse fails, the original message is kept.
		if (result == null) {
			return wiMsg;
		}
		// Type, ret and seq come from the incoming message, and the raw bdata is kept alongside
		// the parsed fields.
		result.setType(wiMsg.getType());
		result.setRet(wiMsg.getRet());
		result.setSeq(wiMsg.getSeq());
		result.setBdata(bdata);
		return result;
	}
}
