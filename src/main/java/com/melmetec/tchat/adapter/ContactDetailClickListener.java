/*
 * Opens the contact detail screen for the user ID captured when the row was bound, passing it as
 * the uaId extra.
 */
package com.melmetec.tchat.adapter;

import android.content.Intent;
import android.view.View;

import com.melmetec.tchats.SsContactDetailActivity;
import com.galretro.yunkangservice.R;

class ContactDetailClickListener implements View.OnClickListener {
    final MessageDetailAdapter adapter;
    private final long userId;

    ContactDetailClickListener(MessageDetailAdapter adapter, long userId) {
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity,
                SsContactDetailActivity.class);
        intent.putExtra("uaId", userId);
        adapter.activity.startActivity(intent);
        // Called right after startActivity so that the push-left slide animation applies to this
        // transition.
        adapter.activity.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }
}
