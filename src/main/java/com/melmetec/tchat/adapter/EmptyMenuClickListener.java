package com.melmetec.tchat.adapter;

import android.view.View;

/**
 * Click listener whose onClick is empty, so taps on the view are swallowed; its adapter field is
 * never read.
 */
class EmptyMenuClickListener implements View.OnClickListener {
    final MessageDetailAdapter adapter;

    EmptyMenuClickListener(MessageDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
