/*
 * Before each draw, records the measured height of the activity's titleBar in the static
 * sourceCountFirst and returns true so the draw continues.
 */
package com.melmetec.tchats;

import android.view.ViewTreeObserver;

class ListHeightPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ManageYKServiceActivity activity;

    ListHeightPreDrawListener(final ManageYKServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        ManageYKServiceActivity.sourceCountFirst = activity.titleBar.getMeasuredHeight();
        return true;
    }
}
