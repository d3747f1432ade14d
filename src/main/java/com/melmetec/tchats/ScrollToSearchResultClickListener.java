/*
 * Handles a tap on the search tip: it animates the tip out and moves the list to the message whose
 * id equals the keyword given at construction.
 */
package com.melmetec.tchats;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.melmetec.tchat.chat.ChatMessageHelper;
import com.galretro.yunkangservice.R;

/**
 * 点击滚动到指定消息
 * */
class ScrollToSearchResultClickListener implements View.OnClickListener {
    final MessageDetailActivity activity;

    private final String keyword;

    ScrollToSearchResultClickListener(final MessageDetailActivity activity, final String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onClick(View v) {
        activity.tipsLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_left_out));
        activity.tipsLayout.setVisibility(View.GONE);
        if (activity.messageList != null && activity.adapter != null) {
            int idx = ChatMessageHelper.getInstance().indexOfMsgId(activity.messageList, keyword);
            // With no match (-1), the list moves to its end, because getCount() lies past the last
            // row.
            if (idx != -1) {
                activity.messageListView.setSelection(idx);
            } else {
                activity.messageListView.setSelection(activity.adapter.getCount());
            }
            activity.messageListView.postInvalidate();
        }
    }
}
