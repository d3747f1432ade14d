/*
 * A general click listener whose onClick does nothing; it keeps only a reference to the adapter.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final MessageDetailAdapter adapter;

    NoOpClickListener(MessageDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {//无操作监听器
    }
}
