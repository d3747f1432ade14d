/*
 * Search request that passes the key and response callback to SearchFriendRequest. When the
 * request finishes, it runs the parent's finish handling first and then closes the activity's
 * cancelable loading dialog.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.request.SearchFriendRequest;

final class SearchFriendRequestImpl extends SearchFriendRequest {

    private final SsSearchFriendActivity activity;

    SearchFriendRequestImpl(SsSearchFriendActivity activity, String key, BaseVolleyRequest.VolleyResponseContent volleyResponseContent) {
        super(key, volleyResponseContent);
        this.activity = activity;
    }

    @Override
    public void requestFinish() {
        super.requestFinish();
        activity.closeCanceableLoadingDlg();
    }
}
