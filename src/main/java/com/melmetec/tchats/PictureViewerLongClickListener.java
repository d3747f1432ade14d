package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.view.PopupManager;

class PictureViewerLongClickListener implements View.OnLongClickListener
{
    final PictureViewerActivity activity;

    PictureViewerLongClickListener(PictureViewerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view)
    {
        // A long press opens the list popup. Returning true consumes the event, so no plain click
        // follows.
        PopupManager.getInstance().showSimpleListPopup(activity, view, "3", MessageDetailActivity.getSavedDraft(), new PictureViewerItemClickListener(this));
       return true;
    }
}
