/*
 * Dispatches incoming meeting messages by type code to one handler per type, and also sends
 * meeting requests. Each handler builds an intent from the message through the inherited
 * MessageHelper methods and then sends it. Some handlers first update the user database and add
 * extras such as the meeting id, member id, invite status or feedback. The request methods build a
 * request object, post it and return the post result. cancelMeeting and refuseMeeting instead call
 * cancelById with a processing string and then queue an HTTP request on HttpVolley.
 */
package com.melmetec.tchat.chat;

import android.app.Activity;
import android.content.Intent;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.request.CancleMeetingRequest;
import com.melmetec.tchat.http.ss.request.RefuseMeetingRequest;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.metting.MeettingInviteResultRequest;
import com.melmetec.tchat.message.metting.MeettingRemindRequest;
import com.melmetec.tchat.message.metting.MeettingRemindResultRequest;
import com.melmetec.tchat.message.push.ReceiveMeetCancel;
import com.melmetec.tchat.message.push.ReceiveMeetFinish;
import com.melmetec.tchat.message.push.ReceiveMeetRemind;
import com.melmetec.tchat.message.push.ReceiveMettingInviteResult;
import com.melmetec.tchat.view.ItemCallback;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

public class MeetingMessageHandler extends MessageHelper {

	public final static String ACTION_MEETING_CREATE = "broadcast_meeting_creat_meeting_action";

	public MeetingMessageHandler() {

	}

	/**
	 * 会议数据回调监听
	 */
	protected ItemCallback itemCallback = null;


	public void handleMessage(WiMessage message) {
		int type = message.getType();
		String ret = message.getRet();
		// Success means only the exact string "0". A null ret gives false because equals is called
		// on the literal, and "00" also counts as a failure.
		boolean isSuccessed = "0".equals(ret);
		// Type codes not listed here fall to default and are dropped without an intent; the int
		// that each handler returns is not used.
		switch (type) {
		case 6913:
			processMeetingInviteResult(isSuccessed, ret, message);
			break;
		case 6914:
			processMeetingRemind(isSuccessed, ret, message);
			break;
		case 6915:
			processMeetingRemindResult(isSuccessed, ret, message);
			break;
		case 10247:
			processMeetCancel(message);
			break;
		case 11265:
			processPushInviteResult(isSuccessed, ret, message);
			break;
		case 11266:
			processMeetingFinish(isSuccessed, ret, message);
			break;
		case 11267:
			processMeetingCancel(isSuccessed, ret, message);
			break;
		default:
			break;
		}

	}

	/**
	 * 推送会议提醒消息处理
	 * 
	 * @param isSuccessed
	 * @param ret
	 * @param message
	 */
	private int processPushMeetRemindResult(boolean isSuccessed,
			String ret, WiMessage message) {
		if (isSuccessed) {
			ReceiveMeetRemind remindMessage = (ReceiveMeetRemind)message;
			
			int gId = remindMessage.getgId();
			int remainTime = remindMessage.getRemainTime();
			
			sendText("[processPushMeetRemindResult] -- push meet remind successed, gId : "
					+ gId + ", remainTime : " + remainTime);
			// The group id and remaining time go out under "gid" and "remainTime", the same
			// strings as AnnouncementKeys.GID_KEY and REMAIN_TIME_KEY, and are sent through
			// sendIntentCopy rather than sendIntent.
			Intent intent = buildIntent(message);
			intent.putExtra("gid", gId);
			intent.putExtra("remainTime", remainTime);
			sendIntentCopy(intent);
		} else {
			// On failure no intent is sent; only the ret code and the failure string are passed to
			// sendTextWithTag.
			sendTextWithTag(ret,
					getStringById(R.string.push_meet_remind_failed));
		}

		return 1;
	}
	
	/**
	 * 推送会议取消处理
	 * 
	 * @param message
	 */
	private int processMeetCancel(WiMessage message)  {
		// Unlike most handlers here, this one does not check ret, and the cast requires the
		// type-10247 message to be a ReceiveMeetCancel.
		ReceiveMeetCancel meetCancel = (ReceiveMeetCancel)message;
		sendText("[proccessMeetCancel] -- " + meetCancel);
		
		int gId = meetCancel.getgId();
		// 更新 chatGroup表 status字段
		DbHelperManager.getInstance().getUserDao().updateGroupTime(gId, 4);
		
		// The database write comes before the intent is sent, so a receiver that reads the group
		// row already sees the value 4.
		Intent intent = buildIntent(message);
		// The group id goes under "groupid_key", the same extra name that GroupUserUpdateCallback
		// uses.
		intent.putExtra("groupid_key", gId);
		sendIntent(intent);		
		return 1;
	}
	

	/**
	 * 推送会议结束消息处理
	 * 
	 * @param isSuccessed
	 * @param ret
	 * @param message
	 */
	private int processPushMeetFinishResult(boolean isSuccessed,
			String ret, WiMessage message) {
		if (isSuccessed) {
			ReceiveMeetFinish finishMessage = (ReceiveMeetFinish)message;
			
			int gId = finishMessage.getgId();
			
			sendText("[processPushMeetFinishResult] -- push meet finish successed, gId : "
					+ gId);

			Intent intent = buildIntent(message);
			intent.putExtra("gid", gId);
			sendIntentCopy(intent);
		} else {
			// As with the remind push, a failure sends no intent and only passes the ret and the
			// failure string on.
			sendTextWithTag(ret,
					getStringById(R.string.push_meet_finish_failed));
		}

		return 1;
	}

	/**
	 * 会议邀请反馈界面处理
	 * 
	 * @param isSuccessed
	 * @param message
	 */
	private int processMeetingInviteResult(boolean isSuccessed, String ret,
			WiMessage message) {

		Intent intent = buildIntent(message);
		// The extras come from the message rebuilt by buildMessage, not from the incoming message
		// itself, and the cast requires that rebuilt message to be a MeettingInviteResultRequest.
		MeettingInviteResultRequest request = (MeettingInviteResultRequest) buildMessage(message);
		// The database is written only on success, but the meeting id and invite status extras are
		// added and the intent is sent either way.
		if (message != null && isSuccessed) {

			DbHelperManager.getInstance().getUserDao().updateGroupMute(request.getmId(), request.getInviteResult());
		}
		intent.putExtra("meetingId", request.getmId());
		intent.putExtra("inviteStatus",
				request.getInviteResult());
		sendIntent(intent);

		return 1;
	}
	
	
	/**
	 * 会议提醒界面处理
	 * 
	 * @param isSuccessed
	 * @param message
	 */
	private int processMeetingRemind(boolean isSuccessed, String ret,
			WiMessage message) {

		// Remind, remind result, finish and cancel messages are forwarded as built, with no extras
		// and no database change.
		Intent intent = buildIntent(message);

		sendIntent(intent);

		return 0;
	}

	/**
	 * 会议提醒反馈界面处理
	 * 
	 * @param isSuccessed
	 * @param message
	 */
	private int processMeetingRemindResult(boolean isSuccessed, String ret,
			WiMessage message) {

		Intent intent = buildIntent(message);

		sendIntent(intent);

		return 0;
	}

	/**
	 * 推送会议反馈处理
	 * 
	 * @param isSuccessed
	 * @param ret
	 * @param message
	 */
	private int processPushInviteResult(boolean isSuccessed, String ret,
			WiMessage message) {

		// A null message passes this cast as null; the database update and the extras are then
		// skipped, and the bare intent is still sent.
		ReceiveMettingInviteResult resultMessage = (ReceiveMettingInviteResult) message;
		Intent intent = buildIntent(message);
		if (resultMessage != null) {
			// 更新chatGroupUsers 表会议相关信息
			DbHelperManager.getInstance().getUserDao().updateGroupMemberField(resultMessage.getmId(), resultMessage.getUAId(), 
					resultMessage.getInviteResult(), resultMessage.getFeedback());

			// The database row is updated before these extras are sent, and "member_uaid" is the
			// same string as IntentExtras.MEMBER_UAID_KEY.
			intent.putExtra("meetingId",
					resultMessage.getmId());
			intent.putExtra("member_uaid",
					resultMessage.getUAId());
			intent.putExtra("inviteStatus",
					resultMessage.getInviteResult());
			intent.putExtra("feedback",
					resultMessage.getFeedback());
		}

		sendIntent(intent);
		return 1;
	}

	
	/**
	 * 会议结束消息处理
	 * 
	 * @param isSuccessed
	 * @param ret
	 * @param message
	 */
	private int processMeetingFinish(boolean isSuccessed, String ret,
			WiMessage message) {

		Intent intent = buildIntent(message);

		sendIntent(intent);
		return 0;
	}

	/**
	 * 会议取消处理
	 * 
	 * @param isSuccessed
	 * @param ret
	 * @param message
	 */
	private int processMeetingCancel(boolean isSuccessed, String ret,
			WiMessage message) {

		Intent intent = buildIntent(message);

		sendIntent(intent);
		return 0;
	}

	public void onMeetingUpdate(int gid) {
	}



	/**
	 * 会议邀请反馈请求
	 * 
	 * @param meetingId
	 * @param inviteResult
	 * @param feedback
	 * @return
	 */
	public int requestMeetingInvite(int meetingId, int inviteResult,
			String feedback) {
		// The result of postMessage is passed straight back to the caller.
		MeettingInviteResultRequest message = new MeettingInviteResultRequest(meetingId, inviteResult, feedback);
		return postMessage(message);
	}

	/**
	 * 发起会议提醒
	 * 
	 * @param meetingId
	 * @param list
	 * @return
	 */
	public int requestMeetingRemind(int meetingId, ArrayList<Integer> list) {
		// This request takes Integer ids, while requestMeetingRemindResult takes Long ids.
		MeettingRemindRequest message = new MeettingRemindRequest(meetingId,
				list);
		return postMessage(message);
	}

	/**
	 * 会议提醒反馈请求
	 * 
	 * @param meetingId
	 * @param uaIds
	 * @param feedback
	 * @return
	 */
	public int requestMeetingRemindResult(int meetingId, ArrayList<Long> uaIds,
			String feedback) {
		MeettingRemindResultRequest message = new MeettingRemindResultRequest(
				meetingId, uaIds, feedback);
		return postMessage(message);
	}

	/**
	 * 取消会议
	 * 
	 * @param activity
	 * @param gid
	 */
	public void cancelMeeting(Activity activity, String gid) {
		// FinishOnResponse receives the HTTP result, and cancelMeeting returns as soon as the
		// request is queued.
		CancleMeetingRequest request = new CancleMeetingRequest(gid,
				new FinishOnResponse(this, activity));
		// cancelById runs before the request is queued, so it is called whether or not the request
		// later succeeds.
		cancelById(R.string.cancle_groups_proceessing);
		HttpVolley.addRequest(request.getRequest());
	}

	/**
	 * 发起拒绝接受会议信息
	 * 
	 * @param activity
	 * @param mId
	 *            会议Id
	 */
	public void refuseMeeting(Activity activity, String mId) {
		// Follows the same sequence as cancelMeeting, but the response goes to ExitOnResponse.
		RefuseMeetingRequest request = new RefuseMeetingRequest(mId,new ExitOnResponse(this, activity));
		cancelById(R.string.cancle_groups_proceessing);
		HttpVolley.addRequest(request.getRequest());
	}

}
