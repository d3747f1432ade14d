/*
 * Gives avatar views a click listener whose onClick does nothing; it only stores the adapter.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

class NoOpAvatarClickListener implements View.OnClickListener {
    final MessageDetailAdapter adapter;

    NoOpAvatarClickListener(MessageDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {//无操作监听器
    }
}
