/*
 * Handles the meeting SDK's create-or-join result for a video call started from a chat. On success
 * it retypes the chat session as a group. It then packs the group's ids and name, the session key
 * and the join info as JSON into a Bundle, and starts NewVideoActivity. Each other error code
 * becomes a toast, and the activity's dialogs are closed afterward in every case.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melmetec.mstplib.message.ChatType;
import com.melmetec.tchat.im.ChatSessionManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchats.video.NewVideoActivity;
import com.galretro.yunkangservice.R;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;

class CreateOrJoinMeetingListener implements ECMeetingManager.OnCreateOrJoinMeetingListener {
    final MessageDetailActivity activity;
    private final String contactId;
    /**
     * Call details: the creator id decides is_incoming, and the whole object is passed on as JSON.
     */
    private final ChatMessageForNetwork.JoinCallInfo joinInfo;

    CreateOrJoinMeetingListener(MessageDetailActivity activity, String string, ChatMessageForNetwork.JoinCallInfo joinCallInfo) {
        this.activity = activity;
        this.contactId = string;
        this.joinInfo = joinCallInfo;
    }

    public void onCreateOrJoinMeeting(ECError error, final String meeting) {
    	
    	// Only code 200 opens the video screen; the other codes are matched exactly, and any code
    	// not listed falls to the generic failure toast.
    	if (error.errorCode == 200) {    
            // The chat with contactId is switched to GROUP under the group's MSTP id before the
            // video screen opens.
            ChatSessionManager.getInstance().onChatTypeChanged(contactId,
                String.valueOf( activity.groupInfo.getMstpGId()), ChatType.GROUP);
            Intent intent = new Intent(App.appContext, NewVideoActivity.class);
            Bundle bundle = new Bundle();
            
            // The ids are compared as text, with the current user id turned into a String first,
            // so the call's creator joins with is_incoming false and anyone else with true.
            if(TextUtils.equals(joinInfo.getCreaterUserID(), String.valueOf(UserInfoManager
                    .getInstance().getUserId()))){
                bundle.putBoolean("is_incoming", false);
            }else{
                bundle.putBoolean("is_incoming", true);
            }
            
            bundle.putLong("group_num", activity.groupInfo.getgId());
            bundle.putString("key_video_meeting_name", activity.groupInfo.getgName());
            bundle.putString("key_video_meeting_mstpid", activity.groupInfo.getMstpGId());
            bundle.putString("key_video_meeting_sessionkey", activity.sessionKey);
            // The receiving screen gets JoinCallInfo only as this JSON string under
            // key_video_cut_in.
            String json = WiJsonTools.bean2Json(joinInfo);
            Log.i("chen", json);
            bundle.putString("key_video_cut_in", json);
            bundle.putBoolean("key_video_join_again", true);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }else if (error.errorCode == 170486) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.have_in_conversation),
                    Toast.LENGTH_SHORT);
        }else if(error.errorCode == 175707){        	
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.video_meeting_finished),
                    Toast.LENGTH_SHORT);
        }else if(error.errorCode == 171505 || error.errorCode == 170010){            
        	ToastUtils.showToast(activity, activity.getResources().getString(R.string.check_record_permission),
                    Toast.LENGTH_SHORT);
        }else{
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.request_join_meeting_failed),
                    Toast.LENGTH_SHORT);
        }
    	// Runs after every branch, success included.
    	activity.closeDlgs();
    }
}
