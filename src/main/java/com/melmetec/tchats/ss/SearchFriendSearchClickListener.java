package com.melmetec.tchats.ss;

import android.view.View;

/**
 * Clicking runs the search.
 */
final class SearchFriendSearchClickListener implements View.OnClickListener {

    private final SsSearchFriendActivity activity;

    SearchFriendSearchClickListener(SsSearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.search();
    }
}
