/*
 * Gives message bubbles a click listener whose onClick does nothing; it only stores the adapter.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

class NoOpBubbleClickListener implements View.OnClickListener {
    final MessageDetailAdapter adapter;

    NoOpBubbleClickListener(MessageDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {//无操作监听器
    }
}
