/*
 * Click listener for joining from the call alert: when the activity holds an intent, it is
 * retargeted to NewVideoActivity, given the shown title as meeting name and groupStrId as meeting
 * id, and started.
 */
package com.melmetec.tchats.video;

import android.view.View;

class CallAlertJoinListener implements View.OnClickListener {
    final SsCallAlertDialogActivity activity;

    CallAlertJoinListener(SsCallAlertDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.intent != null) {
            activity.intent.setClass(activity, NewVideoActivity.class);
            activity.intent.putExtra("key_video_meeting_name", activity.titleView.getText().toString());
            activity.intent.putExtra("key_video_meeting_mstpid", activity.groupStrId);
            activity.startActivity(activity.intent);
        }
        // The alert finishes on every click, including when there is no intent to start.
        activity.finish();
    }
}
