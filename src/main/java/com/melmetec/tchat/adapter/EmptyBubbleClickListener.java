package com.melmetec.tchat.adapter;

import android.view.View;

/**
 * Click listener with an empty body, so taps on its view have no effect; the held adapter is never
 * read.
 */
class EmptyBubbleClickListener implements View.OnClickListener {
    final MessageDetailAdapter adapter;

    EmptyBubbleClickListener(MessageDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
