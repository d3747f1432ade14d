/*
 * Swaps the send button and the more area: visible true shows sendButton and makes moreLayout
 * invisible, and false does the reverse. INVISIBLE rather than GONE keeps the hidden view's space
 * in the layout.
 */
package com.melmetec.tchats;

import android.view.View;

/**
 * 切换发送按钮与更多按钮的显示
 */
class ToggleVisibilityRunnable implements Runnable {
    final MessageDetailActivity activity;
    private final boolean visible;

    ToggleVisibilityRunnable(final MessageDetailActivity activity, final boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (visible) {
            activity.sendButton.setVisibility(View.VISIBLE);
            activity.moreLayout.setVisibility(View.INVISIBLE);
        } else {
            activity.sendButton.setVisibility(View.INVISIBLE);
            activity.moreLayout.setVisibility(View.VISIBLE);
        }
    }
}
