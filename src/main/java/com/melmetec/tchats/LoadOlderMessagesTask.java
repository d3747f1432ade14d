/*
 * Pages older chat messages in when the list is pulled down. The background step uses the oldest
 * shown message's id and row id as a cursor to fetch up to defaultCount earlier messages. The UI
 * step prepends them, refreshes the adapter and keeps the reader near their place.
 */
package com.melmetec.tchats;

import android.os.AsyncTask;
import android.util.Log;

import com.melmetec.tchat.message.chat.ChatMessage;

import java.util.List;

class LoadOlderMessagesTask extends AsyncTask {
	final MessageDetailActivity activity;

	LoadOlderMessagesTask(MessageDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * The arguments are ignored; loading reads only activity state.
	 */
	protected Object doInBackground(Object[] result) {
		Void[] params = new Void[0];
		return loadMessages(params);
	}

	protected void onPostExecute(Object result) {
		showLoadedMessages((List)result);
	}

	protected List<ChatMessage> loadMessages(Void... params) {
		List loadMsgs = null;
		if (activity.messageList != null && activity.messageList.size() > 0) {
			ChatMessage msg = activity.messageList.get(0);
			String msgId = msg.getMsgId();
			long msgRowId = msg.getRowId();
			loadMsgs = activity.chatSettings.getMessagesPageFiltered(activity.companyId, activity.conversationId, MessageDetailActivity.defaultCount, msgId, msgRowId, activity.isGroup);
		} else {
			// With no messages shown there is no cursor; null makes the UI step treat history as
			// exhausted.
			return null;
		}
		return loadMsgs;
	}

	protected void showLoadedMessages(List<ChatMessage> loadMsgs) {
		if (loadMsgs == null || loadMsgs.size() == 0) {
			// 如果没有消息了,解除下拉刷新控件
			activity.pullDownList.setPullDownEnabled(false);
			activity.pullDownList.finishRefresh();
			return;
		}

		// 控制下拉刷新的可用性
		int loadMsgSize = loadMsgs.size();
		// A short page means the oldest message was reached, so pull-down is switched off.
		if (MessageDetailActivity.defaultCount > loadMsgSize) {
			activity.pullDownList.setPullDownEnabled(false);
		} else {
			activity.pullDownList.setPullDownEnabled(true);
		}

		if (activity.messageList != null) {
			activity.pullDownList.finishRefresh();
			loadMsgs.addAll(activity.messageList);
			int oldSize = activity.messageList.size();
			activity.messageList = loadMsgs;
			if (activity.adapter == null) {
				activity.ensureAdapter();
			}
			activity.adapter.updateMessages(activity.messageList);// 刷新adapter
			String string = "异步任务中mMessageList.size() = " + activity.messageList.size();
			Log.i("chen", string);
			// After addAll, loadMsgs holds new plus old, so this selects the new count plus one:
			// 20 loaded onto 50 gives 70 - 50 + 1 = 21.
			activity.messageListView.setSelection(loadMsgs.size() - oldSize + 1);
			activity.messageListView.postInvalidate();
		} else {
			if (activity.pullDownList != null) {
				activity.pullDownList.finishRefresh();
			}
		}
	}
}
