/*
 * Opens the contact detail screen for the conversation, passing the conversation id as uaId and
 * type_key 3.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.view.View;

import com.galretro.yunkangservice.R;

class OpenContactDetailListener implements View.OnClickListener {
    final MessageInfoActivity activity;

    OpenContactDetailListener(MessageInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, SsContactDetailActivity.class);
        intent.putExtra("uaId", this.activity.conversationId);
        intent.putExtra("type_key", 3);
        this.activity.startActivity(intent);
        // Must follow startActivity so the push-left animation applies to that transition.
        this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
