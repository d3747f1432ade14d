/*
 * Click listener that opens the album list of the photo grid activity it was created with.
 */
package com.melmetec.tchats;

import android.view.View;

class PhotoGridActionClickListener implements View.OnClickListener
{
    final PhotoGridViewActivity activity;

    PhotoGridActionClickListener(PhotoGridViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.openAlbumList();
    }
}
