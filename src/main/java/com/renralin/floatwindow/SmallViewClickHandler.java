/*
 * Default tap handler for the small floating window. It tears down VideoManager's floatService, if
 * one is set, then opens NewVideoActivity with from_float_video set to true.
 */
package com.renralin.floatwindow;

import android.content.Intent;

import com.melmetec.tchats.video.NewVideoActivity;
import com.melmetec.tchats.video.VideoManager;

class SmallViewClickHandler implements FloatWindowSmallView.ClickListener {
    final FloatWindowSmallView smallView;

    SmallViewClickHandler(FloatWindowSmallView smallView) {
        this.smallView = smallView;
    }

    @Override
    public void onClick() {
        VideoManager callManager = VideoManager.getInstance();
        if (callManager.floatService != null) {
            callManager.floatService.destroy();
        }
        Intent intent = new Intent(smallView.getContext(), NewVideoActivity.class);
        intent.putExtra("from_float_video", true);
        // A new task is needed because the view's context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        smallView.getContext().startActivity(intent);

    }
}
