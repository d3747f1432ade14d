/*
 * Opens the photo grid's sort-and-size popup. The size label is picked from isTablet and the sort
 * label from pendingRefresh. The item chosen in the popup comes back as a message to a
 * PhotoGridMenuHandler, which flips the matching flag.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class PhotoGridMenuClickListener implements View.OnClickListener
{
    final PhotoGridViewActivity activity;

    PhotoGridMenuClickListener(PhotoGridViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        String sizeString = activity.isTablet ? activity.getString(R.string.image_show_by_small_size) : activity.getString(R.string.image_show_by_big_size);
        String sortString = activity.pendingRefresh ? activity.getString(R.string.image_sort_by_time_descending_order) : activity.getString(R.string.image_sort_by_time_ascending_order);
        PopupManager.getInstance().showImageSortPopup(activity, activity.findViewById(R.id.root), sortString, sizeString, new PhotoGridMenuHandler(this));
    }
}
