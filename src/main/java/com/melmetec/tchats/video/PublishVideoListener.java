/*
 * Callback for switching on the user's own video. A 200 result sets videoEnabled and posts events
 * 2 then 5; any other result posts 9 and shows the publish_video_failed toast through the live
 * activity.
 */
package com.melmetec.tchats.video;

import android.widget.Toast;
import com.melmetec.tchat.util.ToastUtils;
import com.galretro.yunkangservice.R;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;

class PublishVideoListener implements ECMeetingManager.OnSelfVideoFrameChangedListener {
	final VideoUtils owner;

	PublishVideoListener(VideoUtils parent) {
		this.owner = parent;
	}

	@Override
	public void onSelfVideoFrameChanged(boolean isStop, ECError error) {
		if (error.errorCode == 200) {
			owner.callState.videoEnabled = true;
			owner.callState.postEvent(2);
			owner.callState.postEvent(5);
		} else {
			owner.callState.postEvent(9);
			ToastUtils.show(owner.callState.activityRef.get(),
					owner.callState.activityRef.get().getResources().getString(R.string.publish_video_failed), Toast.LENGTH_SHORT);
		}
	}
}
