/*
 * Keeps the search screen in step with the query field. When the field becomes empty, the results
 * are cleared and the search-key row is hidden. Otherwise the row is shown and its text is rebuilt
 * from the text_search resource with the typed query.
 */
package com.melmetec.tchats.ss;

import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galretro.yunkangservice.R;

final class SearchFriendTextWatcher implements TextWatcher {

    private final SsSearchFriendActivity activity;

    SearchFriendTextWatcher(SsSearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public void afterTextChanged(final Editable s) {
        // The check reads searchEdit rather than s; both hold the same text when this watcher is
        // attached to searchEdit.
        if (TextUtils.isEmpty(activity.searchEdit.getText().toString())) {
            activity.searchResults.clear();
            activity.adapter.notifyDataSetChanged();
            activity.searchKeyLayout.setVisibility(View.GONE);
        } else {
            if (activity.searchKeyLayout.getVisibility() != View.VISIBLE) {
                activity.searchKeyLayout.setVisibility(View.VISIBLE);
            }
            // The resource is a String.format pattern that receives the query, and the result is
            // parsed as HTML so markup in the resource is rendered.
            activity.searchText.setText(Html.fromHtml(String.format(activity.getString(R.string.text_search),s.toString())));
        }
    }
}
