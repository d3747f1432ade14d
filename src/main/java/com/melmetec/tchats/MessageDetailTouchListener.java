/*
 * Touch handler for the message list that closes one open input area per touch, in a fixed order:
 * the emoji panel first, then the tool panel (also resetting the more icon), otherwise the soft
 * keyboard.
 */
package com.melmetec.tchats;

import android.view.MotionEvent;
import android.view.View;

import com.melmetec.tchat.util.ActivityLauncher;

/**
 * messagelist列表的触摸监听
 */
class MessageDetailTouchListener implements View.OnTouchListener {
    final MessageDetailActivity activity;

    MessageDetailTouchListener(final MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.emojiContainer.getVisibility() == View.VISIBLE) {
            activity.emojiContainer.setVisibility(View.GONE);
            activity.toolView.setVisibility(View.GONE);
        } else if (activity.toolView.getVisibility() == View.VISIBLE) {
            activity.toolView.setVisibility(View.GONE);
            activity.emojiContainer.setVisibility(View.GONE);
            ActivityLauncher.setIconState(false, activity.moreIcon);
        } else {
            activity.hideSoftInput();
        }
        // Returning false passes the event on to the list, so scrolling and item clicks still
        // work.
        return false;
    }
}
