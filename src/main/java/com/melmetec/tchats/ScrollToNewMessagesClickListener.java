/*
 * Handles a tap on the new-messages bubble. It animates the bubble out, brings the unread messages
 * into view and clears the static unreadCount.
 */
package com.melmetec.tchats;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.galretro.yunkangservice.R;

/**
 * 滚动到新信息
 */
class ScrollToNewMessagesClickListener implements View.OnClickListener {
    final MessageDetailActivity activity;

    ScrollToNewMessagesClickListener(final MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.readCountLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_right_out));
        // If there is no unread count or no list, the tap only hides the bubble.
        if (MessageDetailActivity.unreadCount > 0 && activity.messageList != null) {
            // More unread than one page loads them through LoadHistoryTask; otherwise it
            // scrolls back by the count, so 50 items with 10 unread gives position 40.
            if (MessageDetailActivity.unreadCount > MessageDetailActivity.defaultCount) {
                activity.new LoadHistoryTask().execute(MessageDetailActivity.unreadCount);
            } else if (activity.adapter != null) {
                int pos = activity.adapter.getCount() - MessageDetailActivity.unreadCount;
                // shouldShowNewTip is cleared only on the scroll path, not when history is loaded.
                activity.shouldShowNewTip = false;
                activity.messageListView.smoothScrollToPosition(pos);
            }
            // Reset even when adapter is null and no scroll took place.
            MessageDetailActivity.unreadCount = 0;
        }
        activity.readCountLayout.setVisibility(View.GONE);
    }
}
