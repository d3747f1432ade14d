/*
 * Pull-to-refresh listener for the contact search list; each refresh calls the activity's
 * loadMore.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.view.SearchListView;

class SearchListRefreshListener implements SearchListView.OnRefreshListener {

    final SsAddFriendByContactListActivity activity;

    SearchListRefreshListener(SsAddFriendByContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadMore();
    }
}
