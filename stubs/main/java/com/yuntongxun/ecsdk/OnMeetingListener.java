/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;

public interface OnMeetingListener {
	void onReceiveInterPhoneMeetingMsg(ECInterPhoneMeetingMsg msg);
	void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg msg);
	void onReceiveVideoMeetingMsg(ECVideoMeetingMsg msg);
	void onMeetingPermission(String permission);
}
