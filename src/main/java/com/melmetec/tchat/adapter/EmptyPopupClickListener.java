package com.melmetec.tchat.adapter;

import android.view.View;

/**
 * Accepts taps and does nothing with them. The adapter passed to the constructor is stored but has
 * no use here.
 */
class EmptyPopupClickListener implements View.OnClickListener {
    final MessageDetailAdapter adapter;

    EmptyPopupClickListener(MessageDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
