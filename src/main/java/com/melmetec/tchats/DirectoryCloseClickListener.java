/*
 * Finishes the photo directory list activity when its close view is clicked, with no other
 * cleanup.
 */
package com.melmetec.tchats;

import android.view.View;

class DirectoryCloseClickListener implements View.OnClickListener {
    final PhotoDirectoryListActivity activity;

    DirectoryCloseClickListener(PhotoDirectoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
