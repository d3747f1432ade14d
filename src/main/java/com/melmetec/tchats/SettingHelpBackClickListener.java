/*
 * Click listener that closes the help screen by finishing the settings help activity.
 */
package com.melmetec.tchats;

import android.view.View;

class SettingHelpBackClickListener implements View.OnClickListener
{
    final SettingHelpActivity activity;

    SettingHelpBackClickListener(SettingHelpActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
