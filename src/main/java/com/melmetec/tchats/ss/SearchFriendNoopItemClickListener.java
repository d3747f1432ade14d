/*
 * Item click listener whose onItemClick does nothing, so taps on rows of a list it is attached to
 * start no action.
 */
package com.melmetec.tchats.ss;

import android.view.View;
import android.widget.AdapterView;

final class SearchFriendNoopItemClickListener implements AdapterView.OnItemClickListener {

    private final SsSearchFriendActivity activity;

    SearchFriendNoopItemClickListener(SsSearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

    }
}
