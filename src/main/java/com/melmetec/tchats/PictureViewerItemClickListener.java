/*
 * Handles the row picked in the picture viewer's long-press popup. Row 0 forwards the image, row 1
 * saves it, and any other position does nothing, so this order must match the popup's item list.
 */
package com.melmetec.tchats;

import android.view.View;
import android.widget.AdapterView;

class PictureViewerItemClickListener implements AdapterView.OnItemClickListener
{
    final PictureViewerLongClickListener owner;

    PictureViewerItemClickListener(PictureViewerLongClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (position == 0)
        {
            owner.activity.forwardImage();
        }
        else if (position == 1)
        {
            owner.activity.saveImage();
        }
    }
}
