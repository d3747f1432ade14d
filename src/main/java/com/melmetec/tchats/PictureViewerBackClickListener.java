/*
 * Click listener that finishes the picture viewer when its back button is pressed.
 */
package com.melmetec.tchats;

import android.view.View;

class PictureViewerBackClickListener implements View.OnClickListener
{
    final PictureViewerActivity activity;

    PictureViewerBackClickListener(PictureViewerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
