/*
 * Applies a friend search reply to SsSearchFriendActivity. It hides the search-key row and
 * replaces searchResults with the single returned user, or with nothing and a "user does not
 * exist" toast. It then updates the no-result view and the adapter. Failed requests are ignored.
 */
package com.melmetec.tchats.ss;

import android.view.View;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.SearchFriendResponse;

final class SearchFriendResponseHandler implements BaseVolleyRequest.VolleyResponseContent {

    private final SsSearchFriendActivity activity;

    SearchFriendResponseHandler(SsSearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        // The cast expects the paired request to deliver a SearchFriendResponse; any other type
        // throws ClassCastException.
        SearchFriendResponse searchFriendResponse = (SearchFriendResponse) response;
        activity.searchKeyLayout.setVisibility(View.GONE);
        activity.searchResults.clear();
        if (searchFriendResponse.getData() != null) {
            activity.searchResults.add(searchFriendResponse.getData());
        } else {
            activity.toast("用户不存在");
        }
        // updateNoResult receives only 0 or 1 here, since the list was just cleared and at most
        // one item added.
        activity.updateNoResult(activity.searchResults.size());
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void responseFail() {

    }
}
