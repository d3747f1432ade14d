/*
 * Opens a detail screen for a tapped row of SsNewFriendsActivity's friendMessages.
 * SsContactDetailActivity opens when the row's contact info says isMyFriend, and
 * SsNewFriendDetailActivity otherwise. Both get the sender's id as a long "uaId" extra and the
 * same left-push transition.
 */
package com.melmetec.tchats.ss;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melmetec.tchats.SsContactDetailActivity;
import com.melmetec.tchats.SsNewFriendDetailActivity;
import com.galretro.yunkangservice.R;

final class NewFriendItemClickListener implements AdapterView.OnItemClickListener {

    private final SsNewFriendsActivity activity;

    NewFriendItemClickListener(SsNewFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // position indexes friendMessages directly, so the adapter's rows must stay in the same
        // order as that list.
        if (activity.friendMessages.get(position).getContactDetailInfor().isMyFriend()) {

            Intent detailIntent = new Intent(activity,
                    SsContactDetailActivity.class);
            detailIntent.putExtra("uaId",
                    Long.parseLong(activity.friendMessages.get(position).getSenderUserId()));
            activity.startActivity(detailIntent);
            activity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        } else {
            Intent detailIntent = new Intent(activity,
                    SsNewFriendDetailActivity.class);
            detailIntent.putExtra("uaId",
                    Long.parseLong(activity.friendMessages.get(position).getSenderUserId()));
            activity.startActivity(detailIntent);
            activity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }
}
