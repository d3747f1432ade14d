package com.melmetec.tchat.adapter;

import android.view.View;

/**
 * Empty click handler, so a tap on its view does nothing; the adapter reference is kept but never
 * used.
 */
class EmptyFooterClickListener implements View.OnClickListener {
    final MessageDetailAdapter adapter;

    EmptyFooterClickListener(MessageDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
