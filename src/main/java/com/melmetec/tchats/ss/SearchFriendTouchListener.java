/*
 * Hides the soft keyboard on any touch of the view it is attached to, and returns false so the
 * touch still reaches that view's own handling.
 */
package com.melmetec.tchats.ss;

import android.view.MotionEvent;
import android.view.View;

final class SearchFriendTouchListener implements View.OnTouchListener {

    private final SsSearchFriendActivity activity;

    SearchFriendTouchListener(SsSearchFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        activity.hideKeyboard();
        return false;
    }
}
