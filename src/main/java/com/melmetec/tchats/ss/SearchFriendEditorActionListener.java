/*
 * Runs SsSearchFriendActivity.search when the keyboard's search action is pressed and returns
 * true, so the editor treats the action as handled. For any other action it returns false, and
 * default handling goes on.
 */
package com.melmetec.tchats.ss;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchFriendEditorActionListener implements TextView.OnEditorActionListener {

    private final SsSearchFriendActivity activity;

    SearchFriendEditorActionListener(SsSearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean flag = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.search();
            flag = true;
        }
        return flag;
    }
}
