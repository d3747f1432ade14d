/*
 * Click listener on the contact detail screen that asks the activity to show its verify dialog.
 */
package com.melmetec.tchats;

import android.view.View;

class SsContactDetailActionClickListener implements View.OnClickListener
{
    final SsBaseContactDetailActivity activity;

    SsContactDetailActionClickListener(SsBaseContactDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.showVerifyDialog();
    }
}
