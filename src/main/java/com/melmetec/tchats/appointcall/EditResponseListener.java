/*
 * Handles the reply to uploading member changes on the detail screen. Only members in the pending
 * add list receive a notice (state 0, initDb false), sent into the meeting's group with an empty
 * session key and no broadcast. The screen closes after every success response.
 */
package com.melmetec.tchats.appointcall;

import android.widget.Toast;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.util.WiJsonTools;

class EditResponseListener implements BaseVolleyRequest.VolleyResponseContent {
	final SsAppointCallDetailActivity activity;
	EditResponseListener(SsAppointCallDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void responseSuccess(BaseResponse baseResponse) {
		activity.closeDlgs();
		// 通知新添加的成员
		if (!activity.meetingInfo.getAdd().isEmpty()) {
			// The current user is dropped from the receivers even if they are in the add list.
			String receivers = AppointCallUtil.joinOtherUserIds(activity.meetingInfo.getAdd());
			ChatMessageForNetwork.AppointContent content = new ChatMessageForNetwork.AppointContent();
			content.setAppointCallID(activity.meetingInfo.getConfid());
			content.setAppointCallState(0);
			content.setAppointCallTime(activity.meetingInfo.getRawCtime());
			content.setAppointCallTitle(activity.meetingInfo.getTopic());
			content.setInitDb(false);
			String json = WiJsonTools.bean2Json(content);
			String conversationName = "";
			AppointCallUtil.sendAppointCallMessage(activity, "", activity.meetingInfo.getGroupId(), conversationName, json, receivers, false);
		}
		activity.finish();
	}

	@Override
	public void responseFail() {
		activity.closeDlgs();
		// On failure the screen stays open, so the edit can be retried.
		Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
	}
};
