/*
 * Opens SsContactDetailActivity for the tapped search result, passing its user id as "uaId" and 3
 * as "type_key", with a left-push transition.
 */
package com.melmetec.tchats.ss;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melmetec.tchats.SsContactDetailActivity;
import com.galretro.yunkangservice.R;

final class SearchFriendItemClickListener implements AdapterView.OnItemClickListener {

    private final SsSearchFriendActivity activity;

    SearchFriendItemClickListener(SsSearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        Intent intent = new Intent(activity, SsContactDetailActivity.class);
        // position indexes searchResults directly; SearchFriendResponseHandler refills that list
        // with at most one entry.
        intent.putExtra("uaId", activity.searchResults.get(position).getUserId());
        intent.putExtra("type_key", 3);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }
}
