/*
 * Dialog handler for SsNewFriendsActivity. Index 0 finishes the activity, index 1 starts
 * SsAddFriendMainActivity, and other indices do nothing.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.util.ActivityLauncher;
import com.galretro.yunkangservice.R;

final class NewFriendsClickListener implements com.melmetec.tchat.callback.DialogClickListener {

    private final SsNewFriendsActivity activity;

    NewFriendsClickListener(SsNewFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(final int which) {
        if (which == 0) {
            activity.finish();
        }
        if (which == 1) {
            ActivityLauncher.start(activity, SsAddFriendMainActivity.class, false);
            // The transition is set right after the start call so that it applies to this launch.
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        return false;
    }
}
