/*
 * Result callback for setting a member's speak and listen permission. Any code other than 200
 * republishes the session's member list to ObservableManager, shows a toast with the error
 * message, notifies observers and logs the reason. A 200 result does nothing here.
 */
package com.melmetec.tchats.video;

import android.util.Log;
import android.widget.Toast;

import com.melmetec.tchat.observable.ObservableManager;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchats.App;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;

class SpeakSettingListener implements ECMeetingManager.OnSetMemberSpeakListenListener{

	final VideoCallButtonsController host;
	
	SpeakSettingListener(VideoCallButtonsController host){
		this.host = host;
	}

	@Override
	public void onSetMemberSpeakListenResult(ECError error, String memberNumber) {
		// 设置禁言时有错误返回
        if (error.errorCode != 200) {
            ObservableManager.getInstance().setVideoMembers(host.session.memberList);
            ToastUtils.showToast(App.appContext, "设置失败 "+error.errorMsg,Toast.LENGTH_SHORT);
            // 抛数据
            ObservableManager.getInstance().notifyListeners();
            Log.e("vvv", "禁言失败原因  = " + error.errorMsg);
        }
	}
}
