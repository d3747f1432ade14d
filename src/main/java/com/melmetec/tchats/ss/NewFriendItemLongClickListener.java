/*
 * Long-press handler that hands the pressed row's position to SsNewFriendsActivity.confirmDelete.
 */
package com.melmetec.tchats.ss;

import android.view.View;
import android.widget.AdapterView;

final class NewFriendItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final SsNewFriendsActivity activity;

    NewFriendItemLongClickListener(SsNewFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position,
                                   long arg3) {
        activity.confirmDelete(position);
        // Returning true marks the long press as consumed, so the list does not also fire an item
        // click for it.
        return true;
    }
}
