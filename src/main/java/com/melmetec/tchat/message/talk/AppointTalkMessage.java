/*
 * Handles an incoming talk message whose extra type is "SC". It parses the JSON body into an
 * SCMessage and asks the server, through MeetingInfoRequest, whether the conference with that
 * confid is still running. If the reply's status is 0, it opens NewVideoActivity to join the
 * conference. The message's members are turned into CommonUserInfo objects, with the current user
 * left out, and passed in the bundle along with the group number, group mstpid and confid. Any
 * other outcome ends with no screen shown: another extra type, unparsable JSON, an empty confid, a
 * failed request or a non-zero status.
 */
package com.melmetec.tchat.message.talk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.request.MeetingInfoRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.MeetingInfoResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.message.extra.SCMessage;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchats.App;
import com.melmetec.tchats.video.NewVideoActivity;

import java.util.ArrayList;
import java.util.List;

public class AppointTalkMessage extends WiMessage {
	
	
	private String fromMstpId;
	
	private String toMstpId;
	
	/**
	 * Decides how handleMessage treats msgContent. Only the exact value "SC" is acted on, and null
	 * matches nothing because TextUtils.equals returns false for it.
	 */
	private String extraString;
	
	/**
	 * JSON text of an SCMessage when extraString is "SC".
	 */
	private String msgContent;

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getExtraString() {
		return extraString;
	}

	public void setExtraString(String extraString) {
		this.extraString = extraString;
	}

	public String getToMstpId() {
		return toMstpId;
	}

	public void setToMstpId(String toMstpId) {
		this.toMstpId = toMstpId;
	}

	public String getFromMstpId() {
		return fromMstpId;
	}

	public void setFromMstpId(String fromMstpId) {
		this.fromMstpId = fromMstpId;
	}
	
	
	@Override
	public void handleMessage() {
		// The superclass handling runs first, whatever the extra type is.
		super.handleMessage();
		//判断对方发送过来的扩充信息是哪种类型
		if (TextUtils.equals(this.extraString, "SC")) {
			//然后解析json数据
			final SCMessage message = (SCMessage) WiJsonTools.json2BeanObject(this.msgContent, SCMessage.class);
			if (message != null) {
				final String confid = message.getConfid();
				if (!TextUtils.isEmpty(confid)) {
					
					//先判断会议是否结束
					
					new MeetingInfoRequest(confid, new BaseVolleyRequest.VolleyResponseContent() {
						
						@Override
						public void responseSuccess(BaseResponse baseResponse) {
							MeetingInfoResponse res = (MeetingInfoResponse)baseResponse;
							// Any status other than 0 does nothing, so the message is dropped.
							if (res.getConfstatus() ==0 ) {
								//如果会议没结束，那么就显示加入会议的界面
								final List<SCMessage.Members> memberList = message.getMembers();
								ArrayList<CommonUserInfo> commonUserInfos = changeMembersToCommonUserInfo(memberList);
								// The activity is started from the application context, not from
								// an Activity, so FLAG_ACTIVITY_NEW_TASK is set below; without it
								// Android refuses to start the activity.
								Intent intent = new Intent(App.appContext,NewVideoActivity.class);
								Bundle bundle = new Bundle();
								// On this path is_incoming is always false and key_video_flag is
								// always 2; the other values come from the parsed SCMessage.
								bundle.putSerializable("members_to_invite", commonUserInfos);
								bundle.putBoolean("is_incoming", false);
								bundle.putLong("group_num", message.getGroup_id());
								bundle.putString("key_video_meeting_mstpid", message.getGroup_mstpid());
								bundle.putInt("key_video_flag", 2);
								bundle.putString("key_video_appoint_confid", message.getConfid());
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtras(bundle);
								App.appContext.startActivity(intent);
								
							}
						}
						@Override
						public void responseFail() {
						}
					}).send();
				}
			}
			
		}
	}
	
	/**
	 * 将SCMessage里面的会议成员转换成需要使用的成员，并排除掉自己，因为是群，那里一般也还有自己
	 * @param memberList
	 * @return
	 */
	protected ArrayList<CommonUserInfo> changeMembersToCommonUserInfo(List<SCMessage.Members> memberList) {
		// Members are copied in their original order. memberList must not be null, since the
		// enhanced for would throw NullPointerException. Example: members with ids 5 and 7, with
		// the current user id 7, give a one-element list holding member 5.
		ArrayList<CommonUserInfo> commonUserInfos  = new ArrayList<CommonUserInfo>();
		for (SCMessage.Members members : memberList) {
			if (members.getMemberID() != UserInfoManager.getInstance().getUserId()) {
				CommonUserInfo commonUserInfo = new CommonUserInfo();
				commonUserInfo.setHeadimg(members.getBig_logo());
				commonUserInfo.setKxID(members.getKxid());
				commonUserInfo.setuPhone(members.getMobile());
				commonUserInfo.setVoipNumber(members.getVoipAccount());
				commonUserInfo.setuName(members.getNickname());
				commonUserInfo.setMstpId(members.getMstpid());
				commonUserInfo.setVoipPwd(members.getVoipPwd());
				commonUserInfo.setUAId(members.getMemberID());
				commonUserInfos.add(commonUserInfo);
			}
		}
		return commonUserInfos;
	}

}
