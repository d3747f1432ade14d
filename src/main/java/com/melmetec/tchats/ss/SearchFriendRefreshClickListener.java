/*
 * Click handler that calls SsSearchFriendActivity.clearOrFinish; the clicked view is not
 * inspected.
 */
package com.melmetec.tchats.ss;

import android.view.View;

final class SearchFriendRefreshClickListener implements View.OnClickListener {

    private final SsSearchFriendActivity activity;

    SearchFriendRefreshClickListener(SsSearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.clearOrFinish();
    }
}
