/*
 * Click handler that finishes SsSearchFriendActivity, closing the friend search screen.
 */
package com.melmetec.tchats.ss;

import android.view.View;

final class SearchFriendCloseClickListener implements View.OnClickListener {

    private final SsSearchFriendActivity activity;

    SearchFriendCloseClickListener(SsSearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.finish();
    }
}
