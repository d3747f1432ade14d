/*
 * Handles the server reply to creating a scheduled call. On success it builds a notice with the
 * new conference id, state 0, the chosen start time and the typed topic. It sends that notice with
 * a refresh broadcast to every member except the current user and closes the create screen;
 * otherwise it shows a cancelable dialog.
 */
package com.melmetec.tchats.appointcall;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.AppointCallResponse;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.util.WiJsonTools;
import com.galretro.yunkangservice.R;

class CreateResponseListener implements BaseVolleyRequest.VolleyResponseContent {
	final SsAppointCallCreateActivity activity;
	CreateResponseListener(SsAppointCallCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void responseSuccess(BaseResponse baseResponse) {
		if (baseResponse.operateSuccess()) {
			// The cast relies on the create request answering with an AppointCallResponse.
			AppointCallResponse response = (AppointCallResponse)baseResponse;
			// 通知群组成员
			ChatMessageForNetwork.AppointContent content = new ChatMessageForNetwork.AppointContent();
			content.setAppointCallID(response.getConfid());
			content.setAppointCallState(0);
			content.setAppointCallTime(activity.startTime);
			content.setAppointCallTitle(activity.topicEdit.getText().toString());
			content.setInitDb(true);
			String json = WiJsonTools.bean2Json(content);
			String receivers = AppointCallUtil.joinOtherUserIds(activity.members);
			AppointCallUtil.sendAppointCallMessage(activity, activity.sessionKey, activity.conversationId, activity.conversationName, json, receivers, true);
			activity.finish();
		} else {
			activity.showCanceableLoadingDlg(baseResponse.getResponseMsg());
		}
	}

	@Override
	public void responseFail() {
		// A transport failure shows the timeout text and keeps the screen open.
		activity.showCanceableLoadingDlg(activity.getResources().getString(R.string.formsendtimeout));
	}
};
