/*
 * Copies the fetched meeting details into the detail activity's shared meetingInfo and then calls
 * refreshViews to redraw. isCreator is set first because refreshViews reads it to choose labels
 * and edit rights.
 */
package com.melmetec.tchats.appointcall;

import android.widget.Toast;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.MeetingInfoResponse;
import com.melmetec.tchat.util.ToastUtils;
import com.galretro.yunkangservice.R;

class MeetingInfoResponseListener implements BaseVolleyRequest.VolleyResponseContent {
	final SsAppointCallDetailActivity activity;
	MeetingInfoResponseListener(SsAppointCallDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void responseSuccess(BaseResponse baseResponse) {
		activity.closeDlgs();
		MeetingInfoResponse response = (MeetingInfoResponse)baseResponse;
		long creatorId =  response.getCreatorid();
		// currentUserId is an int, widened to long for this comparison; a match makes the current
		// user the creator.
		activity.isCreator = (creatorId == activity.currentUserId);
		// Status 0 picks a cancel label for the creator and a refuse label for others, and marks
		// the meeting alive. Statuses 1, 3 and 2 only set a status text, and any other value
		// leaves the text as it was.
		if (response.getConfstatus() == 0) {
			if (activity.isCreator) {
				activity.meetingInfo.setConfstatus(activity.getString(R.string.meeting_cancel));
			} else {
				activity.meetingInfo.setConfstatus(activity.getString(R.string.meeting_refuse));
			}
			activity.meetingInfo.setAlive(true);
		}else if (response.getConfstatus() == 1) {
			activity.meetingInfo.setConfstatus(activity.getString(R.string.meeting_status_doing));
		}else if(response.getConfstatus() == 3){
			activity.meetingInfo.setConfstatus(activity.getString(R.string.meeting_status_done));
		}else if(response.getConfstatus() == 2){
			activity.meetingInfo.setConfstatus(activity.getString(R.string.meeting_status_cancle_tip));
		}
		activity.meetingInfo.setStatus(response.getConfstatus());
		activity.meetingInfo.setCount(response.getCount());
		activity.meetingInfo.setCreatorid(response.getCreatorid());
		// The conference id comes from the id the screen was opened with, not from the response.
		activity.meetingInfo.setConfid(activity.meetingId + "");
		activity.meetingInfo.setCreatorname(response.getCreatorname());
		activity.meetingInfo.setCtime(response.getCtime());
		activity.meetingInfo.setTopic(response.getTopic());
		activity.meetingInfo.setGroupId(response.getGroup_Id());
		// getArr0 becomes data1, which refreshViews reads for both the member grid and the refusal
		// remark.
		activity.meetingInfo.setData1(response.getMembers().getArr0());
		activity.meetingInfo.setData2(response.getMembers().getArr1());
		activity.refreshViews();
	}

	@Override
	public void responseFail() {
		ToastUtils.showToast(activity, "获取通话信息失败！", Toast.LENGTH_SHORT);
		activity.closeDlgs();
	}
};
