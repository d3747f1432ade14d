/*
 * Applies the choice made in the photo grid's sort-and-size popup, which arrives as a message
 * code. It changes the owning activity's flags directly, reaching them through the click listener
 * that created it, and refreshes the grid so the change shows at once.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.util.AppPreferences;

class PhotoGridMenuHandler extends Handler
{
    final PhotoGridMenuClickListener owner;

    PhotoGridMenuHandler(PhotoGridMenuClickListener owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            // toggle the sort order
            case 1120:
                // The flag and the adapter's reversed state are set together so they stay in step;
                // the next menu opening reads this flag for its label.
                owner.activity.pendingRefresh = !owner.activity.pendingRefresh;
                owner.activity.adapter.setReversed(owner.activity.pendingRefresh);
                owner.activity.adapter.notifyDataSetChanged();
                break;

            // toggle between 2 and 4 grid columns and store the choice
            case 1121:
                owner.activity.isTablet = !owner.activity.isTablet;
                if (owner.activity.isTablet)
                {
                    owner.activity.gridView.setNumColumns(2);
                }
                else
                {
                    owner.activity.gridView.setNumColumns(4);
                }
                // Only the column choice is saved in preferences; the sort flag is not stored
                // here.
                AppPreferences.saveImageSizeFlag(owner.activity.isTablet);
                break;

            // Any other message code is ignored.
            default:
                break;
        }
    }
}
