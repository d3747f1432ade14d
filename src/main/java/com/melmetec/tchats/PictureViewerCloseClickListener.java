/*
 * Click listener that finishes the picture viewer; it acts the same as the back listener.
 */
package com.melmetec.tchats;

import android.view.View;

class PictureViewerCloseClickListener implements View.OnClickListener
{
    final PictureViewerActivity activity;

    PictureViewerCloseClickListener(PictureViewerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
