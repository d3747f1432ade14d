/*
 * Watches broadcasts while the call alert is shown. When the action code, the alert's positive
 * group id and the broadcast's group id all match, it rejects the call with reason 0, shows a
 * toast and finishes the activity.
 */
package com.melmetec.tchats.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.util.ToastUtils;
import com.galretro.yunkangservice.R;
import com.yuntongxun.ecsdk.ECDevice;

class GroupExitReceiver extends BroadcastReceiver {
	final SsCallAlertDialogActivity activity;

	GroupExitReceiver(SsCallAlertDialogActivity alertActivity) {
		activity = alertActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		int actionInt = StringUtil.toActionCode(action);
		// A missing extra gives -1, which never equals a positive group id. An alert with a group
		// id of zero or less never matches, so such broadcasts are ignored.
		int groupId_notify = intent.getIntExtra("groupid_key", -1);
		// 退出当前群组时，挂断视频通话并关闭界面
		if (actionInt == 10242 && activity.groupId > 0 && groupId_notify == activity.groupId) {
			// 挂断当前视频通话
			ECDevice.getECVoIPCallManager().rejectCall(activity.callId, 0);

			ToastUtils.show(activity,
					activity.getResources().getString(R.string.exit_group_end_video), Toast.LENGTH_SHORT);
			// Finishing comes after the toast, so the toast still has the activity as its context
			// when it is created.
			activity.finish();
		}

	}

}
