/*
 * Opens the one-to-one chat with the shown contact. A local broadcast is sent first. The message
 * detail screen then starts with the conversation marked as not a group, named by the contact's
 * nickname and keyed by the user id.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.melmetec.tchat.util.ActivityLauncher;
import com.galretro.yunkangservice.R;

class SsContactDetailMessageClickListener implements View.OnClickListener
{
    final SsBaseContactDetailActivity activity;

    SsContactDetailMessageClickListener(SsBaseContactDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // With no contact info loaded, the click does nothing.
        if (activity.contactInfo != null)
        {
            Intent intent = new Intent("com.melmetec.tchat.messageinfoactivityfinish.broadcast");
            LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isGroup", false);
            bundle.putString("conversName", activity.contactInfo.getNickName());
            bundle.putLong("conversionId", activity.contactInfo.getUserId());
            ActivityLauncher.start(activity, MessageDetailActivity.class, bundle, true);
            // The push-left transition is applied right after the launch so that it animates this
            // screen change.
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
