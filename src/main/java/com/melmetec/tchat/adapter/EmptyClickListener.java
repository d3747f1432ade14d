package com.melmetec.tchat.adapter;

import android.view.View;

/**
 * No-op click listener: a tap is accepted and ignored, and the stored adapter plays no part.
 */
class EmptyClickListener implements View.OnClickListener {
    final MessageDetailAdapter adapter;

    EmptyClickListener(MessageDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
