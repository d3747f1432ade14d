/*
 * Task that passes each message in messageList whose isSendMsg is false to
 * ChatMessageHelper.onMessageInserted on a worker thread. It always returns 0, and the result step
 * does nothing with it.
 */
package com.melmetec.tchats;

import android.os.AsyncTask;

import com.melmetec.tchat.chat.ChatMessageHelper;
import com.melmetec.tchat.message.chat.ChatMessage;

class SendUnsentMessagesTask extends AsyncTask {

	final MessageDetailActivity activity;

	SendUnsentMessagesTask(MessageDetailActivity activity) {
		this.activity = activity;
	}

	protected Object doInBackground(Object[] result) {
		Void[] params = new Void[0];
		return sendUnsentMessages(params);
	}

	protected void onPostExecute(Object result) {
		handleSendResult((Integer)result);
	}

	protected Integer sendUnsentMessages(Void... params) {
		// messageList must be non-null when the task runs.
		for (ChatMessage msg : activity.messageList) {
			if (!msg.isSendMsg()) {
				ChatMessageHelper.getInstance().onMessageInserted(msg);
			}
		}
		return 0;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void handleSendResult(Integer result) {
	}
}
