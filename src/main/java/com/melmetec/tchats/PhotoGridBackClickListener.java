/*
 * Click listener that closes the photo grid screen by finishing the activity it was created with.
 */
package com.melmetec.tchats;

import android.view.View;

class PhotoGridBackClickListener implements View.OnClickListener
{
    final PhotoGridViewActivity activity;

    PhotoGridBackClickListener(PhotoGridViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
