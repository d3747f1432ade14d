/*
 * Title bar callback for the contact detail screen. Button 0 finishes the activity; button 1 opens
 * the contact menu popup anchored on the title's add view, and its choices return to an
 * SsContactDetailMenuHandler. The callback always returns false.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.callback.DialogClickListener;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class SsContactDetailMenuCallback implements DialogClickListener
{
    final SsBaseContactDetailActivity activity;

    SsContactDetailMenuCallback(SsBaseContactDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onClick(int v)
    {
        if (v == 0)
        {
            activity.finish();
        }
        if (v == 1)
        {
            PopupManager.getInstance().showContactMenuPopup(activity, activity.titleBar.findViewById(R.id.mTitleAdd), new SsContactDetailMenuHandler(this));
        }
        return false;
    }
}
