/*
 * Before each draw, stores the measured height of the activity's noticeLayout in the static
 * sourceCountSecond.
 */
package com.melmetec.tchats;

import android.view.ViewTreeObserver;

class FooterHeightPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ManageYKServiceActivity activity;

    FooterHeightPreDrawListener(final ManageYKServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        ManageYKServiceActivity.sourceCountSecond = activity.noticeLayout.getMeasuredHeight();
        // Returning true lets the pending draw go ahead.
        return true;
    }
}
