package com.melmetec.tchat.adapter;

import android.view.View;

/**
 * Does nothing on click. Setting it makes a view clickable without any action, and the adapter it
 * holds is unused.
 */
class EmptyAvatarClickListener implements View.OnClickListener {
    final MessageDetailAdapter adapter;

    EmptyAvatarClickListener(MessageDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
