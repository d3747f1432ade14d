/*
 * Drives the contact search from typed text. An empty query clears the search, and any other text
 * filters the contacts on each change.
 */
package com.melmetec.tchats.ss;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class ContactSearchTextWatcher implements TextWatcher {

    final SsAddFriendByContactListActivity activity;

    ContactSearchTextWatcher(SsAddFriendByContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            activity.clearSearch();
        } else {
            activity.filterContacts(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        if (TextUtils.isEmpty(s)) {
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // When the text becomes empty, the adapter's filter is also reset and the list redrawn.
        // This runs after clearSearch has already run in onTextChanged, and a null searchAdapter
        // is skipped.
        if (TextUtils.isEmpty(s)) {
            // 输入清空时重置过滤
            if (activity.searchAdapter != null) {
                activity.searchAdapter.setFilter(null);
                activity.searchAdapter.notifyDataSetChanged();
            }
        }
    }
}
