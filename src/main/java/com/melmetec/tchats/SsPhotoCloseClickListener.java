/*
 * Closes SsPhotoDetailActivity by calling finish when the attached view is clicked, with no other
 * change of state.
 */
package com.melmetec.tchats;

import android.view.View;

class SsPhotoCloseClickListener implements View.OnClickListener {
    final SsPhotoDetailActivity activity;

    SsPhotoCloseClickListener(SsPhotoDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
